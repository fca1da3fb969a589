/*
 * Robolectric tests for the home screen's actions: the live check and the ripple tap, the promoted
 * banner and web option, the low-balance alert, the drawer items, logout, back handling, the
 * one-time showcase and destroy. Remote settings are published by writing JSON to a temp file and
 * pointing the remote.config system property at it, and the @After clears the property. The
 * started helper reduces each launched intent to a class name or a data URI, so a single equality
 * check covers both screens and links.
 */
package com.jaltanex.sherlynchopra.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.TestSupport;
import com.jaltanex.sherlynchopra.commonclasses.PPSharedPreference;
import com.jaltanex.sherlynchopra.commonclasses.SingletonUserInfo;
import com.jaltanex.sherlynchopra.fragment.FragmentMenu;
import com.jaltanex.sherlynchopra.utils.SqliteDBHandler;
import com.jaltanex.sherlynchopra.utils.Utils;
import com.moe.pushlibrary.MoEHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import backend.Backend;

import static com.jaltanex.sherlynchopra.activity.HomeScreenTest.dialogMessage;
import static com.jaltanex.sherlynchopra.activity.HomeScreenTest.openDialog;
import static com.jaltanex.sherlynchopra.TestSupport.tap;
import static com.jaltanex.sherlynchopra.activity.HomeScreenTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActionsTest {

    @After
    public void unpublish() {
        // Without this, a later test in the same JVM would still see this test's published
        // settings.
        System.clearProperty("remote.config");
    }

    static void publish(JSONObject parameters) throws Exception {
        // The confetti never ends, so frames must not move the clock themselves.
        ShadowChoreographer.setPaused(parameters.optBoolean("is_promotion_enable"));
        // Each call writes a fresh UTF-8 file. Tests publish before building the home screen.
        File file = File.createTempFile("remote-config", ".json");
        Files.write(file.toPath(), parameters.toString().getBytes("UTF-8"));
        System.setProperty("remote.config", file.getPath());
    }

    /**
     * The ripple counts as running when its first child is visible.
     */
    static boolean rippling(HomeScreen home) {
        return home.rippleBackground.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    static String started() {
        Intent intent = TestSupport.nextStarted();
        // Returns null when nothing was started, the class name for an intent with a component,
        // and otherwise the data URI.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    // Live

    @Test
    public void liveCheckForALoggedInUserFetchesTheAgoraTokenAndStartsTheRipple() throws Exception {
        // When the backend reports live and a user is logged in, launch stores a random uid equal
        // to HomeScreen.UID and a non-empty token, and the ripple runs. A tap then opens the live
        // screen.
        Backend backend = TestSupport.serve();
        backend.setLive(true);
        TestSupport.login("token-jonas");
        HomeScreen home = start();

        String uid = PPSharedPreference.getInstance().getSharedPreferences().getString("agora_random_uid", "");
        assertEquals(uid, String.valueOf(HomeScreen.UID));
        assertTrue(PPSharedPreference.getInstance().getSharedPreferences().getString("agora_token", "").length() > 0);
        assertTrue(rippling(home));

        tap(home.rippleBackground);
        assertEquals(ActivityGoLiveAgora.class.getName(), started());
    }

    @Test
    public void notLiveStopsTheRippleAndTheTapExplains() throws Exception {
        TestSupport.serve();
        TestSupport.login("token-jonas");
        // The stream-ended flag set before launch is cleared by the launch check, and no ripple
        // runs. A tap then starts nothing and explains that nobody is live.
        ActivityGoLiveAgora.isLiveStreamEnd = true;
        HomeScreen home = start();
        assertFalse(rippling(home));
        assertFalse(ActivityGoLiveAgora.isLiveStreamEnd);

        tap(home.rippleBackground);
        assertNull(started());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_not_live_msg), dialogMessage());
    }

    @Test
    public void anEndedStreamReopensTheLiveScreenDirectly() throws Exception {
        TestSupport.serve();
        TestSupport.login("token-jonas");
        HomeScreen home = start();
        // Setting the flag after launch makes the tap open the live screen straight away.
        ActivityGoLiveAgora.isLiveStreamEnd = true;
        tap(home.rippleBackground);
        assertEquals(ActivityGoLiveAgora.class.getName(), started());
    }

    @Test
    public void aSecondTapWhileTheCheckRunsIsRefused() throws Exception {
        TestSupport.serve();
        TestSupport.login("token-jonas");
        HomeScreen home = start();
        // The clicks go through performClick without settling, so the first check is still waiting
        // when the second click arrives and gets the in-progress toast.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.rippleBackground.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        home.rippleBackground.performClick();
        assertEquals("Operation is in progress...", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        // The check's answer frees the next tap.
        tap(home.rippleBackground);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_not_live_msg), dialogMessage());
    }

    @Test
    public void rippleTapNeedsALoginAndTheNetwork() {
        TestSupport.serve();
        HomeScreen home = start();
        // Without a login the tap gets the login prompt; offline, it gets the no-network toast
        // instead.
        tap(home.rippleBackground);
        assertEquals("Please login to continue.", dialogMessage());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(home.rippleBackground);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_network_not_available), ShadowToast.getTextOfLatestToast());
    }

    // Promotion banner and web option

    static JSONObject promotion() throws Exception {
        // Tests reuse this object and change single keys with put, for example turning the
        // promotion off or blanking the action URL. The colour list contains a token that is not
        // hex.
        return new JSONObject()
                .put("is_promotion_enable", true)
                .put("holiday_offer_url", "http://127.0.0.1:18080/files/banner.png")
                .put("holiday_offer_msg", "Happy holidays from Ava!")
                .put("holiday_offer_color_list", "FF0000~00FF00~nothex")
                .put("banner_action_url", "http://fanhub.example/offer")
                .put("banner_btn_lbl", "Grab it")
                .put("isWebEnabled", true)
                .put("web_label", "Ava's shop")
                .put("web_url", "http://fanhub.example/shop");
    }

    @Test
    public void publishedPromotionSlidesInTheBannerWithConfetti() throws Exception {
        TestSupport.serve();
        publish(promotion());
        HomeScreen home = start();
        View banner = home.findViewById(R.id.linear_dialog_greet_parent);
        // Waits for the slide-in to finish, at which point the banner is both visible and
        // clickable.
        TestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.isClickable());

        assertEquals("Happy holidays from Ava!", ((TextView) home.findViewById(R.id.tv_dialog_greet_title)).getText().toString());
        assertEquals("Grab it", ((TextView) home.findViewById(R.id.tvBannerLabel)).getText().toString());
        assertTrue(home.findViewById(R.id.tvBannerLabel).isShown());
        View close = home.findViewById(R.id.iv_dialog_greet_dismiss);
        assertTrue(close.isShown());
        // The confetti rains over the backdrop, in the listed colours; a bad token does not stop it.
        assertTrue(((ViewGroup) home.findViewById(R.id.view_greet_back)).getChildCount() > 1);
        TextView webLabel = home.findViewById(R.id.tv_web_label);
        assertEquals(View.VISIBLE, webLabel.getVisibility());
        assertEquals("Ava's shop", webLabel.getText().toString());

        // Tapping the banner opens its action URL. The close button leaves the banner invisible
        // and not clickable, and hides the button itself.
        tap(banner);
        assertEquals("http://fanhub.example/offer", started());

        tap(close);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertFalse(banner.isClickable());
        assertFalse(close.isShown());
    }

    @Test
    public void aBannerWithoutActionHidesOnTapAndBackHidesItToo() throws Exception {
        TestSupport.serve();
        // With an empty action URL the button label is removed from the layout (GONE), and tapping
        // the banner only hides it.
        publish(promotion().put("banner_action_url", ""));
        HomeScreen home = start();
        View banner = home.findViewById(R.id.linear_dialog_greet_parent);
        TestSupport.waitFor(() -> banner.isClickable());
        assertEquals(View.GONE, home.findViewById(R.id.tvBannerLabel).getVisibility());
        tap(banner);
        assertNull(started());
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // A second home screen is reached through the static getInstance. Back hides its banner
        // instead of asking to exit.
        Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen again = HomeScreen.getInstance();
        View second = again.findViewById(R.id.linear_dialog_greet_parent);
        TestSupport.waitFor(() -> second.isClickable());
        again.onBackPressed();
        TestSupport.settle();
        assertEquals(View.INVISIBLE, second.getVisibility());
        assertNull(openDialog());
    }

    @Test
    public void nothingPublishedShowsNoBanner() {
        TestSupport.serve();
        HomeScreen home = start();
        // With no settings published there is no banner and no web label.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.linear_dialog_greet_parent).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_web_label).getVisibility());
    }

    // Low balance

    @Test
    public void aBalanceBelowTheThresholdShowsTheAlertOnTheNextLaunch() throws Exception {
        // The user is seeded with 20 coins against a threshold of "50". The first launch shows no
        // alert and the next launch shows the published message, so the alert uses a balance known
        // from an earlier launch.
        TestSupport.serve(seed -> seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("coins", 20));
        TestSupport.login("token-jonas");
        publish(new JSONObject().put("low_balance_alert_key", "50").put("low_balance_alert_msg", "Only a few coins left!")
                .put("isWebEnabled", true).put("web_url", "http://fanhub.example/shop"));
        HomeScreen first = start();
        assertEquals(View.GONE, first.findViewById(R.id.layoutBalanceAlert).getVisibility());

        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutBalanceAlert).getVisibility());
        assertEquals("Only a few coins left!", ((TextView) home.findViewById(R.id.tvMsgTitle)).getText().toString());
        // The shop icon opens the web URL, and Recharge opens coin purchase and hides the alert.
        tap(home.findViewById(R.id.ivEcommerce));
        assertEquals("http://fanhub.example/shop", started());

        tap(home.findViewById(R.id.tvRecharge));
        assertEquals(ActivityPurchaseCoins.class.getName(), started());
        assertEquals(View.GONE, home.findViewById(R.id.layoutBalanceAlert).getVisibility());

        HomeScreen closing = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // The close button also hides the alert.
        tap(closing.findViewById(R.id.ibClose));
        assertEquals(View.GONE, closing.findViewById(R.id.layoutBalanceAlert).getVisibility());
    }

    @Test
    public void aBalanceAtTheThresholdShowsNoAlert() throws Exception {
        // A balance of exactly 50 against "50" gives no alert, so only a balance below the
        // threshold triggers it.
        TestSupport.serve(seed -> seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("coins", 50));
        TestSupport.login("token-jonas");
        publish(new JSONObject().put("low_balance_alert_key", "50"));
        start();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.layoutBalanceAlert).getVisibility());
    }

    // Drawer items

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        TestSupport.serve();
        // The promotion is off but the web option stays on, so the web label can be tapped.
        publish(promotion().put("is_promotion_enable", false));
        HomeScreen home = start();
        // Drops any intent started during launch, so each started() call below sees only the
        // preceding tap.
        TestSupport.nextStarted();

        tap(home.findViewById(R.id.tv_feedback));
        assertEquals(ActivityFeedback.class.getName(), started());
        tap(home.findViewById(R.id.tv_LogIn));
        assertEquals(LoginActivityNew.class.getName(), started());
        tap(home.findViewById(R.id.tv_Profile));
        assertEquals(ProfileActivityNew.class.getName(), started());
        tap(HomeScreen.navigationView.getHeaderView(0));
        assertEquals(ProfileActivityNew.class.getName(), started());
        tap(home.findViewById(R.id.tv_Support));
        assertEquals(HelpSupportActivity.class.getName(), started());
        tap(home.findViewById(R.id.tv_web_label));
        assertEquals("http://fanhub.example/shop", started());
        tap(home.findViewById(R.id.imgLogo));
        assertEquals("http://www.fanhub.example/", started());
        tap(home.findViewById(R.id.tv_view_more_topfans));
        assertEquals(TopFanActivity.class.getName(), started());

        tap(home.findViewById(R.id.tv_Gifts));
        // Gifts only shows a toast, and Wallet asks for a login when no user is logged in.
        assertEquals("Coming soon!", ShadowToast.getTextOfLatestToast());
        tap(home.findViewById(R.id.tv_Wallet));
        assertEquals("Please login to continue.", dialogMessage());

        // Home switches to the menu fragment and hides the pager fragment.
        tap(home.findViewById(R.id.tv_Home));
        assertTrue(((FragmentMenu) home.getSupportFragmentManager().findFragmentByTag("FragmentMenu")).isVisible());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("FragmentCustomViewPger").isVisible());
    }

    @Test
    public void walletOpensForALoggedInUserAndRetryReloadsTheMenu() throws Exception {
        TestSupport.serve();
        TestSupport.login("token-jonas");
        HomeScreen home = start();
        // Drops any intent from launch, so the Wallet tap is read alone.
        TestSupport.nextStarted();
        tap(home.findViewById(R.id.tv_Wallet));
        assertEquals(WalletActivity.class.getName(), started());

        // The menu was fetched in this process, so Retry shows it as a list.
        tap(home.findViewById(R.id.tvRetryMessage));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("FragmentMenu").isVisible());
    }

    // Logout

    @Test
    public void logoutClearsTheSessionAndOpensTheLogin() throws Exception {
        TestSupport.serve();
        TestSupport.login("token-jonas");
        HomeScreen home = start();
        // A purchase record is added after launch to show that logout removes it.
        SqliteDBHandler.getInstance().insertData(SqliteDBHandler.PURCHASED_CONTENT, "video-301");
        TestSupport.nextStarted();

        tap(home.findViewById(R.id.tv_LogOut));
        assertEquals(home.getString(R.string.str_logout_msg), dialogMessage());
        ((android.support.v7.app.AlertDialog) openDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
        assertNull(SingletonUserInfo.getInstance().getUserDetails());
        assertEquals("Successfully logged out.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivityNew.class.getName(), started());
        assertEquals("User Name", HomeScreen.tvUserName.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_LogIn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_LogOut).getVisibility());
        assertFalse(Utils.isContentPurchased("video-301"));
        assertEquals(4, SqliteDBHandler.getInstance().getTopFanLeaderBoardList().size());
        assertTrue(MoEHelper.getInstance(null).userAttributes.isEmpty());
    }

    @Test
    public void clearLocalUserDataKeepsTheTopFans() throws Exception {
        TestSupport.serve();
        TestSupport.login("token-jonas");
        HomeScreen home = start();
        SqliteDBHandler.getInstance().insertData(SqliteDBHandler.PURCHASED_CONTENT, "video-301");
        // Calling the clearing method directly gives the same result without a dialog or
        // navigation.
        home.clearLocalUserData();
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
        assertFalse(Utils.isContentPurchased("video-301"));
        assertEquals(4, SqliteDBHandler.getInstance().getTopFanLeaderBoardList().size());
    }

    // Back

    @Test
    public void backClosesTheDrawerThenAsksToExit() {
        TestSupport.serve();
        HomeScreen home = start();
        // The drawer is opened without animation, so it is fully open before the first back press.
        home.drawerLayout.openDrawer(android.support.v4.view.GravityCompat.END, false);
        home.onBackPressed();
        // The drawer slides out as frames are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms give about 960 ms of drawing for the close animation to run out.
        for (int frame = 0; frame < 60; frame++) {
            home.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse(home.drawerLayout.isDrawerOpen(android.support.v4.view.GravityCompat.END));
        assertNull(openDialog());

        // With the drawer closed, back asks to exit, and Cancel dismisses the dialog without
        // finishing.
        home.onBackPressed();
        Dialog exit = openDialog();
        assertEquals("Do you want to exit the app?", ((TextView) exit.findViewById(R.id.tvTitle)).getText().toString());
        exit.findViewById(R.id.btn_cancle).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    // Showcase and destroy

    @Test
    public void showcaseShowsOnlyOnce() {
        TestSupport.serve();
        HomeScreen home = start();
        // The first launch shows the showcase and stores false under showcase_dashboard, read with
        // a default of true. The next launch shows none.
        assertTrue(hasShowcase((ViewGroup) home.getWindow().getDecorView()));
        assertFalse(PPSharedPreference.getInstance().getSharedPreferences().getBoolean("showcase_dashboard", true));

        HomeScreen again = start();
        assertFalse(hasShowcase((ViewGroup) again.getWindow().getDecorView()));
    }

    /**
     * Searches the view tree depth first and returns true at the first TapTargetView.
     */
    static boolean hasShowcase(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TapTargetView
                    || root.getChildAt(i) instanceof ViewGroup && hasShowcase((ViewGroup) root.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void destroyStopsTheAudioStreaming() {
        TestSupport.serve();
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
        TestSupport.settle();
        // Destroying the screen and idling the looper must stop the audio streaming service, which
        // is the next stopped service recorded.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dm.audiostreamer.AudioStreamingService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
