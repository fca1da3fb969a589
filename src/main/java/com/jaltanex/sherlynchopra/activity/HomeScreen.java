/*
 * Runs the app's main screen: a navigation drawer of content buckets, a top-fans strip, a
 * live-stream button and a promotional banner driven by remote config. onCreate binds the views,
 * then starts independent requests (top fans, artist config chained into menu buckets, profile,
 * device token) whose callbacks fill the drawer and pick the first fragment through
 * screenNavigation. Results are cached in SharedPreferences, SQLite, the user singleton or static
 * fields, and these caches decide whether the config and menu requests run at all. Fragments share
 * one container and are tagged by class name, with the field active tracking the one on top;
 * onResume re-checks live status for logged-in users who are online.
 */
package com.jaltanex.sherlynchopra.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.RazrApplication;
import com.jaltanex.sherlynchopra.adapter.NavigationMenuAdapter;
import com.jaltanex.sherlynchopra.adapter.TopFanAdapterCopy;
import com.jaltanex.sherlynchopra.asynctask.LiveStatusAsyncTask;
import com.jaltanex.sherlynchopra.asynctask.LiveStatusAsyncWithProgress;
import com.jaltanex.sherlynchopra.commonclasses.Appconstants;
import com.jaltanex.sherlynchopra.commonclasses.PPSharedPreference;
import com.jaltanex.sherlynchopra.commonclasses.ParameterFirebase;
import com.jaltanex.sherlynchopra.commonclasses.SingletonUserInfo;
import com.jaltanex.sherlynchopra.fragment.FragmentCustomViewPger;
import com.jaltanex.sherlynchopra.fragment.FragmentMenu;
import com.jaltanex.sherlynchopra.interfaces.ClickItemPosition;
import com.jaltanex.sherlynchopra.models.ArtistConfig;
import com.jaltanex.sherlynchopra.models.BucketDetails;
import com.jaltanex.sherlynchopra.models.FansList;
import com.jaltanex.sherlynchopra.models.FansListResponse;
import com.jaltanex.sherlynchopra.models.Likes;
import com.jaltanex.sherlynchopra.models.Login;
import com.jaltanex.sherlynchopra.models.MenuBucket2;
import com.jaltanex.sherlynchopra.models.Reward;
import com.jaltanex.sherlynchopra.models.TopFanBean;
import com.jaltanex.sherlynchopra.models.UserData;
import com.jaltanex.sherlynchopra.models.agoramodel.AgoraMain;
import com.jaltanex.sherlynchopra.models.sqlite.TopFansLeaderboard;
import com.jaltanex.sherlynchopra.retrofit.ApiClient;
import com.jaltanex.sherlynchopra.retrofit.PostApiClient;
import com.jaltanex.sherlynchopra.retrofit.RestCallBack;
import com.jaltanex.sherlynchopra.services.ChatHeadService;
import com.jaltanex.sherlynchopra.utils.ImageUtils;
import com.jaltanex.sherlynchopra.utils.MoEngageUtil;
import com.jaltanex.sherlynchopra.utils.NoLivePreviewScreenDialog;
import com.jaltanex.sherlynchopra.utils.SqliteDBHandler;
import com.jaltanex.sherlynchopra.utils.Utils;
import com.jaltanex.sherlynchopra.utils.ViewUtils;
import com.jaltanex.sherlynchopra.widget.progressbar.CustomProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.login.LoginManager;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.ConfettiManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.moe.pushlibrary.MoEHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.razrcorp.customui.CircleImageView;
import com.razrcorp.customui.RippleBackground;
import com.razrcorp.customui.SpacesItemDecoration;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.AudioStreamingReceiver;
import dm.audiostreamer.AudioStreamingService;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HomeScreen extends RazrActivity implements View.OnClickListener, ClickItemPosition {
    private final String TAG = HomeScreen.class.getSimpleName();
    /**
     * Assigned in initViewComponents and returned by getInstance, so it stays null until the first
     * onCreate of this activity has bound its views.
     */
    public static HomeScreen homeScreen;
    private final static int REQUEST_INVITE = 0;
    public DrawerLayout drawerLayout;
    public static NavigationView navigationView;
    private Context context;
    private LinearLayout balanceLayout;
    private RecyclerView recycle_view, rvTopFans;
    private NavigationMenuAdapter navigationMenuAdapter;
    private TopFanAdapterCopy mTopFanAdapter;
    /**
     * Static header views; setUpUserDetails finds them again in the drawer header on every call,
     * and both logout paths reset them to placeholders.
     */
    public static CircleImageView imgUser, ivCelebLive;
    public static TextView tvUserName, tvXpCount, tvUserEmail;
    private TextView tvLastVisit, tvMsgTitle, tvRetryMessage, tv_version;
    private TextView tv_view_more_topfans, tv_web_label, tv_Home, tv_Profile, tv_Wallet, tvRecharge, tv_Gifts, tv_Support, tvFeedback, tv_LogIn, tv_LogOut;
    private LinearLayoutManager linearLayoutManager, layoutManager;
    private ImageView ivMenuDrawer, imgLogo, ivEcommerce;
    private RelativeLayout layoutBalanceAlert;
    private LinearLayout lastSeenLayout;
    private ProgressBar pbUserImage, progressBarCoins;
    /**
     * Auth token read from the auth_token preference in initViewComponents and read again by
     * updateFCMId and the wallet click; an empty string counts as logged out in callApi and for
     * the music bucket.
     */
    private String TOKEN;
    /**
     * Id of the fan of the month from the latest top-fans response, written in topFansInfo; it
     * keeps its old value when a response has no fan of the month.
     */
    public static String topFanId;
    private ImageButton ibClose;
    private Typeface type;
    private DisplayImageOptions options;
    public RippleBackground rippleBackground;
    /**
     * Makes the live check after a successful token fetch run only once per activity instance;
     * later token refreshes only store the token.
     */
    private boolean isCallOnce;
    /**
     * Screen height and width in pixels, taken in onCreate from the default display's metrics.
     */
    public static int rootHeight;
    public static int rootWidth;
    /**
     * Menu buckets from the last successful menu request; static, set to null in onDestroy, and
     * tested by the retry click to choose between refetching and showing the menu fragment.
     */
    private static ArrayList<BucketDetails> bucketList;
    private FansListResponse fansListResponseData;
    private ArrayList<TopFansLeaderboard> fanListData;
    private InterstitialAd mInterstitialAd;
    private CustomProgressBar progressBar;
    /**
     * Page that LoadFragment selects 300 ms after re-showing an existing pager fragment; set by
     * LoadPagerFragment and clickOnItem, while screenNavigation uses a local variable of the same
     * name.
     */
    private int pagerPosition = 0;
    /**
     * Static, so an instance recreated in the same process skips the config request in callApi and
     * rebuilds the drawer from cached data instead.
     */
    private static ArtistConfig artistConfig;
    /**
     * Random uid made for each live-token request and also written to the agora_random_uid
     * preference before the request is sent.
     */
    public static int UID;

    private String USER_LOGIN_TYPE;
    private FragmentMenu fragmentMenu;
    private FragmentCustomViewPger fragmentPager;
    /**
     * Fragment last passed to LoadFragment; it is hidden when a fragment of another class is added
     * or an existing one is shown.
     */
    private Fragment active;
    private FragmentManager fm = getSupportFragmentManager();
    private String screenName = "HomeScreen";
    private RelativeLayout view_greet_back;
    private LinearLayout linearDialogGreetParent;
    private ImageView ivDialogGreet;
    private ImageView ivDialogGreetDismiss;
    private ProgressBar pbDialogGreet;
    private TextView tvDialogGreetTitle, tvBannerLabel;
    private boolean hover_shown;
    /**
     * True while a live-status check started from the ripple button is pending; mLiveStatusHandler
     * and the offline branch of the click reset it.
     */
    private boolean isLiveResponse;
    /**
     * Request code given to the overlay-permission settings screen opened from showChatHead.
     */
    private static final int CHATHEAD_OVERLAY_PERMISSION_REQUEST_CODE = 100;
    private ConfettiManager confettiManager;

    /**
     * Returns the instance stored by initViewComponents, or null if no HomeScreen has been created
     * yet.
     */
    public static HomeScreen getInstance() {
        return homeScreen;
    }

    /**
     * Builds endless falling confetti over the banner backdrop, with colors from the
     * holiday_offer_color_list remote value, a list of six-digit hex codes split on "~". The
     * caller owns the returned manager and must terminate it, as hideGreet and the config callback
     * do.
     */
    protected ConfettiManager createConfettiManager() {

        String colors = RazrApplication.mFirebaseRemoteConfig.getString("holiday_offer_color_list");

        String[] colorCodes = colors.split("~");
        int[] colorValues = new int[colorCodes.length];
        // Example: "FF0000~12345~00FF00" gives three slots; the first and third become #FF0000 and
        // #00FF00, while the five-character entry is skipped and its slot keeps the array default
        // 0.
        for (int i = 0; i < colorCodes.length; i++) {
            try {
                // Only six-character entries are tried; parseColor still throws on non-hex text of
                // that length, the catch logs it, and that slot also stays 0.
                if (colorCodes[i].length() == 6) {
                    colorValues[i] = Color.parseColor("#" + colorCodes[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // infinite keeps emitting confetti until terminate is called on the manager.
        return CommonConfetti.rainingConfetti(view_greet_back, colorValues)
                .infinite();
    }


    /**
     * Looks up the banner views, parks the panel below its resting place so showGreet can slide it
     * up, and wires the three tap targets.
     */
    private void initialiseGreetUi() {
        linearDialogGreetParent = findViewById(R.id.linear_dialog_greet_parent);
        ivDialogGreet = findViewById(R.id.iv_dialog_greet);
        pbDialogGreet = findViewById(R.id.pb_dialog_greet);
        tvDialogGreetTitle = findViewById(R.id.tv_dialog_greet_title);
        tvBannerLabel = findViewById(R.id.tvBannerLabel);
        ivDialogGreetDismiss = findViewById(R.id.iv_dialog_greet_dismiss);

        // Posted so it runs after layout, when getHeight returns the measured height; run
        // directly, the height would still be 0 and the panel would not move out of view.
        linearDialogGreetParent.post(() -> linearDialogGreetParent.setY(linearDialogGreetParent.getHeight()));
        // A tap on the panel opens banner_action_url in a web view when that remote value is
        // non-empty; with no URL the tap dismisses the banner instead.
        linearDialogGreetParent.setOnClickListener(view -> {
            if (RazrApplication.mFirebaseRemoteConfig.getString("banner_action_url").length() > 0) {
                Utils.openWebView(context, RazrApplication.mFirebaseRemoteConfig.getString("banner_action_url"), "");
            } else {
                hideGreet();
            }
        });
        // Opens the same URL but never dismisses; showGreet makes this label visible only when
        // both the URL and banner_btn_lbl are non-empty.
        tvBannerLabel.setOnClickListener(view -> {
            if (RazrApplication.mFirebaseRemoteConfig.getString("banner_action_url").length() > 0) {
                Utils.openWebView(context, RazrApplication.mFirebaseRemoteConfig.getString("banner_action_url"), "");
            }
        });
        ivDialogGreetDismiss.setOnClickListener(view -> {
            hideGreet();
        });
        // setOnClickListener marks a view clickable, so this must follow it; the panel ignores
        // taps until the slide-in animation has finished.
        linearDialogGreetParent.setClickable(false);


    }

    /**
     * Loads the holiday_offer_url image with Glide and, only once it is ready, reveals the panel,
     * dims the backdrop, fills the title and action label from remote config and slides the panel
     * up. If the image fails, the panel is set GONE and nothing else changes.
     */
    private void showGreet() {


        Glide.with(context)
                .load(RazrApplication.mFirebaseRemoteConfig.getString("holiday_offer_url"))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        linearDialogGreetParent.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its default failure handling
                        // for the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        linearDialogGreetParent.setVisibility(View.VISIBLE);
                        ivDialogGreetDismiss.setVisibility(View.VISIBLE);

                        // The dim backdrop stays until hideGreet resets the background resource to
                        // 0.
                        view_greet_back.setBackgroundResource(R.color.dim_background);
                        if (RazrApplication.mFirebaseRemoteConfig.getString("banner_action_url") != null && RazrApplication.mFirebaseRemoteConfig.getString("banner_action_url").length() > 0
                                && RazrApplication.mFirebaseRemoteConfig.getString("banner_btn_lbl").length() > 0) {
                            tvBannerLabel.setVisibility(View.VISIBLE);
                            tvBannerLabel.setText(RazrApplication.mFirebaseRemoteConfig.getString("banner_btn_lbl"));
                        }

                        // is_claim_offer chooses claim_title over holiday_offer_msg as the title;
                        // whichever text is chosen, an empty string hides the title view.
                        if (RazrApplication.mFirebaseRemoteConfig.getBoolean("is_claim_offer")) {
                            tvDialogGreetTitle.setText(RazrApplication.mFirebaseRemoteConfig.getString("claim_title"));
                            if (tvDialogGreetTitle.getText() != null && tvDialogGreetTitle.getText().toString().length() == 0) {
                                tvDialogGreetTitle.setVisibility(View.GONE);
                            }
                        } else {
                            tvDialogGreetTitle.setText(RazrApplication.mFirebaseRemoteConfig.getString("holiday_offer_msg"));
                            if (tvDialogGreetTitle.getText() != null && tvDialogGreetTitle.getText().toString().length() == 0) {
                                tvDialogGreetTitle.setVisibility(View.GONE);
                            }
                        }
                        // Slides from the parked offset to y 0 over 400 ms; confetti starts and
                        // taps are accepted only when the animation ends, and the new manager
                        // replaces any earlier reference.
                        linearDialogGreetParent.animate().y(0)
                                .setDuration(400)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        confettiManager =  createConfettiManager();
                                        linearDialogGreetParent.setClickable(true);
                                    }
                                }).start();
                        // Returning false lets Glide also put the drawable into the ImageView
                        // target.
                        return false;
                    }
                })
                .into(new GlideDrawableImageViewTarget(ivDialogGreet));


    }

    /**
     * Reverses showGreet: slides the panel down by its own height over 400 ms, then stops the
     * confetti, clears the backdrop, blocks taps and sets the panel INVISIBLE, the state
     * onBackPressed checks.
     */
    private void hideGreet() {
        linearDialogGreetParent.animate().y(linearDialogGreetParent.getHeight())
                .setDuration(400)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {

                        if (confettiManager != null) {
                            confettiManager.terminate();
                        }
                        view_greet_back.setBackgroundResource(0);
                        linearDialogGreetParent.setClickable(false);

                        linearDialogGreetParent.setVisibility(View.INVISIBLE);

                    }
                }).start();
    }

    /**
     * Shows the web label with the web_label remote text, or hides it; both changes are posted to
     * the view's message queue and run on the UI thread after pending work.
     */
    private void showWebOption(boolean show) {

        if (show) {

            tv_web_label.post(new Runnable() {
                @Override
                public void run() {
                    tv_web_label.setVisibility(View.VISIBLE);
                    tv_web_label.setText(RazrApplication.mFirebaseRemoteConfig.getString("web_label"));
                }
            });

        } else {
            tv_web_label.post(new Runnable() {
                @Override
                public void run() {
                    tv_web_label.setVisibility(View.GONE);

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Status bar color is set before the window features and content view that follow.
        Utils.setStatusBarColor(context);
        // requestWindowFeature has to come before setContentView, which would otherwise make the
        // call throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_main);
        // Avatar display options must exist before setUpUserDetails passes them to the image
        // loader.
        initImageDisplayLoader();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        rootHeight = dm.heightPixels;
        rootWidth = dm.widthPixels;

        // set view default
        initViewComponents();
        // Order matters: initViewComponents assigns the views and TOKEN that setListeners, callApi
        // and the remote-config callback all read.
        setListeners();
        firebaseRemoteConfig();
        callApi();
        // A missing last_login_time reads as 0, so on a first run the elapsed time is huge and the
        // device token is sent.
        long lastSession = PPSharedPreference.getInstance().getSharedPreferences().getLong("last_login_time", 0);
        // The device token is re-sent at most once an hour: 1 * 60 * 60 * 1000 = 3,600,000 ms.
        // Example: a stored time 50 minutes ago is 3,000,000 ms, so the update is skipped.
        if (System.currentTimeMillis() - lastSession > 1 * 60 * 60 * 1000) {
            updateFCMId();
        }
        addShowCaseTo();

    }

    /**
     * Keeps the drawer locked closed whenever it is shut, so it cannot be swiped open and opens
     * only from the menu button; while open it is unlocked so it can be swiped shut.
     */
    private void setListeners() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override public void onDrawerSlide(View drawerView, float slideOffset) {}
            @Override public void onDrawerOpened(View drawerView) {
                try{
                    // Refreshes the balance text each time the drawer opens, since the wallet
                    // balance can change while it is closed; a null or empty balance leaves the
                    // old text.
                    if (SingletonUserInfo.getInstance().getWalletBalance()!=null&&
                            SingletonUserInfo.getInstance().getWalletBalance().length()>0){
                        ViewUtils.setText(tvXpCount,SingletonUserInfo.getInstance().getWalletBalance());
                    }
                }catch (Exception e){
                e.printStackTrace();
                }
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            @Override public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            }
            @Override public void onDrawerStateChanged(int newState) {}
        });
    }
    /**
     * Shows a one-time tap-target tutorial on the live ripple button. The preference defaults to
     * true, so it runs on a fresh install, and it is stored false as soon as the sequence starts,
     * whether or not the user completes it.
     */
    private void addShowCaseTo() {
        SharedPreferences prefs = PPSharedPreference.getInstance().getSharedPreferences();
        boolean hasLoginDashboard = prefs.getBoolean("showcase_dashboard", true);
        if (hasLoginDashboard) {
            // run your one time code
            TapTarget firsttarget = Utils.getTargetView(rippleBackground, getResources().getString(R.string.showcaseliveTitle), getResources().getString(R.string.showcaseliveDescription));
            List<TapTarget> list = new ArrayList<>();
            list.add(firsttarget);
            // considerOuterCircleCanceled makes a tap in the outer circle count as cancelling the
            // sequence.
            new TapTargetSequence(this)
                    .targets(list).considerOuterCircleCanceled(true)
                    .start();

            prefs.edit().putBoolean("showcase_dashboard", false).apply();
        }
    }
    /**
     * Fetches remote config with a one-hour cache, or none in developer mode, and on success
     * activates the values and re-applies the banner and web option from them. Any exception while
     * setting up the fetch is logged and the screen keeps the values it already had.
     */
    private void firebaseRemoteConfig() {

        try {
            long cacheSeconds = 3600; // 1 hour in seconds.

            if (RazrApplication.mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheSeconds = 0;
            }
            // Bound to this activity, so the listener is removed when the activity stops and a
            // late result does not touch its views.
            RazrApplication.mFirebaseRemoteConfig.fetch(cacheSeconds).addOnCompleteListener(HomeScreen.this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        RazrApplication.mFirebaseRemoteConfig.activateFetched();
                        // Stops confetti from an earlier banner before showGreet may create a new
                        // manager.
                        if (confettiManager != null) {
                            confettiManager.terminate();
                        }
                        if (RazrApplication.mFirebaseRemoteConfig.getBoolean("is_promotion_enable")) {
                            showGreet();
                        }
                        showWebOption(RazrApplication.mFirebaseRemoteConfig.getBoolean("isWebEnabled"));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shared options for avatar loading: memory and disk caching, RGB_565 to use two bytes per
     * pixel instead of four, EXIF orientation respected, and a 100 ms fade-in.
     */
    private void initImageDisplayLoader() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // Enable memory caching
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheOnDisk(true) // Enable disk caching
                .considerExifParams(true)
                .build();
    }

    /**
     * Initialises mobile ads and starts loading one interstitial; onAdClosed requests the next one
     * at once so showInterstitialAd finds one ready.
     */
    private void setUpInterstitialAd() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }


    //Update FCM ID
    public void updateFCMId() {

        // The send time is stored before the request, so the hourly gate in onCreate counts from
        // this attempt even if the request fails.
        try {
            TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
            PPSharedPreference.getInstance().getSharedPreferences().edit().putLong("last_login_time", System.currentTimeMillis()).apply();
            if (TOKEN.length() > 0) {
                callUpdateDeviceToken(TOKEN);
            } else {
                callUpdateDeviceToken(TOKEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the FCM token and segment id held in Appconstants before the request is built,
     * because sendUpdateDeviceToken reads FCM_ID from there.
     */
    private void callUpdateDeviceToken(String token) {

        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();
        Appconstants.SEGMENT_ID = String.valueOf(ParameterFirebase.getSegmentID(getApplicationContext()));
        Log.d("sh", "fcm_id updated");
        sendUpdateDeviceToken(token);

    }

    /**
     * Posts platform, device id, FCM token and topic id with the given auth token. The response
     * status is read but no state depends on it, and failures are ignored, so the next attempt
     * waits for the hourly gate.
     */
    private void sendUpdateDeviceToken(String token) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("platform", "android");
        param.put("device_id", "" + Utils.getDeviceId());
        param.put("fcm_id", Appconstants.FCM_ID);
        param.put("topic_id", getString(R.string.topic_id));
        Call<Likes> apiCall =
                PostApiClient.get().updateDeviceToken(token, param, "1.0.9");
        apiCall.enqueue(new RestCallBack<Likes>() {
            @Override
            public void onResponseSuccess(Response<Likes> response) {
                if (response.body() != null) {
                    int statusCode = response.body().status_code;
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMessage) {
            }
        });
    }

    //API CALL
    private void callApi() {
        // Top fans always load. Config is requested only when no static artistConfig exists;
        // otherwise the cached config and bucket list rebuild the drawer and pick the first
        // fragment right away.
        callAPITopFan();
        if (artistConfig == null) {
            callConfig();
        } else {
            screenNavigation();
            setAdapter();
            setUserLastVisitedTime(artistConfig);
        }
        // TOKEN must already be set by initViewComponents; a non-empty token shows the balance
        // block and loads the profile, an empty one hides the block.
        if (TOKEN.length() > 0) {
            if (balanceLayout != null) {
                balanceLayout.setVisibility(View.VISIBLE);
            }
            callProfileAPI();
        } else {
            if (balanceLayout != null) {
                balanceLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initViewComponents() {
        // Set first, so getInstance returns this activity for everything that runs after this
        // point.
        homeScreen = this;
        fragmentMenu = new FragmentMenu();
        view_greet_back = findViewById(R.id.view_greet_back);
        initialiseGreetUi();

        // Shared progress dialog, shown by callConfig and callBucketAPI and dismissed by their
        // callbacks or by setAdapter.
        progressBar = new CustomProgressBar(context, "");
        tvRetryMessage = findViewById(R.id.tvRetryMessage);
        tvRetryMessage.setOnClickListener(this);
        lastSeenLayout = findViewById(R.id.lastSeenLayout);
        imgUser = findViewById(R.id.imgUser);

        tv_view_more_topfans = findViewById(R.id.tv_view_more_topfans);
        tv_LogOut = findViewById(R.id.tv_LogOut);
        tv_version = findViewById(R.id.tv_version);
        tv_LogIn = findViewById(R.id.tv_LogIn);

        tv_LogIn.setVisibility(View.GONE);
        tv_Home = findViewById(R.id.tv_Home);
        tv_Profile = findViewById(R.id.tv_Profile);
        tv_Wallet = findViewById(R.id.tv_Wallet);
        tv_web_label = findViewById(R.id.tv_web_label);
        tv_Gifts = findViewById(R.id.tv_Gifts);
        tv_Support = findViewById(R.id.tv_Support);
        tvFeedback = findViewById(R.id.tv_feedback);
        imgLogo = findViewById(R.id.imgLogo);
        ivEcommerce = findViewById(R.id.ivEcommerce);
        layoutBalanceAlert = findViewById(R.id.layoutBalanceAlert);
        ibClose = findViewById(R.id.ibClose);
        tvRecharge = findViewById(R.id.tvRecharge);
        tvMsgTitle = findViewById(R.id.tvMsgTitle);


        // Final login and logout visibility is set by setUpLoginLogOutOptions from the login state
        // each time onResume runs.
        tv_LogIn.setVisibility(View.VISIBLE);

        recycle_view = findViewById(R.id.recycle_view);
        recycle_view.addItemDecoration(new SpacesItemDecoration(0));
        // Nested scrolling is off so the drawer list scrolls with its parent rather than on its
        // own.
        recycle_view.setNestedScrollingEnabled(false);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycle_view.setLayoutManager(linearLayoutManager);
        navigationView = findViewById(R.id.nav_view);
        // These views live in the NavigationView's first header, not the activity layout, so they
        // are found through getHeaderView(0).
        tvUserEmail = navigationView.getHeaderView(0).findViewById(R.id.tvUserEmail);
        balanceLayout = navigationView.getHeaderView(0).findViewById(R.id.balanceLayout);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerElevation(0);
        // Starts locked closed; the drawer listener unlocks it only while it is open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setUpNavigationOptionsMenu();
        // Read here, before callApi in onCreate tests its length.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        rvTopFans = findViewById(R.id.rvTopFans);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvTopFans.setLayoutManager(layoutManager);
        rippleBackground = findViewById(R.id.liveRippleLayout);
        ivMenuDrawer = findViewById(R.id.ivMenuDrawer);
        ivCelebLive = findViewById(R.id.ivCelebLive);
        tv_view_more_topfans.setOnClickListener(this);
        tv_LogIn.setOnClickListener(this);
        tv_LogOut.setOnClickListener(this);
        tv_Home.setOnClickListener(this);
        tv_Profile.setOnClickListener(this);
        tv_Wallet.setOnClickListener(this);
        tv_web_label.setOnClickListener(this);
        tv_Gifts.setOnClickListener(this);
        tv_Support.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        imgLogo.setOnClickListener(this);
        ibClose.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        // Runs after layoutBalanceAlert, tvMsgTitle and ivEcommerce are bound, since it changes
        // all three.
        showBalanceAlert();

        setListener();

    }

    /**
     * Handles the live ripple: logs the tap, ignores double taps and offline state, asks
     * logged-out users to log in, and otherwise decides how to reach the live screen.
     */
    private void setListener() {
        rippleBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.actionClicked("Home_live_Ripple");
                if (!Utils.isDoubleClick() && Utils.isNetworkAvailable(context)) {
                    if (SingletonUserInfo.getInstance().isUserLoggedIn()) {

                        // When the last stream has ended, the live screen opens at once without a
                        // status check.
                        if (ActivityGoLiveAgora.isLiveStreamEnd) {
                            Intent intent = new Intent(HomeScreen.this, ActivityGoLiveAgora.class);
                            startActivity(intent);
                        } else if (PPSharedPreference.getInstance().getSharedPreferences().getString("agora_token", "").length() != 0
                                && PPSharedPreference.getInstance().getSharedPreferences().getString("agora_random_uid", "").length() != 0) {
                            if (!isLiveResponse) {
                                isLiveResponse = true;
                                new LiveStatusAsyncWithProgress(HomeScreen.this, mLiveStatusHandler, 0).execute();
                            } else {
                                Toast.makeText(context, "Operation is in progress...", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // With no token or uid stored, a new token is fetched first; its
                            // callback runs the passive live check.
                            callAgoraToken();
                        }
                    } else {
                        Utils.AlertDialogTwoButton(HomeScreen.this);

                    }

                } else if (!Utils.isNetworkAvailable(context)) {
                    isLiveResponse = false;
                    Toast.makeText(context, getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
                }
            }


        });
        // Opening from code works even in locked-closed mode, which only blocks swipe gestures.
        ivMenuDrawer.setOnClickListener(view ->
                drawerLayout.openDrawer(GravityCompat.END));
    }


    /**
     * Logs the Base64 SHA-1 digest of each signing certificate of the named package; any lookup or
     * digest failure is ignored.
     */
    private void getKeyHash() {

        try {
            PackageInfo info = getPackageManager()
                    .getPackageInfo("com.example.fanapp",
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("vt", "keyhash " + new String(Base64.encode(md.digest(), 0)));
            }
        } catch (Exception ignored) {
        }

    }

    private void setUpNavigationOptionsMenu() {
        // Tapping the drawer header closes the drawer and opens the profile screen.
        navigationView.getHeaderView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                startActivity(ProfileActivityNew.makeIntent());
            }
        });
        Utils.englishLanguageSelected();
    }




    /**
     * Created on the main thread, so messages from the status tasks run on the UI thread. The live
     * screen opens only when arg1 is 1 and the message object's text is "200"; any other result
     * stops the ripple and shows the no-live dialog.
     */
    private Handler mLiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            isLiveResponse = false;
            if ((msg.arg1 == 1) && (msg.obj.toString().equals("200"))) {
                startActivity(new Intent(HomeScreen.this.context, GoLivePubNub.class));
                rippleBackground.startRippleAnimation();
            } else {
                rippleBackground.stopRippleAnimation();
                new NoLivePreviewScreenDialog(context).show();
            }
        }
    };
    /**
     * Result of the passive check from checkCelebIsLiveNow, which only changes the ripple. A
     * not-live result also clears ActivityGoLiveAgora.isLiveStreamEnd, so the next ripple tap goes
     * through the status check or token path.
     */
    private Handler mLiveCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ((msg.arg1 == 1)) {
                rippleBackground.startRippleAnimation();
            } else {
                ActivityGoLiveAgora.isLiveStreamEnd = false;
                rippleBackground.stopRippleAnimation();
            }
        }
    };
    /**
     * Result of a check started by a ripple tap: arg1 of 1 opens the live screen, anything else
     * shows the no-live dialog. isLiveResponse is cleared first so the button accepts taps again
     * either way.
     */
    private Handler mLiveStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLiveResponse = false;
            if ((msg.arg1 == 1)) {
                rippleBackground.startRippleAnimation();

                Intent intent = new Intent(HomeScreen.this, ActivityGoLiveAgora.class);
                startActivity(intent);
            } else {
                rippleBackground.stopRippleAnimation();
                new NoLivePreviewScreenDialog(context).show();
            }
        }
    };

    /**
     * Resets the live avatar border to white, then starts a status check whose result only toggles
     * the ripple through mLiveCheckHandler.
     */
    private void checkCelebIsLiveNow() {
        ivCelebLive.setBorderColor(ContextCompat.getColor(context, R.color.white));
        new LiveStatusAsyncTask(HomeScreen.this, mLiveCheckHandler, 0).execute();
    }

    /**
     * Starts the chat-head foreground service when drawing over other apps is allowed. Below API
     * 23 that permission is granted at install, so the service starts directly; from 23 on,
     * Settings.canDrawOverlays decides, and when set is true the settings page for this package
     * opens with request code 100.
     */
    @SuppressLint("NewApi")
    private void showChatHead(Context context, boolean set) {
        if (Build.VERSION.SDK_INT <= 22) {
            Intent intent = new Intent(context.getApplicationContext(), ChatHeadService.class);
            ContextCompat.startForegroundService(context.getApplicationContext(), intent);
        } else {
            if (Settings.canDrawOverlays(context)) {

                Intent intent = new Intent(context.getApplicationContext(), ChatHeadService.class);
                ContextCompat.startForegroundService(context.getApplicationContext(), intent);
            } else {
                if (set)
                    //If the draw over permission is not available open the settings screen
                    //to grant the permission.
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName())), CHATHEAD_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Checks live status in one step: the ripple is not clickable during the check and clickable
     * again on both outcomes. When live, logged-in users go to the live screen and others get the
     * login prompt.
     */
    private void checkCelebIsLiveAvailable() {
        if (Utils.isNetworkAvailable(this.context)) {
            rippleBackground.setClickable(false);
            if (Utils.checkIsLive() == true) {
                rippleBackground.setClickable(true);
                rippleBackground.startRippleAnimation();
                if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    startActivity(new Intent(this.context, GoLivePubNub.class));
                } else {
                    Utils.AlertDialogTwoButton(this);
                }
            } else {
                rippleBackground.setClickable(true);
                new NoLivePreviewScreenDialog(context).show();
                rippleBackground.stopRippleAnimation();
            }

        } else {
            Toast.makeText(HomeScreen.this.context, getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    // Call Top fan API
    public void callAPITopFan() {
        // Requests the fans classification. A 200 with data rebuilds the cache and strip through
        // topFansInfo; other statuses or missing data show the server message, and a null body
        // does nothing.
        try {
            Call<TopFanBean> apiCall = ApiClient.get().getFansClassification("5c1413eb96988acb696513b3", "android", "1.0.9");
            apiCall.enqueue(new RestCallBack<TopFanBean>() {
                @Override
                public void onResponseSuccess(Response<TopFanBean> response) {
                    if (response.body() != null) {
                        if (response.body().status_code == 200) {
                            if (response.body().data != null) {
                                fansListResponseData = response.body().data;
                                topFansInfo();
                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onResponseFailure(int errorCode, String errorMessage) {
                    // fall back to the cached leaderboard
                    if (SqliteDBHandler.getInstance().getTopFanLeaderBoardList() != null && SqliteDBHandler.getInstance().getTopFanLeaderBoardList().size() > 0) {
                        mTopFanAdapter = new TopFanAdapterCopy(HomeScreen.this.context, SqliteDBHandler.getInstance().getTopFanLeaderBoardList());
                        rvTopFans.setAdapter(mTopFanAdapter);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The TOP_FANS table is cleared first, so the cache holds only the latest response. The fan of
     * the month is stored with the flag true. Leaderboard rows follow. The cache therefore includes
     * the fan of the month, but the live adapter list does not. Every fan needs a non-null badge, and
     * leader_board_users must be non-null.
     */
    private void topFansInfo() {
        // Cleared before any insert, so a response with neither a fan of the month nor leaderboard
        // users leaves the table empty.
        SqliteDBHandler.getInstance().deleteAllData(SqliteDBHandler.TOP_FANS);
        if (fansListResponseData.fan_of_the_month != null) {
            topFanId = fansListResponseData.fan_of_the_month._id;
            SqliteDBHandler.getInstance().insertData(SqliteDBHandler.TOP_FANS, new TopFansLeaderboard(fansListResponseData.fan_of_the_month
                    .first_name, fansListResponseData.fan_of_the_month.last_name, fansListResponseData.fan_of_the_month.identity, fansListResponseData
                    .fan_of_the_month.picture, fansListResponseData.fan_of_the_month.badge.icon, true));
        }
        // With an empty leaderboard, fanListData and the adapter keep their previous values, so
        // the strip still shows the last list.
        if (fansListResponseData.leader_board_users.size() > 0) {
            fanListData = new ArrayList<>();
            for (FansList fansList :
                    fansListResponseData.leader_board_users) {
                TopFansLeaderboard topFansLeaderboard = new TopFansLeaderboard();
                topFansLeaderboard.setFirst_name(fansList.first_name);
                topFansLeaderboard.setLast_name(fansList.last_name);
                topFansLeaderboard.setIdentity(fansList.identity);
                topFansLeaderboard.setPicture(fansList.picture);
                topFansLeaderboard.setIcon(fansList.badge.icon);
                fanListData.add(topFansLeaderboard);
                // Each row is stored as soon as it is built, in the order the server returned.
                SqliteDBHandler.getInstance().insertData(SqliteDBHandler.TOP_FANS, topFansLeaderboard);
            }
            if (fanListData.size() > 0) {
                mTopFanAdapter = new TopFanAdapterCopy(HomeScreen.this.context, fanListData);
                rvTopFans.setAdapter(mTopFanAdapter);
            }
        }
    }

    /**
     * Rebuilds the drawer menu from the singleton bucket list when it has entries. The progress
     * bar is dismissed in every case, since this call ends both the cached and the network paths.
     */
    private void setAdapter() {
        if (SingletonUserInfo.getInstance().getBucketDataList() != null && SingletonUserInfo.getInstance().getBucketDataList().size() > 0) {
            navigationMenuAdapter = new NavigationMenuAdapter(context, SingletonUserInfo.getInstance().getBucketDataList(), this);
            recycle_view.setAdapter(navigationMenuAdapter);
        }
        progressBar.dismiss();
    }

    /**
     * Uses cached user details when present, refreshing the coin balance with TOKEN; otherwise the
     * profile is fetched and its callback fills the header.
     */
    public void callProfileAPI() {
        if (SingletonUserInfo.getInstance().getUserDetails() != null) {
            setUserLastVisited(SingletonUserInfo.getInstance().getUserDetails());
            Utils.callUpdateCoins(TOKEN);
        } else {
            callProfileDetails();
        }
    }

    /**
     * Fetches the artist config under the progress bar. Every outcome ends in callBucketAPI, so
     * the drawer and first fragment are built whether or not a config arrives; once a config is
     * cached the guard makes the call do nothing.
     */
    public void callConfig() {
        if (artistConfig == null) {
            progressBar.show();
            Call<Login> apiCall = ApiClient.get().getConfig("5c1413eb96988acb696513b3", "android", "1.0.9");
            apiCall.enqueue(new RestCallBack<Login>() {
                @Override
                public void onResponseSuccess(Response<Login> response) {
                    progressBar.dismiss();
                    if (response.body() != null && response.body().status_code == 200) {
                        Log.d(TAG, "" + response.body().data);
                        if (response.body().data != null) {
                            if (response.body().data.artistconfig != null) {
                                // checkConfigUpdated must run first: it compares the new
                                // timestamps with the stored ones, which setUserLastVisitedTime
                                // then overwrites.
                                checkConfigUpdated(response.body().data.artistconfig);
                                setUserLastVisitedTime(response.body().data.artistconfig);
                                // The version dialog shows when the server's version name differs
                                // from "1.0.9" or its version number is not 10. Example: name
                                // "1.0.9" with number 11 shows it; a null name with number 10 does
                                // not.
                                if ((response.body().data.artistconfig.android_version_name != null && !response.body().data.artistconfig.android_version_name.equals("1.0.9"))
                                        || response.body().data.artistconfig.android_version_no != 10) {
                                    Utils.appVersionDialog(context, response.body().data.artistconfig);
                                    // Each time the dialog appears, the analytics library is told
                                    // whether this is an existing, logged-in user.
                                    if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                                        MoEHelper.getInstance(getApplicationContext()).setExistingUser(true);
                                    } else {
                                        MoEHelper.getInstance(getApplicationContext()).setExistingUser(false);
                                    }
                                }
                            } else {
                                // Reached only with a null config: null is stored as the static
                                // artistConfig and the helper skips the header update.
                                setUserLastVisitedTime(response.body().data.artistconfig);
                            }
                        }
                        callBucketAPI();
                    } else {
                        callBucketAPI();
                        // A non-200 or null body still loads the menu, then shows the server
                        // message or the generic error text.
                        Utils.DialogOneButton(context, getString(R.string.str_info), response.body() != null ? response.body().message : getString(R.string.str_something_wrong), true);
                    }
                }

                @Override
                public void onResponseFailure(int errorCode, String errorMessage) {
                    // On failure the header falls back to the config the singleton kept from an
                    // earlier success; without one, the last-seen line is hidden.
                    progressBar.dismiss();
                    lastSeenLayout.setVisibility(View.VISIBLE);
                    View headerView = navigationView.getHeaderView(0);
                    tvLastVisit = headerView.findViewById(R.id.tvLastVisit);
                    callBucketAPI();
                    if (SingletonUserInfo.getInstance().getArtistConfig() != null) {
                        tvLastVisit.setVisibility(View.VISIBLE);
                        tvLastVisit.setText("Ava Stone Last Seen: " + SingletonUserInfo.getInstance().getArtistConfig().artist.date_diff_for_human);
                        tv_version.setText("v".concat(SingletonUserInfo.getInstance().getArtistConfig().android_version_name != null ? SingletonUserInfo.getInstance().getArtistConfig().android_version_name : ""));
                    } else {
                        tvLastVisit.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Sets the live-stream URL from the config key, or from the str_key resource when the key is
     * null or empty, saves it with commit, a synchronous write, and starts a passive live check.
     * Nothing is saved or checked when the resulting URL is empty.
     */
    private void setLiveKeys(ArtistConfig artistConfig) {
        try {
            if (artistConfig.key != null && artistConfig.key.length() > 0) {
                ApiClient.setLiveStreamUrl(artistConfig.key);
                if (ApiClient.LIVE_STREAM_URL.length() > 0) {
                    PPSharedPreference.getInstance().getSharedPreferences().edit().putString("pref_live_stream_url", ApiClient.LIVE_STREAM_URL).commit();
                    checkCelebIsLiveNow();
                }
            } else {
                ApiClient.setLiveStreamUrl(context.getResources().getString(R.string.str_key));
                if (ApiClient.LIVE_STREAM_URL.length() > 0) {
                    PPSharedPreference.getInstance().getSharedPreferences().edit().putString("pref_live_stream_url", ApiClient.LIVE_STREAM_URL).commit();
                    checkCelebIsLiveNow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets three flags saying whether buckets, gifts and packages changed since the last stored
     * config. Each flag is written only when an earlier timestamp is stored, so on a first run
     * they keep their prior value, false by default where callBucketAPI reads it. Example: stored
     * "A" and new "B" set true; new "A" or null set false.
     */
    private void checkConfigUpdated(ArtistConfig config) {
        if (PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_buckets", "").length() > 0) {
            if (config.last_updated_buckets != null
                    && !config.last_updated_buckets.equals(PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_buckets", ""))) {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_buckets_updated", true).apply();
            } else {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_buckets_updated", false).apply();
            }
        }
        if (PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_gifts", "").length() > 0) {
            if (config.last_updated_gifts != null
                    && !config.last_updated_gifts.equals(PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_gifts", ""))) {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_gift_updated", true).apply();
            } else {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_gift_updated", false).apply();
            }
        }
        if (PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_packages", "").length() > 0) {
            if (config.last_updated_packages != null
                    && !config.last_updated_packages.equals(PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_packages", ""))) {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_pkg_updated", true).apply();
            } else {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_pkg_updated", false).apply();
            }
        }
    }

    private void callProfileDetails() {
        // Fetches the profile with TOKEN; a 200 with a customer fills the header and other status
        // codes are ignored.
        Call<Login> apiCall = PostApiClient.get().getUserProfile(TOKEN, "1.0.9");
        apiCall.enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.customer != null) {
                            setUserLastVisited(response.body().data.customer);
                        }
                    }
                } else {
                    // A null body is handed to onResponseFailure with the HTTP code, so the user
                    // sees the generic error toast.
                    onResponseFailure(response.code(), getString(R.string.str_something_wrong));
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setUserLastVisitedTime(ArtistConfig artistConfig) {
        // The static artistConfig is replaced even when the argument is null.
        this.artistConfig = artistConfig;
        try {
            // The last-seen block becomes visible even for a null config.
            lastSeenLayout.setVisibility(View.VISIBLE);
            if (artistConfig != null) {
                // These three timestamps are what checkConfigUpdated compares against on the next
                // config response.
                PPSharedPreference.getInstance().getSharedPreferences().edit().putString("last_updated_buckets", artistConfig.last_updated_buckets).apply();
                PPSharedPreference.getInstance().getSharedPreferences().edit().putString("last_updated_gifts", artistConfig.last_updated_gifts).apply();
                PPSharedPreference.getInstance().getSharedPreferences().edit().putString("last_updated_packages", artistConfig.last_updated_packages).apply();
                SingletonUserInfo.getInstance().setArtistConfigDetails(artistConfig);
                tvLastVisit = navigationView.getHeaderView(0).findViewById(R.id.tvLastVisit);
                // A null human-readable date hides the line; a null artist throws, and the catch
                // below skips the rest of the header update.
                if (artistConfig.artist.date_diff_for_human != null) {
                    tvLastVisit.setVisibility(View.VISIBLE);
                    tvLastVisit.setText("Ava Stone Last Seen: " + artistConfig.artist.date_diff_for_human);
                } else {
                    tvLastVisit.setVisibility(View.GONE);
                }
                ViewUtils.setText(tv_version, "v" + artistConfig.android_version_name);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the user picture and sets up the user details.
     */

    private void setUserLastVisited(UserData customer) {
        lastSeenLayout.setVisibility(View.VISIBLE);

        // A null picture passed to putString removes the pref_user_image key rather than storing a
        // value.
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("pref_user_image", customer.picture).apply();
        setUpUserDetails(customer);
    }

    /**
     * Set up user details.
     */
    public void setUpUserDetails(UserData customer) {
        try {
            // Header views are looked up again on each call so the static fields point at the
            // current header.
            View headerView = navigationView.getHeaderView(0);
            imgUser = headerView.findViewById(R.id.imgUser);
            tvUserName = headerView.findViewById(R.id.tvUserName);
            tvUserEmail = headerView.findViewById(R.id.tvUserEmail);
            pbUserImage = headerView.findViewById(R.id.pbUserImage);
            tvXpCount = headerView.findViewById(R.id.tvXpCount);
            progressBarCoins = headerView.findViewById(R.id.progressBarCoins);
            if (customer.picture != null) {
                // The progress bar shows while the avatar loads and hides on failure or
                // completion.
                ImageLoader.getInstance().displayImage(customer.picture, imgUser, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pbUserImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pbUserImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (pbUserImage != null) {
                            pbUserImage.setVisibility(View.GONE);
                        }
                        if (imgUser != null) {
                            imgUser.setVisibility(View.VISIBLE);
                        }
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Percent of bytes received: 512 of 2048 gives 25.0, which rounds to 25.
                        float progr = current * 100.0f / total;
                        pbUserImage.setProgress(Math.round(progr));
                    }
                });
            } else {
                // With no picture URL the default user drawable is shown and the loader is not
                // used.
                ImageUtils.loadDrawableImage(imgUser, R.drawable.user);
            }

            // An email is shown with its "Fanhub Id: " prefix; a null or empty one hides the line.
            if (customer.email != null && customer.email.length() > 0) {
                tvUserEmail.setVisibility(View.VISIBLE);
                ViewUtils.setText(tvUserEmail, "Fanhub Id: " + customer.email);
            } else {
                tvUserEmail.setVisibility(View.GONE);
            }
            if (customer.first_name != null) {
                // First name, plus a space and last name when present: first "A" and last "B" give
                // "A B", while a null last name gives "A".
                ViewUtils.setText(tvUserName, customer.first_name.concat(customer.last_name != null ? " " + customer.last_name : ""));
            } else {
                tvUserName.setText("");
            }

            // The balance text must parse as a long: a positive value is shown, zero or negative
            // shows "0", and non-numeric text throws into the outer catch, which also skips the
            // analytics attributes below.
            if (SingletonUserInfo.getInstance().getWalletBalance()!=null&&
                    Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance())>0){
                ViewUtils.setText(tvXpCount, SingletonUserInfo.getInstance().getWalletBalance());
            }else {
                ViewUtils.setText(tvXpCount, "0");
            }
            // User attributes go to analytics only after the header is filled.
            MoEngageUtil.setUserAttributes(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between the cached bucket list and a network fetch. The cache is used only when
     * is_buckets_updated is false and the singleton list is non-empty, building the first fragment
     * and drawer at once; otherwise menuApiCall runs and its callbacks dismiss the progress bar
     * shown here.
     */
    private void callBucketAPI() {
        progressBar.show();
        if (!PPSharedPreference.getInstance().getSharedPreferences().getBoolean("is_buckets_updated", false)) {
            if (SingletonUserInfo.getInstance().getBucketDataList() != null && SingletonUserInfo.getInstance().getBucketDataList().size() > 0) {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                screenNavigation();
                navigationMenuAdapter = new NavigationMenuAdapter(context, SingletonUserInfo.getInstance().getBucketDataList(), this);
                recycle_view.setAdapter(navigationMenuAdapter);
            } else {
                menuApiCall();
            }
        } else {
            menuApiCall();
        }
    }

    /**
     * Fetches the menu buckets. A 200 with a non-empty list replaces the static list, saves it to
     * the singleton and rebuilds the drawer; a non-200 status only dismisses the progress bar.
     */
    private void menuApiCall() {
        Call<MenuBucket2> apiCall = ApiClient.get().getMenuBuckets("5c1413eb96988acb696513b3", "android", "1.0.9");
        apiCall.enqueue(new RestCallBack<MenuBucket2>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket2> response) {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.list.size() > 0) {
                            bucketList = response.body().data.list;
                            SingletonUserInfo.getInstance().saveBucketDataList(bucketList);
                            SingletonUserInfo.getInstance().setBucketMenuList(response.body().data.list);
                            setAdapter();
                        }
                        // Runs after any 200, even with an empty list, so a fragment is still
                        // chosen.
                        screenNavigation();
                    }
                } else {
                    // A null body goes through onResponseFailure, which still runs
                    // screenNavigation so the screen is not left without a fragment.
                    onResponseFailure(response.code(), getString(R.string.str_something_wrong));
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMessage) {
                progressBar.dismiss();
                screenNavigation();
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shows a short toast using the custom_toast layout; errors while inflating or showing it are
     * logged.
     */
    private void showLiveNowToast() {
        try {
            // Inflate our custom view
            View toastLayout = getLayoutInflater().inflate(R.layout.custom_toast, null);

            // Create a new toast
            Toast toast = new Toast(getApplicationContext());

            // Set the duration of the toast to be appear
            toast.setDuration(Toast.LENGTH_SHORT);

            // Set the view of the toast
            toast.setView(toastLayout);

            // show the custom toast
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the first screen from Appconstants.DeepLink. The links top-fans, ask and music load
     * the pager at page 0 and then open their own activity on top; any other value is matched
     * against bucket codes. A link is cleared once used, so later calls fall back to the default
     * page.
     */
    private void screenNavigation() {
        if (Appconstants.DeepLink.equalsIgnoreCase("top-fans")) {
            Appconstants.DeepLink = "";
            fragmentPager = new FragmentCustomViewPger(context, 0);
            // The pager is loaded under the started activity, so going back from it lands on the
            // pager.
            LoadFragment(fragmentPager);
            startActivity(new Intent(this, TopFanActivity.class));
        } else if (Appconstants.DeepLink.equalsIgnoreCase("ask")) {
            Appconstants.DeepLink = "";
            fragmentPager = new FragmentCustomViewPger(context, 0);
            LoadFragment(fragmentPager);
            startActivity(new Intent(this, AskActivity.class));
        } else if (Appconstants.DeepLink.equalsIgnoreCase("music")) {
            fragmentPager = new FragmentCustomViewPger(context, 0);
            LoadFragment(fragmentPager);
            Intent i = new Intent(context, PodcastDetailViewActivity.class);
            i.putExtra("TITLE_ALBUM", Appconstants.AlbumTitle);
            i.putExtra("CAPTION_ALBUM", Appconstants.AlbumCaption);
            i.putExtra("DATE_ALBUM", Appconstants.AlbumDate);
            i.putExtra("COVER_ALBUM", Appconstants.AlbumCover);
            i.putExtra("COUNT_ALBUM", Appconstants.AlbumCount);
            i.putExtra("BUCKET_ID", Appconstants.Bucket_Id);
            // BUCKET_CODE receives the deep link before it is cleared on the next lines; swapping
            // the order would send an empty code.
            i.putExtra("BUCKET_CODE", Appconstants.DeepLink);
            i.putExtra("PARENT_ID", Appconstants.Parent_Id);
            i.putExtra("content_id", Appconstants.Content_Id);
            Appconstants.DeepLink = "";
            // NEW_TASK with SINGLE_TOP: an instance already on top of the task is reused instead
            // of stacking a second one.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(i);
        } else {
            if (SingletonUserInfo.getInstance().getBucketDataList()!=null){
                if (SingletonUserInfo.getInstance().getBucketDataList().size() > 0) {
                    // Local variable that shadows the field; it records the social-life index as
                    // the fallback page.
                    int pagerPosition = 0;
                    for (int i = 0; i <= SingletonUserInfo.getInstance().getBucketDataList().size() - 1; i++) {
                        // Trace with codes [videos, social-life, photos]: an empty link stops at
                        // index 1. Link "photos" records 1 as fallback and matches at 2. Link
                        // "xyz" matches nothing, so at the last index the pager opens at fallback
                        // 1, or at 0 when no social-life bucket exists.
                        if ((Appconstants.DeepLink.length() == 0 && SingletonUserInfo.getInstance().getBucketDataList().get(i).code.equalsIgnoreCase("social-life"))) {
                            fragmentPager = new FragmentCustomViewPger(context, i);
                            LoadFragment(fragmentPager);
                            break;
                        } else if (Appconstants.DeepLink.equalsIgnoreCase(SingletonUserInfo.getInstance().getBucketDataList().get(i).code)) {
                            // A matched bucket link also resets Z_ISLIVE and the from_live
                            // preference before the pager opens.
                            Appconstants.Z_ISLIVE = false;
                            Appconstants.DeepLink = "";
                            PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("from_live", false).apply();
                            fragmentPager = new FragmentCustomViewPger(context, i);
                            LoadFragment(fragmentPager);
                            break;
                        } else if (SingletonUserInfo.getInstance().getBucketDataList().get(i).code.equalsIgnoreCase("social-life")) {
                            pagerPosition = i;
                        }
                        // Reached on the last index only when no earlier branch broke out of the
                        // loop.
                        if (SingletonUserInfo.getInstance().getBucketDataList().size() - 1 == i) {
                            fragmentPager = new FragmentCustomViewPger(context, pagerPosition);
                            LoadFragment(fragmentPager);
                            break;
                        }

                    }


                } else {
                    Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Shows one fragment in fragment_container, tagged by its class's simple name. A new class is
     * added and the active fragment hidden; when that tag already exists, the existing instance is
     * shown instead of targets, and for the pager the stored pagerPosition is selected after 300
     * ms. commitAllowingStateLoss lets this run from network callbacks after state is saved.
     */
    public void LoadFragment(Fragment targets) {
        try {
            String simpleName = targets.getClass().getSimpleName();
            Fragment fragment = fm.findFragmentByTag(simpleName);
            if (fragment == null) {
                if (active != null) {
                    fm.beginTransaction().hide(active).add(R.id.fragment_container, targets, simpleName)
                            .commitAllowingStateLoss();
                } else {
                    fm.beginTransaction().add(R.id.fragment_container, targets, simpleName)
                            .commitAllowingStateLoss();
                }
            } else {
                fm.beginTransaction().hide(active).show(fragment).commitAllowingStateLoss();
                if (targets.getClass().getSimpleName().equals(fragmentPager.getClass().getSimpleName())) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragmentPager.setCurrentPage(pagerPosition);
                        }
                    }, 300);
                }
            }
            // Applies the transactions at once, so isVisible checks in onBackPressed see the new
            // state.
            fm.executePendingTransactions();
            // active becomes targets even when an existing instance with the same tag was the one
            // shown.
            active = targets;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Reuses the current pager fragment when there is one; the constructor position applies only
     * when it is first created, otherwise LoadFragment selects the stored pagerPosition after
     * showing it.
     */
    public void LoadPagerFragment(int position) {
        if (fragmentPager == null) {
            fragmentPager = new FragmentCustomViewPger(context, position);
        }
        this.pagerPosition = position;
        LoadFragment(fragmentPager);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every notification from this app is cleared on each resume.
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        Utils.setFirebaseAndGA(screenName);

        // Login and logout entries are refreshed on every resume, so a login or logout done in
        // another screen shows on return.
        setUpLoginLogOutOptions();

        // Logged-in users online get a passive live check, or a token fetch first when no token or
        // uid is stored.
        if (Utils.isNetworkAvailable(context)) {
            if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                if (PPSharedPreference.getInstance().getSharedPreferences().getString("agora_token", "").length() != 0
                        && PPSharedPreference.getInstance().getSharedPreferences().getString("agora_random_uid", "").length() != 0) {
                    checkCelebIsLiveNow();
                } else {
                    callAgoraToken();
                }
            }
        }
        // The feedback dialog opens whenever Appconstants.feedback is true on resume.
        if (Appconstants.feedback) {
            Utils.showFeedbackDialog(context, "");
        }
    }

    private void callAgoraToken() {
        callApiGetAgoraToken();
    }

    /**
     * Makes a new random uid and stores it before the request, then asks for a live token bound to
     * that uid. A non-empty token is stored under agora_token; the first success in this activity
     * also runs the passive live check, later ones only store the token. A failed request still
     * leaves the new uid stored.
     */
    private void callApiGetAgoraToken() {

        UID = Utils.getRandomUidNumber();
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("agora_random_uid", "" + HomeScreen.UID).apply();
        Call<AgoraMain> apiCall = PostApiClient.get().getAgoraAuthToken(TOKEN, "" + UID, "5c1413eb96988acb696513b3", "android",
                "1.0.9", getResources().getString(R.string.str_key));
        apiCall.enqueue(new RestCallBack<AgoraMain>() {
            @Override
            public void onResponseSuccess(Response<AgoraMain> response) {
                if (response.body() != null && response.body().status_code == 200) {
                    if (response.body().data != null && response.body().data.token != null && response.body().data.token.length() > 0) {
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("agora_token", response.body().data.token).apply();
                        if (!isCallOnce){
                            isCallOnce = true;
                            checkCelebIsLiveNow();
                        }
                    }
                } else {
                    Toast.makeText(context, response.body() != null ? response.body().message : getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Toggles login, logout, email and balance views by the singleton's login state; a view that
     * is not yet bound throws into the catch, which leaves the rest unchanged.
     */
    private void setUpLoginLogOutOptions() {
        try {
            if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                tv_LogIn.setVisibility(View.GONE);
                tv_LogOut.setVisibility(View.VISIBLE);
                tvUserEmail.setVisibility(View.VISIBLE);
                balanceLayout.setVisibility(View.VISIBLE);
            } else {
                tv_LogIn.setVisibility(View.VISIBLE);
                tv_LogOut.setVisibility(View.GONE);
                tvUserEmail.setVisibility(View.GONE);
                balanceLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Back closes layers in order: the banner, then the drawer. On the pager or menu fragment it
     * asks to exit, and from any other fragment it returns to the pager at page 0.
     */
    @Override
    public void onBackPressed() {

        if (linearDialogGreetParent.getVisibility() == View.VISIBLE) {
            hideGreet();
        } else {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawers();
            } else {
                // Missing fragments are created so the isVisible checks have objects to query; a
                // fragment that was never added reports not visible.
                if (fragmentPager == null) {
                    fragmentPager = new FragmentCustomViewPger(context, 0);
                }
                if (fragmentMenu == null) {
                    fragmentMenu = new FragmentMenu();
                }
                if (fragmentPager.isVisible() || fragmentMenu.isVisible()) {
                    dialogExitFromApp();
                } else {
                    LoadPagerFragment(0);
                }
            }

        }

    }
    /**
     * Only a non-null reward with a positive coin count shows the dialog with its description;
     * null or zero does nothing.
     */
    public void showRewardDialog(Reward rewards) {
        if (rewards != null) {
            if (rewards.coins > 0)
                Utils.showRewardDialog(context, rewards.description);
        }
    }

    /**
     * Exit confirmation in the app's dialog theme and font. Yes finishes every activity in the
     * task and ends the process; No only dismisses. Both answers are logged with the dialog title.
     */
    private void dialogExitFromApp() {
        final LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.DialogeTheme));
        View dialogView = inflater.inflate(R.layout.alert_dialog_two, null);
        final TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        Button btnOne = dialogView.findViewById(R.id.btn_cancle);
        Button btnTwo = dialogView.findViewById(R.id.btn_yes);
        type = Typeface.createFromAsset(getAssets(),
                "Montserrat-Regular.ttf");
        tvTitle.setTypeface(type);
        btnTwo.setTypeface(type);
        btnOne.setTypeface(type);
        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.actionDialog(tvTitle.getText().toString(), "YES");
                try {
                    HomeScreen.this.finishAffinity();
                    // System.exit also runs from the catch, so the process ends even if
                    // finishAffinity throws.
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(0);
                }
            }
        });
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoEngageUtil.actionDialog(tvTitle.getText().toString(), "NO");
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog.show();
    }

    // show Ad
    private void showInterstitialAd() {
        // The ad shows only once one has finished loading; otherwise nothing happens.
        if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
        } else {
            MoEngageUtil.actionClicked("Exit Ad Shown");
            mInterstitialAd.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Any open drawer is closed first, whatever view was tapped.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        }
        switch (v.getId()) {
            case R.id.tv_feedback: {
                MoEngageUtil.actionClicked("Home_Drawer_Feedback_Option");
                startActivity(ActivityFeedback.makeIntent());
                break;
            }
            case R.id.tvRetryMessage: {
                try {
                    if (Utils.isNetworkAvailable(context)) {
                        // A null static bucket list means the menu has not loaded in this process
                        // or was cleared in onDestroy, so it is fetched; otherwise the menu
                        // fragment is shown.
                        if (bucketList == null) {
                            progressBar.show();
                            callBucketAPI();
                        } else {
                            if (fragmentMenu == null) {
                                fragmentMenu = new FragmentMenu();
                            }
                            LoadFragment(fragmentMenu);
                        }
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // on failure, continue with the top fans screen
            }

            case R.id.tv_view_more_topfans: {
                MoEngageUtil.actionClicked("Home_ViewMore_Fans");

                startActivity(new Intent(this.context, TopFanActivity.class));
                break;
            }
            case R.id.tv_LogIn: {
                MoEngageUtil.actionClicked("Home_Drawer_Login_Option");
                startActivity(new Intent(context, LoginActivityNew.class));
                break;
            }
            case R.id.tv_LogOut: {
                Utils.AlertDialogLogOut(context, getString(R.string.str_logout_msg));
                break;
            }
            case R.id.tv_Home: {
                MoEngageUtil.actionClicked("Home_Drawer_Home_Option");
                if (fragmentMenu == null) {
                    fragmentMenu = new FragmentMenu();
                }
                LoadFragment(fragmentMenu);
                break;
            }
            case R.id.tv_Profile: {
                MoEngageUtil.actionClicked("Home_Drawer_Profile_Option");
                startActivity(ProfileActivityNew.makeIntent());
                break;
            }
            case R.id.tv_Wallet: {
                // Token read again from preferences, so a login made after onCreate is seen here.
                TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
                if (TOKEN.length() > 0) {
                    startActivity(new Intent(context, WalletActivity.class));
                    MoEngageUtil.actionClicked("Home_Drawer_Wallet_Option");
                } else {
                    Utils.AlertDialogTwoButton(context);
                }
                break;
            }
            case R.id.tv_web_label: {
                // Guards the remote config reference before reading web_url and web_label.
                if (RazrApplication.mFirebaseRemoteConfig != null) {
                    Utils.openWebView(context, RazrApplication.mFirebaseRemoteConfig.getString("web_url"), RazrApplication.mFirebaseRemoteConfig.getString("web_label"));
                } else {
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.imgLogo: {
                Utils.openWebView(context, "http://www.fanhub.example/", "FANHUB");
                break;
            }
            case R.id.ibClose: {
                layoutBalanceAlert.setVisibility(View.GONE);
                break;
            }
            case R.id.tvRecharge: {
                layoutBalanceAlert.setVisibility(View.GONE);
                // A build-time boolean resource picks the wallet screen or the coin purchase
                // screen; either way the balance alert is hidden first.
                if (context.getResources().getBoolean(R.bool.paytm_build)) {
                    context.startActivity(new Intent(context, WalletActivity.class));

                } else {
                    startActivity(new Intent(context, ActivityPurchaseCoins.class));
                }
                break;
            }
            case R.id.tv_Gifts: {
                Toast.makeText(context, "Coming soon!", Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.tv_Support: {
                MoEngageUtil.actionClicked("Home_Drawer_HelpSupport_Option");
                startActivity(HelpSupportActivity.makeIntent());
                break;
            }


            default: {
                break;

            }

        }

    }

    /**
     * Runs only for users with a token. low_balance_alert_msg replaces the alert title when set,
     * and the alert shows when the wallet balance is below low_balance_alert_key. Example: balance
     * "40" with threshold "50" shows it, while "60" hides it; a null balance hides it, and an
     * empty threshold leaves it unchanged.
     */
    private void showBalanceAlert() {
        if (SingletonUserInfo.getInstance().getUserToken().length() > 0) {
            if (RazrApplication.mFirebaseRemoteConfig.getString("low_balance_alert_msg").length() > 0) {
                ViewUtils.setText(tvMsgTitle, RazrApplication.mFirebaseRemoteConfig.getString("low_balance_alert_msg"));

            }
            String threshold_limit_balance_coins = RazrApplication.mFirebaseRemoteConfig.getString("low_balance_alert_key");
            if (threshold_limit_balance_coins.length() > 0) {
                if (SingletonUserInfo.getInstance().getWalletBalance() != null &&
                        Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance())< Long.parseLong(threshold_limit_balance_coins)) {
                    layoutBalanceAlert.setVisibility(View.VISIBLE);
                } else {
                    layoutBalanceAlert.setVisibility(View.GONE);
                }

            }
            // The ecommerce option is set up in the same pass, and only for users with a token.
            showEcommerceOption();
        }
    }
    /**
     * Shows the ecommerce icon when isWebEnabled is true; a tap opens web_url only when it is
     * non-empty. The icon is never hidden here.
     */
    private void showEcommerceOption(){
        if(RazrApplication.mFirebaseRemoteConfig.getBoolean("isWebEnabled")){
            if(ivEcommerce!=null){
                ivEcommerce.setVisibility(View.VISIBLE);
                ivEcommerce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RazrApplication.mFirebaseRemoteConfig.getString("web_url").length()>0){
                            Utils.openWebView(context, RazrApplication.mFirebaseRemoteConfig.getString("web_url"), "");
                        } }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 999 only shows a toast when the result is not RESULT_OK; all other codes go
        // to the superclass, which passes them on to fragments.
        if (requestCode == 999) {
            if (resultCode ==RESULT_OK){

            }else {
                Toast.makeText(this,"Draw over other app permission not available. Closing the application",Toast.LENGTH_SHORT).show();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The static list is dropped, so the next instance reloads the menu unless the singleton
        // still holds one.
        bucketList = null;


        // Stops audio streaming: unsubscribes callbacks, stops playback, turns off its
        // notification, stops the service and unregisters the receiver. One try covers all steps,
        // so a failure skips the rest but super.onDestroy still runs.
        AudioStreamingManager audioStreamingManager = AudioStreamingManager.getInstance(context);
        if (audioStreamingManager != null) {
            try {
                audioStreamingManager.unSubscribeCallBack();
                audioStreamingManager.onStop();
                audioStreamingManager.setShowPlayerNotification(false);
                Intent intent = new Intent(context, AudioStreamingService.class);
                context.stopService(intent);
                getApplication().unregisterReceiver(new AudioStreamingReceiver());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    /**
     * Drawer menu callback; only viewType 0 carries a BucketDetails, and double taps are ignored.
     * top-fans, ask and music open their own activities, while any other code shows the pager at
     * groupPosition, reusing an existing pager and selecting the page through pagerPosition.
     */
    @Override
    public void clickOnItem(int viewType, int groupPosition, Object data) {
        if (!Utils.isDoubleClick()) {
            if (viewType == 0) {
                BucketDetails bucketDetails = (BucketDetails) data;
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawers();
                }
                switch (bucketDetails.code) {
                    case "top-fans":
                        MoEngageUtil.actionClicked("Home_Drawer_Top10_Option");
                        startActivity(new Intent(this.context, TopFanActivity.class));
                        break;
                    case "ask":
                        MoEngageUtil.actionClicked("Home_Drawer_Ask_Option");
                        startActivity(new Intent(this, AskActivity.class)
                                .putExtra("BUCKET_ID", bucketDetails._id)
                                .putExtra("BUCKET_CODE", bucketDetails.code)
                        );
                        break;
                    case "music":
                        MoEngageUtil.actionClicked("Home_Drawer_Music_Option");
                        // Music needs a non-empty TOKEN; logged-out users get the login prompt
                        // instead.
                        if (TOKEN.length() > 0) {
                            startActivity(new Intent(this, PodcastListActivity.class).putExtra("BUCKET_ID", bucketDetails._id).putExtra("BUCKET_TYPE", bucketDetails.code)
                                    .putExtra("Album_Name", bucketDetails.caption));
                        } else {
                            Utils.AlertDialogTwoButton(context);
                        }
                        break;
                    default: {
                        if (fragmentPager == null) {
                            fragmentPager = new FragmentCustomViewPger(context, groupPosition);
                        }
                        this.pagerPosition = groupPosition;
                        LoadFragment(fragmentPager);
                        break;
                    }

                }
            }
        }
    }

    /**
     * The TOP_FANS table, the top-fans cache written in topFansInfo, is not cleared.
     */
    public void clearLocalUserData() {
        // Purges the user tables listed by handler constant or number, resets the header to its
        // placeholder name and picture, and refreshes the login and logout entries.
        try {
            SqliteDBHandler.getInstance().deleteAllData(SqliteDBHandler.PURCHASED_CONTENT);
            SqliteDBHandler.getInstance().deleteAllData(2);
            SqliteDBHandler.getInstance().deleteAllData(5);
            SqliteDBHandler.getInstance().deleteAllData(6);
            SqliteDBHandler.getInstance().deleteAllData(4);
            SqliteDBHandler.getInstance().deleteAllData(3);
            SqliteDBHandler.getInstance().deleteAllData(7);
            SqliteDBHandler.getInstance().deleteAllData(8);
            SqliteDBHandler.getInstance().deleteAllData(9);
            SqliteDBHandler.getInstance().deleteAllData(10);
            SqliteDBHandler.getInstance().deleteAllData(11);
            SqliteDBHandler.getInstance().deleteAllData(13);
            SqliteDBHandler.getInstance().deleteAllData(14);

            SingletonUserInfo.getInstance().clearUserDetails();
            if (tvUserName != null) {
                tvUserName.setText("User Name");
            }
            if (imgUser != null) {
                ImageUtils.loadDrawableImage(imgUser, R.drawable.user_profile);
            }
            setUpLoginLogOutOptions();

            // A "google" login type also signs out of Firebase; the Facebook logout below runs for
            // every type.
            String type = PPSharedPreference.getInstance().getSharedPreferences().getString("login_type", "");
            if (type.length() > 0) {
                switch (type) {
                    case "google": {
                        FirebaseAuth.getInstance().signOut();
                        break;
                    }
                    default:
                        break;
                }
            }
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes no network request; it clears local data and returns to the login screen through
     * clearLogOutUserData.
     */
    public void callLogOutAPI() {
        clearLogOutUserData();
    }

    /**
     * Clears stored data and the session, then opens the login screen as a new task with
     * CLEAR_TOP. login_type is read after the clears; a value containing "google" also signs out
     * of Firebase, and all three branches open the same screen.
     */
    private void clearLogOutUserData() {
        Utils.deleteAllData();
        clearLogInData();
        USER_LOGIN_TYPE = PPSharedPreference.getInstance().getSharedPreferences().
                getString("login_type", "");
        if (USER_LOGIN_TYPE.contains("facebook")) {
            Intent intent = new Intent(context, LoginActivityNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (USER_LOGIN_TYPE.contains("google")) {
            try {
                FirebaseAuth.getInstance().signOut();
                Intent intent = new Intent(context, LoginActivityNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Intent intent = new Intent(context, LoginActivityNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Resets the singleton session, refreshes the drawer entries, confirms with a toast, reports
     * the logout to analytics, restores the header placeholders and logs out of Facebook.
     */
    private void clearLogInData() {
        SingletonUserInfo.getInstance().clearUserDetails();
        setUpLoginLogOutOptions();
        Toast.makeText(getBaseContext(), "Successfully logged out.", Toast.LENGTH_SHORT).show();
        MoEngageUtil.actionLogOut(getApplicationContext());
        if (tvUserName != null) {
            tvUserName.setText("User Name");
        }
        if (imgUser != null) {
            ImageUtils.loadDrawableImage(imgUser, R.drawable.user);
        }
        LoginManager.getInstance().logOut();
    }

}
