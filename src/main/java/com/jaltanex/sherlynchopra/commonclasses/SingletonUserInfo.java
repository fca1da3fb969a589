package com.jaltanex.sherlynchopra.commonclasses;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltanex.sherlynchopra.models.ArtistConfig;
import com.jaltanex.sherlynchopra.models.BucketDetails;
import com.jaltanex.sherlynchopra.models.UserData;

import java.util.ArrayList;

/**
 * The session and the cached server data, kept in the preferences so that they outlive the
 * process. A user is logged in while an auth token is stored; the login screen stores the token,
 * the user details and the wallet balance.
 */
public class SingletonUserInfo {
    private static final SingletonUserInfo instance = new SingletonUserInfo();
    private final Gson gson = new Gson();

    public static SingletonUserInfo getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PPSharedPreference.getInstance().getSharedPreferences();
    }

    public String getUserToken() {
        return prefs().getString("auth_token", "");
    }

    public boolean isUserLoggedIn() {
        return getUserToken().length() > 0;
    }

    public UserData getUserDetails() {
        return gson.fromJson(prefs().getString("user_details", null), UserData.class);
    }

    /** The coin balance as a whole number in a string, or null when none is stored. */
    public String getWalletBalance() {
        return prefs().getString("wallet_balance", null);
    }

    public void setWalletBalance(String balance) {
        prefs().edit().putString("wallet_balance", balance).apply();
    }

    public ArtistConfig getArtistConfig() {
        return gson.fromJson(prefs().getString("artist_config", null), ArtistConfig.class);
    }

    public void setArtistConfigDetails(ArtistConfig artistConfig) {
        prefs().edit().putString("artist_config", gson.toJson(artistConfig)).apply();
    }

    public ArrayList<BucketDetails> getBucketDataList() {
        return gson.fromJson(prefs().getString("bucket_list", null), new TypeToken<ArrayList<BucketDetails>>() {
        }.getType());
    }

    public void saveBucketDataList(ArrayList<BucketDetails> list) {
        prefs().edit().putString("bucket_list", gson.toJson(list)).apply();
    }

    /** The drawer menu shows the stored bucket list, so this stores it as well. */
    public void setBucketMenuList(ArrayList<BucketDetails> list) {
        saveBucketDataList(list);
    }

    public void clearUserDetails() {
        prefs().edit().remove("auth_token").remove("user_details").remove("wallet_balance").apply();
    }
}
