/*
 * Builds and caches the Retrofit service for the artist's config, fan and bucket requests, and
 * holds the live status URL. create is shared with PostApiClient, so both use the Gson converter.
 */
package com.jaltanex.sherlynchopra.retrofit;

import com.jaltanex.sherlynchopra.models.Login;
import com.jaltanex.sherlynchopra.models.MenuBucket2;
import com.jaltanex.sherlynchopra.models.TopFanBean;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The read-only requests of the artist's content server.
 */
public class ApiClient {
    /** Set from the base_url setting when the app starts. */
    public static String BASE_URL;
    /** Where the live status of the stream with the current key is read. */
    public static String LIVE_STREAM_URL = "";
    /**
     * Built on the first get() and reused afterwards, so a later change to BASE_URL does not reach
     * it.
     */
    private static ApiService service;

    public interface ApiService {
        @GET("artist/fans")
        Call<TopFanBean> getFansClassification(@Query("artist_id") String artistId, @Query("platform") String platform, @Query("v") String version);

        @GET("artist/config")
        Call<Login> getConfig(@Query("artist_id") String artistId, @Query("platform") String platform, @Query("v") String version);

        @GET("artist/buckets")
        Call<MenuBucket2> getMenuBuckets(@Query("artist_id") String artistId, @Query("platform") String platform, @Query("v") String version);
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot build two services.
     */
    public static synchronized ApiService get() {
        if (service == null) {
            service = create(BASE_URL, ApiService.class);
        }
        return service;
    }

    public static void setLiveStreamUrl(String key) {
        // Plain concatenation, so BASE_URL must end with a slash: base B/ with key k gives
        // B/live/k.
        LIVE_STREAM_URL = BASE_URL + "live/" + key;
    }

    static <S> S create(String baseUrl, Class<S> type) {
        // Retrofit rejects a base URL that does not end in a slash, so a bad base_url fails here
        // on the first get().
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(type);
    }
}
