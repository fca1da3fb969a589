/*
 * Runs once per process before any screen. It keeps the application context for static lookups and
 * points both API clients at the base_url resource. It then starts the database helper, the image
 * loader, Firebase, Remote Config and the Facebook SDK. The order matters where later code reads
 * earlier state: the preferences helper needs the saved context, and each client builds its cached
 * service from BASE_URL on its first get().
 */
package com.jaltanex.sherlynchopra;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jaltanex.sherlynchopra.retrofit.ApiClient;
import com.jaltanex.sherlynchopra.retrofit.PostApiClient;
import com.jaltanex.sherlynchopra.utils.SqliteDBHandler;
import com.jaltanex.sherlynchopra.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up what every screen uses before the first one opens.
 */
public class RazrApplication extends Application {
    private static Context appContext;
    public static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because getAppContext returns null until this line runs.
        appContext = getApplicationContext();
        Utils.mContext = appContext;
        ApiClient.BASE_URL = getString(R.string.base_url);
        PostApiClient.BASE_URL = getString(R.string.base_url);
        SqliteDBHandler.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        FirebaseApp.initializeApp(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The app id comes from the manifest's com.facebook.sdk.ApplicationId.
        FacebookSdk.sdkInitialize(this);
    }
}
