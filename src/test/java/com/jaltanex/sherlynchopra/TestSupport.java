package com.jaltanex.sherlynchopra;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltanex.sherlynchopra.activity.ActivityGoLiveAgora;
import com.jaltanex.sherlynchopra.activity.HomeScreen;
import com.jaltanex.sherlynchopra.commonclasses.Appconstants;
import com.jaltanex.sherlynchopra.commonclasses.PPSharedPreference;
import com.jaltanex.sherlynchopra.models.Login;
import com.jaltanex.sherlynchopra.retrofit.ApiClient;
import com.jaltanex.sherlynchopra.retrofit.PostApiClient;
import com.jaltanex.sherlynchopra.utils.Utils;
import com.moe.pushlibrary.MoEHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend seeded per test, the app's process-wide state reset, waiting
 * for network answers, and a login as the login screen stores it.
 */
public class TestSupport {

    /** Serves the shipped seed after the change, and resets what a new process would not have. */
    public static Backend serve(Consumer<JsonObject> change) {
        JsonObject seed = new Gson().fromJson(Backend.shippedSeed(), JsonObject.class);
        change.accept(seed);
        Backend backend = Backend.serve(seed.toString());
        set(HomeScreen.class, "artistConfig", null);
        set(HomeScreen.class, "bucketList", null);
        set(HomeScreen.class, "homeScreen", null);
        set(Utils.class, "lastClickTime", 0L);
        Appconstants.DeepLink = "";
        Appconstants.feedback = false;
        ActivityGoLiveAgora.isLiveStreamEnd = false;
        ApiClient.LIVE_STREAM_URL = "";
        MoEHelper helper = MoEHelper.getInstance(null);
        helper.userAttributes.clear();
        helper.events.clear();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        return backend;
    }

    public static Backend serve() {
        return serve(seed -> {
        });
    }

    /** Runs the main looper, 50 ms at a time, until the condition holds; network answers come in meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            sleep(20);
        }
    }

    /**
     * Lets the app settle: runs the main looper until it has had nothing to do for 300 ms of real
     * time (network answers arrive meanwhile), then lets 2 s of its clock pass, and again.
     */
    public static void settle() {
        for (int round = 0; round < 2; round++) {
            long now = System.currentTimeMillis(), quietSince = now, end = now + 10000;
            while (now - quietSince < 300 && now < end) {
                if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                    quietSince = now;
                }
                ShadowLooper.idleMainLooper();
                sleep(10);
                now = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A user's tap: past the double-tap guard, then the app settles. */
    public static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        view.performClick();
        settle();
    }

    /** Stores the session as the login screen does: the token, the user's details and balance. */
    public static void login(String token) throws Exception {
        Login profile = PostApiClient.get().getUserProfile(token, "1.0.9").execute().body();
        PPSharedPreference.getInstance().getSharedPreferences().edit()
                .putString("auth_token", token)
                .putString("user_details", new Gson().toJson(profile.data.customer))
                .putString("wallet_balance", profile.data.customer.coins)
                .apply();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
