package com.jaltanex.sherlynchopra.retrofit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a call's outcome in two: a 2xx answer with a body goes to onResponseSuccess; anything
 * else goes to onResponseFailure with the HTTP code (0 when the server was not reached) and a
 * message that can be shown to the user.
 */
public abstract class RestCallBack<T> implements Callback<T> {

    public abstract void onResponseSuccess(Response<T> response);

    public abstract void onResponseFailure(int errorCode, String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onResponseSuccess(response);
            return;
        }
        String message = "Something went wrong, please try again.";
        try {
            // The server explains a refusal in the "message" of its JSON error body.
            message = new JSONObject(response.errorBody().string()).getString("message");
        } catch (Exception ignored) {
        }
        onResponseFailure(response.code(), message);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onResponseFailure(0, "Unable to reach the server, please check your Internet Connection.");
    }
}
