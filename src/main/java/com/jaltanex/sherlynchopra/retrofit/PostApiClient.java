/*
 * Holds the Retrofit service for the user's requests: help support, capture types, device token,
 * profile, live token and content purchase. It is built lazily from BASE_URL with
 * ApiClient.create, so it shares the Gson converter but is a separate service object.
 */
package com.jaltanex.sherlynchopra.retrofit;

import com.jaltanex.sherlynchopra.models.ContentPurchase.PurchaseResponse;
import com.jaltanex.sherlynchopra.models.HelpSupport.CaptureConfigData;
import com.jaltanex.sherlynchopra.models.HelpSupport.HelpSupport;
import com.jaltanex.sherlynchopra.models.Likes;
import com.jaltanex.sherlynchopra.models.Login;
import com.jaltanex.sherlynchopra.models.agoramodel.AgoraMain;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's requests to the server; those of a logged-in user carry the auth token.
 */
public class PostApiClient {
    /** Set from the base_url setting when the app starts. */
    public static String BASE_URL;
    /**
     * Cached after the first get(), so BASE_URL must be set before that call.
     */
    private static PostApiService service;

    public interface PostApiService {
        /**
         * Each map entry is sent as a form field, while the version goes on the query string.
         */
        @FormUrlEncoded
        @POST("help/support")
        Call<HelpSupport> postHelpSupport(@FieldMap HashMap<String, String> params, @Query("v") String version);

        @GET("help/capturetypes")
        Call<CaptureConfigData> getCaptureType(@Query("v") String version);

        /**
         * The map is sent as a JSON body by the Gson converter, with the token in the
         * Authorization header.
         */
        @POST("customer/devicetoken")
        Call<Likes> updateDeviceToken(@Header("Authorization") String authToken, @Body HashMap<String, Object> params, @Query("v") String version);

        @GET("customer/profile")
        Call<Login> getUserProfile(@Header("Authorization") String authToken, @Query("v") String version);

        /**
         * uid, artist_id, platform and key go in the form body, while v is a query parameter
         * despite its place in the argument list.
         */
        @FormUrlEncoded
        @POST("live/agoratoken")
        Call<AgoraMain> getAgoraAuthToken(@Header("Authorization") String authToken, @Field("uid") String uid, @Field("artist_id") String artistId,
                                          @Field("platform") String platform, @Query("v") String version, @Field("key") String key);

        @FormUrlEncoded
        @POST("content/purchase")
        Call<PurchaseResponse> purchaseContent(@Header("Authorization") String authToken, @Field("content_id") String contentId, @Query("v") String version);
    }

    /**
     * Synchronized so that concurrent first calls share one service.
     */
    public static synchronized PostApiService get() {
        if (service == null) {
            service = ApiClient.create(BASE_URL, PostApiService.class);
        }
        return service;
    }
}
