/*
 * Static helpers shared by the app's screens: device and network checks, a tap guard, date
 * reformatting, logged analytics, ready-made dialogs, and the session and paid-content steps. The
 * paid-content path runs from showDialogPaidVideo through a purchase request to SqliteDBHandler's
 * purchased table, which isContentPurchased reads back. It then goes to callUpdateCoins, which
 * refreshes the stored and shown balance. getDeviceId and englishLanguageSelected read mContext,
 * so it must be set before they are called.
 */
package com.jaltanex.sherlynchopra.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.getkeepsafe.taptargetview.TapTarget;
import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.activity.ActivityFeedback;
import com.jaltanex.sherlynchopra.activity.HomeScreen;
import com.jaltanex.sherlynchopra.activity.LoginActivityNew;
import com.jaltanex.sherlynchopra.commonclasses.Appconstants;
import com.jaltanex.sherlynchopra.commonclasses.PPSharedPreference;
import com.jaltanex.sherlynchopra.commonclasses.SingletonUserInfo;
import com.jaltanex.sherlynchopra.interfaces.ContentPurchaseResponse;
import com.jaltanex.sherlynchopra.models.ArtistConfig;
import com.jaltanex.sherlynchopra.models.ContentPurchase.PurchaseResponse;
import com.jaltanex.sherlynchopra.models.Login;
import com.jaltanex.sherlynchopra.models.sqlite.BucketContentsData;
import com.jaltanex.sherlynchopra.retrofit.PostApiClient;
import com.jaltanex.sherlynchopra.retrofit.RestCallBack;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import retrofit2.Response;

public class Utils {
    /** The application context, set when the app starts. */
    public static Context mContext;
    /**
     * One timestamp for the whole process, in elapsedRealtime milliseconds, shared by every tap
     * checked through isDoubleClick; it starts at 0, so a first check counts as a repeat only
     * within a second of boot.
     */
    private static long lastClickTime;

    public static String getDeviceId() {
        // Reads ANDROID_ID from the secure settings through the context held in mContext.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setStatusBarColor(Context context) {
        // Only an Activity has a window to color; any other context is left untouched.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which is reported as unavailable; a network that exists
        // but is not connected also gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Taps less than a second after the previous one are repeats. */
    public static boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: taps at 5000 ms and 5600 ms make the second a repeat, since 600 < 1000. A tap
        // at 6700 ms is then not one, because the time is kept from every call, repeat or not.
        boolean repeat = now - lastClickTime < 1000;
        lastClickTime = now;
        return repeat;
    }

    public static boolean isValidEmail(String email) {
        // The whole string must match Android's built-in email pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Opens the page in the browser; the title is for an in-app viewer, which this app has not. */
    public static void openWebView(Context context, String url, String title) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The app's texts are English whatever the device language. */
    public static void englishLanguageSelected() {
        // Both the JVM default Locale and the resources configuration are switched, so text
        // formatting and resource lookups both use English.
        Locale.setDefault(Locale.ENGLISH);
        Configuration configuration = mContext.getResources().getConfiguration();
        configuration.setLocale(Locale.ENGLISH);
        mContext.getResources().updateConfiguration(configuration, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Reformats a date, for example "2026-01-05 06:30:00" from "yyyy-MM-dd hh:mm:ss" to
     * "05 January 2026" with "dd MMMM yyyy". A null date gives "", an unreadable one is returned
     * as it is.
     */
    public static String formatDateString(String date, String inPattern, String outPattern) {
        if (date == null) {
            return "";
        }
        try {
            // Both formats use English names, so a month such as January parses and prints the
            // same on any device language; text not matching inPattern throws into the catch
            // below.
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    public static int getRandomUidNumber() {
        // nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, so the result runs from 1 to 2147483646
        // and is never 0 or negative.
        return 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
    }

    public static TapTarget getTargetView(View view, String title, String description) {
        // transparentTarget lets the highlighted view show through the circle instead of being
        // covered.
        return TapTarget.forView(view, title, description).transparentTarget(true);
    }

    // Analytics: screens and events are written to the log.
    public static void setFirebaseAndGA(String screenName) {
        // Both analytics calls only write a debug line under the tag Analytics.
        Log.d("Analytics", "screen " + screenName);
    }

    public static void sendEventGA(String screenName, String action, String label) {
        Log.d("Analytics", "event " + screenName + " | " + action + " | " + label);
    }

    // Dialogs

    /** Tells a guest that the action needs a login, and offers the login screen. */
    public static void AlertDialogTwoButton(final Context context) {
        // Login opens LoginActivityNew; Cancel has no listener and just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Login required")
                .setMessage("Please login to continue.")
                .setPositiveButton("Login", (dialog, which) -> context.startActivity(new Intent(context, LoginActivityNew.class)))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void AlertDialogLogOut(Context context, String message) {
        // Logout goes through HomeScreen.getInstance().callLogOutAPI(), not through the context
        // given here.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Logout", (dialog, which) -> HomeScreen.getInstance().callLogOutAPI())
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void DialogOneButton(Context context, String title, String message, boolean cancelable) {
        // With cancelable false, back and outside taps do not close the dialog; only OK does.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void singleDialog(Context context, String message) {
        DialogOneButton(context, "", message, true);
    }

    public static void showRewardDialog(Context context, String description) {
        DialogOneButton(context, "Congratulations!", description, true);
    }

    /** Offers the store page when the server names a version other than this one. */
    public static void appVersionDialog(final Context context, ArtistConfig artistConfig) {
        new AlertDialog.Builder(context)
                .setTitle("Update available")
                .setMessage("Version " + artistConfig.android_version_name + " of the app is available.")
                .setPositiveButton("Update", (dialog, which) -> openWebView(context, "market://details?id=" + context.getPackageName(), ""))
                .setNegativeButton("Later", null)
                .show();
    }

    /** Asks once for feedback; the request is then cleared. */
    public static void showFeedbackDialog(final Context context, String message) {
        // Cleared before the dialog shows, so the request is spent even when the user picks Not
        // now; an empty message falls back to a default prompt.
        Appconstants.feedback = false;
        new AlertDialog.Builder(context)
                .setTitle("Enjoying the app?")
                .setMessage(message.length() > 0 ? message : "Tell us what you think.")
                .setPositiveButton("Feedback", (dialog, which) -> context.startActivity(ActivityFeedback.makeIntent()))
                .setNegativeButton("Not now", null)
                .show();
    }

    // Session

    /** Reads the balance from the server, stores it and shows it in the drawer. */
    public static void callUpdateCoins(String token) {
        // The balance arrives as a string inside data.customer. The failure path only logs, so the
        // stored and shown balance keep their old value.
        PostApiClient.get().getUserProfile(token, "1.0.9").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                // Any of these levels may be null; if one is, nothing is stored or shown.
                if (response.body().data != null && response.body().data.customer != null && response.body().data.customer.coins != null) {
                    String coins = response.body().data.customer.coins;
                    SingletonUserInfo.getInstance().setWalletBalance(coins);
                    // tvXpCount is a static field of HomeScreen; ViewUtils.setText skips it when
                    // it is null.
                    ViewUtils.setText(HomeScreen.tvXpCount, coins);
                    // The same balance string goes on as a long, for example "250" as 250.
                    MoEngageUtil.updateWalletBalance(Long.parseLong(coins));
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                Log.d("Utils", "coins not updated: " + message);
            }
        });
    }

    /** Empties the user's local tables; the top-fans cache stays. */
    public static void deleteAllData() {
        // Walks tables 1 to 14 and skips 12, so 13 tables are emptied.
        for (int table = 1; table <= SqliteDBHandler.TABLE_COUNT; table++) {
            if (table != SqliteDBHandler.TOP_FANS) {
                SqliteDBHandler.getInstance().deleteAllData(table);
            }
        }
    }

    // Live

    /** The answer of the last live-status check. */
    public static boolean checkIsLive() {
        // Reads the stored flag is_live; this gives false when it was never written.
        return PPSharedPreference.getInstance().getSharedPreferences().getBoolean("is_live", false);
    }

    // Paid content

    public static boolean isContentPurchased(String id) {
        // A null id counts as not purchased and skips the query. The table name repeats
        // SqliteDBHandler's private naming ("table_" plus the number), so both must change
        // together.
        return id != null && DatabaseUtils.queryNumEntries(SqliteDBHandler.getInstance().getReadableDatabase(),
                "table_" + SqliteDBHandler.PURCHASED_CONTENT, "_id = ?", new String[]{id}) > 0;
    }

    /**
     * Offers to unlock the content for its price. Unlocking needs a login; the server checks and
     * takes the coins. The answer reaches the caller through contentPurchaseResponse: (true, 0)
     * once bought, else (false, the error code).
     */
    public static Dialog showDialogPaidVideo(final Context context, final BucketContentsData content, final ContentPurchaseResponse callback) {
        // The dialog cannot be cancelled, so only Unlock or Cancel closes it; it is returned
        // already shown.
        return new AlertDialog.Builder(context)
                .setTitle("Premium content")
                .setMessage("Unlock premium content for " + content.coins + " coins")
                .setCancelable(false)
                .setPositiveButton("Unlock", (dialog, which) -> {
                    // A guest gets the login prompt instead, and the callback is not called for
                    // this tap.
                    if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                        AlertDialogTwoButton(context);
                        return;
                    }
                    // The same token serves the purchase and the balance refresh after it.
                    final String token = SingletonUserInfo.getInstance().getUserToken();
                    PostApiClient.get().purchaseContent(token, content._id, "1.0.9").enqueue(new RestCallBack<PurchaseResponse>() {
                        @Override
                        public void onResponseSuccess(Response<PurchaseResponse> response) {
                            // Stored first, so isContentPurchased is already true when the caller
                            // hears of the purchase; CONFLICT_REPLACE keeps a repeated id to one
                            // row.
                            SqliteDBHandler.getInstance().insertData(SqliteDBHandler.PURCHASED_CONTENT, content._id);
                            MoEngageUtil.actionContentPurchase(response.body(), "Success", response.body().message);
                            // The balance refresh runs as its own request; the callback below
                            // fires without waiting for it.
                            callUpdateCoins(token);
                            callback.contentPurchaseResponse(true, 0);
                        }

                        @Override
                        public void onResponseFailure(int errorCode, String message) {
                            // errorCode is 0 when the server was not reached, else the HTTP code;
                            // the message is the server's or RestCallBack's default.
                            MoEngageUtil.actionContentPurchase(null, "Fail", message);
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            callback.contentPurchaseResponse(false, errorCode);
                        }
                    });
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
