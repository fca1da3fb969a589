/*
 * Robolectric tests that launch HomeScreen through the app's launch intent and check what startup
 * shows and stores. They cover the drawer header labels, the bucket menu and which pager page
 * opens, deep links, the cached buckets and top fans used when the backend is stopped, the
 * logged-in profile and coins, and the hourly device-token post. Every test first calls
 * TestSupport.serve, sometimes with a lambda that edits the JSON seed, then launches through
 * start() and reads results with the static helpers. Tests that launch more than once rely on
 * state surviving between launches: shared preferences, the SQLite cache and static fields such as
 * Appconstants.DeepLink.
 */
package com.jaltanex.sherlynchopra.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.RazrApplication;
import com.jaltanex.sherlynchopra.TestSupport;
import com.jaltanex.sherlynchopra.commonclasses.Appconstants;
import com.jaltanex.sherlynchopra.commonclasses.PPSharedPreference;
import com.jaltanex.sherlynchopra.commonclasses.SingletonUserInfo;
import com.jaltanex.sherlynchopra.fragment.FragmentCustomViewPger;
import com.jaltanex.sherlynchopra.models.BucketDetails;
import com.jaltanex.sherlynchopra.utils.SqliteDBHandler;
import com.jaltanex.sherlynchopra.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Resolves the package's launcher intent, so the activity starts the way the system would
     * start it. It drives HomeScreen through setup() and then calls TestSupport.settle before
     * returning.
     */
    static HomeScreen start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, launcher).setup().get();
        TestSupport.settle();
        return home;
    }

    /**
     * Finds the pager fragment by its tag and casts its root view to ViewPager. The result is the
     * selected index, not necessarily the page scrolled into view.
     */
    static int page(HomeScreen home) {
        FragmentCustomViewPger pager = (FragmentCustomViewPger) home.getSupportFragmentManager().findFragmentByTag("FragmentCustomViewPger");
        return ((ViewPager) pager.getView()).getCurrentItem();
    }

    /**
     * Picks the child whose left edge equals the scroll offset. For example, the second page of a
     * 480-pixel-wide pager has left 480 and matches scrollX 480. Each page is cast to TextView.
     * Returns null if no child lines up, for instance mid-scroll.
     */
    static String shownPage(HomeScreen home) {
        ViewPager pager = (ViewPager) home.getSupportFragmentManager().findFragmentByTag("FragmentCustomViewPger").getView();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return ((TextView) pager.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Reads from header 0 of the static navigationView, so the result reflects the most recently
     * created HomeScreen.
     */
    static String header(int id) {
        return ((TextView) HomeScreen.navigationView.getHeaderView(0).findViewById(id)).getText().toString();
    }

    /**
     * Builds a minimal bucket from its code; "b" yields _id "id-b", code "b" and caption "B".
     */
    static JsonObject bucket(String code) {
        JsonObject bucket = new JsonObject();
        bucket.addProperty("_id", "id-" + code);
        bucket.addProperty("code", code);
        bucket.addProperty("caption", code.toUpperCase());
        return bucket;
    }

    /**
     * Replaces the seed's bucket array, keeping the order of codes. That order is what the pager
     * indexes follow, so "b" in "a", "social-life", "b" is page 2.
     */
    static void buckets(JsonObject seed, String... codes) {
        JsonArray list = new JsonArray();
        for (String code : codes) {
            list.add(bucket(code));
        }
        seed.add("buckets", list);
    }

    /**
     * Checks that the launcher entry is HomeScreen and that launching it leaves the app-wide
     * statics initialised and the live layout visible.
     */
    @Test
    public void launchSetsUpTheAppAndOpensHome() {
        TestSupport.serve();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeScreen.class.getName(), launcher.getComponent().getClassName());

        HomeScreen home = start();

        assertNotNull(Utils.mContext);
        assertNotNull(RazrApplication.mFirebaseRemoteConfig);
        assertNotNull(SqliteDBHandler.getInstance());
        assertFalse(home.isFinishing());
        assertTrue(home.findViewById(R.id.liveRippleLayout).isShown());
        assertEquals(home, HomeScreen.getInstance());
    }

    @Test
    public void artistConfigFillsTheDrawerHeader() {
        TestSupport.serve();
        HomeScreen home = start();

        assertEquals("Ava Stone Last Seen: 2 hours ago", header(R.id.tvLastVisit));
        assertEquals("v1.0.9", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("2024-05-02 10:15:00", PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_buckets", ""));
        assertEquals("ava-live", SingletonUserInfo.getInstance().getArtistConfig().key);
        assertNull(openDialog());
    }

    @Test
    public void anotherVersionOnTheServerOffersTheUpdate() {
        // Changing only artist_config.android_version_no is enough to make startup show the update
        // dialog.
        TestSupport.serve(seed -> seed.getAsJsonObject("artist_config").addProperty("android_version_no", 11));
        start();
        assertEquals("Version 1.0.9 of the app is available.", dialogMessage());
    }

    @Test
    public void withoutTheServerTheCachedConfigFillsTheLabels() {
        // The first launch reads "5 minutes ago" from the server. The default seed is then
        // restored and the backend stopped, so the second launch can only show that value if it
        // came from what the first launch stored. The finally block serves again so later tests
        // have a backend.
        TestSupport.serve(seed -> seed.getAsJsonObject("artist_config").getAsJsonObject("artist").addProperty("date_diff_for_human", "5 minutes ago"));
        start();
        TestSupport.serve();
        Backend.stop();
        try {
            HomeScreen home = start();
            assertEquals("Ava Stone Last Seen: 5 minutes ago", header(R.id.tvLastVisit));
            assertEquals("v1.0.9", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());
        } finally {
            TestSupport.serve();
        }
    }

    @Test
    public void bucketMenuListsTheCaptionsAndPagerOpensAtSocialLife() {
        // The default seed has six buckets. The pager opens at index 1, checked both as the
        // selected item and as the page actually scrolled into view.
        TestSupport.serve();
        HomeScreen home = start();

        RecyclerView menu = home.findViewById(R.id.recycle_view);
        assertEquals(6, menu.getAdapter().getItemCount());
        assertEquals("Social Life", ((TextView) menu.getChildAt(1).findViewById(R.id.tv_menu_title)).getText().toString());
        assertEquals(1, page(home));
        assertEquals("Social Life", shownPage(home));
    }

    @Test
    public void deepLinkOpensItsBucketOnce() {
        // "b" is third in the seed, so the pager must open at 2. The deep link is then cleared so
        // it is not applied again on a later launch.
        TestSupport.serve(seed -> buckets(seed, "a", "social-life", "b"));
        Appconstants.DeepLink = "b";
        HomeScreen home = start();
        assertEquals(2, page(home));
        assertEquals("", Appconstants.DeepLink);
    }

    @Test
    public void unknownDeepLinkFallsBackToSocialLifeOrTheFirstPage() {
        // An unknown code falls back to the "social-life" bucket (index 1), or to page 0 when no
        // such bucket exists.
        TestSupport.serve(seed -> buckets(seed, "a", "social-life", "b"));
        Appconstants.DeepLink = "x";
        assertEquals(1, page(start()));

        TestSupport.serve(seed -> buckets(seed, "a", "b"));
        // The stored bucket list is cleared so this launch uses the two-bucket seed. With an
        // unchanged timestamp the earlier three-bucket list would otherwise be kept.
        SingletonUserInfo.getInstance().saveBucketDataList(null);
        Appconstants.DeepLink = "x";
        assertEquals(0, page(start()));
    }

    @Test
    public void activityDeepLinkOpensItsScreenOverTheFirstPage() {
        TestSupport.serve();
        // "top-fans" opens a screen rather than a pager page, so TopFanActivity is started and the
        // pager stays at 0.
        Appconstants.DeepLink = "top-fans";
        HomeScreen home = start();
        assertEquals(TopFanActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals(0, page(home));
    }

    @Test
    public void cachedBucketsAreReusedUntilTheServerSaysTheyChanged() {
        TestSupport.serve(seed -> buckets(seed, "a", "social-life"));
        start();

        // Same timestamp: the stored list is kept although the server's list differs.
        TestSupport.serve(seed -> buckets(seed, "a", "social-life", "new"));
        start();
        // The default of true means this passes only if startup explicitly stored false.
        assertFalse(PPSharedPreference.getInstance().getSharedPreferences().getBoolean("is_buckets_updated", true));
        assertEquals(2, SingletonUserInfo.getInstance().getBucketDataList().size());

        // A new timestamp marks the buckets updated, and the menu is fetched again.
        TestSupport.serve(seed -> {
            buckets(seed, "a", "social-life", "new");
            seed.getAsJsonObject("artist_config").addProperty("last_updated_buckets", "2024-06-01 00:00:00");
        });
        HomeScreen home = start();
        // The default is false here, so the assertion needs a stored true.
        assertTrue(PPSharedPreference.getInstance().getSharedPreferences().getBoolean("is_buckets_updated", false));
        assertEquals(3, SingletonUserInfo.getInstance().getBucketDataList().size());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }

    @Test
    public void bucketTapsOpenTheirScreens() throws Exception {
        TestSupport.serve();
        HomeScreen home = start();
        RecyclerView menu = home.findViewById(R.id.recycle_view);

        tap(menu, 3);
        assertEquals(TopFanActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        tap(menu, 4);
        Intent ask = TestSupport.nextStarted();
        assertEquals(AskActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("b-ask", ask.getStringExtra("BUCKET_ID"));
        assertEquals("ask", ask.getStringExtra("BUCKET_CODE"));

        tap(menu, 5);
        assertNull(TestSupport.nextStarted());
        assertEquals("Please login to continue.", dialogMessage());

        tap(menu, 2);
        assertEquals(2, page(home));
    }

    @Test
    public void musicOpensThePodcastsForALoggedInUser() throws Exception {
        TestSupport.serve();
        TestSupport.login("token-jonas");
        HomeScreen home = start();
        // Drops the activity started during the logged-in launch, so the next read returns the
        // intent from the tap.
        TestSupport.nextStarted();
        tap(home.findViewById(R.id.recycle_view), 5);
        Intent music = TestSupport.nextStarted();
        assertEquals(PodcastListActivity.class.getName(), music.getComponent().getClassName());
        assertEquals("Music", music.getStringExtra("Album_Name"));
        assertEquals("music", music.getStringExtra("BUCKET_TYPE"));
    }

    /**
     * Works only on rows currently attached as children of the list; getChildAt counts laid-out
     * rows, not adapter positions.
     */
    static void tap(RecyclerView list, int position) {
        TestSupport.tap(list.getChildAt(position));
    }

    /** The message of the dialog on screen. */
    static String dialogMessage() {
        // Throws NullPointerException when openDialog finds nothing, so call it only when a dialog
        // is expected.
        return ((TextView) openDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The last dialog shown that is still open, or null. */
    static Dialog openDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back, so a later dialog that was already dismissed does not
        // hide an earlier one still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    @Test
    public void topFansStripShowsTheLeaderboardAndCachesIt() {
        TestSupport.serve();
        HomeScreen home = start();
        RecyclerView fans = home.findViewById(R.id.rvTopFans);
        assertEquals(3, fans.getAdapter().getItemCount());
        assertEquals("Theo", ((TextView) fans.getChildAt(0).findViewById(R.id.tv_fan_name)).getText().toString());
        assertEquals("f-101", HomeScreen.topFanId);
        // The cache holds the fan of the month first, flagged, then the leaderboard.
        assertEquals(4, SqliteDBHandler.getInstance().getTopFanLeaderBoardList().size());
        assertTrue(SqliteDBHandler.getInstance().getTopFanLeaderBoardList().get(0).isFanOfMonth());
    }

    @Test
    public void withoutTheServerTheTopFansComeFromTheCache() {
        TestSupport.serve();
        start();
        Backend.stop();
        try {
            HomeScreen home = start();
            RecyclerView fans = home.findViewById(R.id.rvTopFans);
            assertEquals(4, fans.getAdapter().getItemCount());
            assertEquals("Mira", ((TextView) fans.getChildAt(0).findViewById(R.id.tv_fan_name)).getText().toString());
        } finally {
            TestSupport.serve();
        }
    }

    @Test
    public void loggedInHeaderShowsTheProfileAndRefreshedCoins() throws Exception {
        // The user has 75 coins at login and 80 when HomeScreen starts. The header showing 80
        // proves the balance is refreshed at startup and not taken from login.
        TestSupport.serve(seed -> seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("coins", 75));
        TestSupport.login("token-jonas");
        TestSupport.serve(seed -> seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("coins", 80));

        start();

        assertEquals("Jonas Pike", header(R.id.tvUserName));
        assertEquals("Fanhub Id: jonas.pike@example.com", header(R.id.tvUserEmail));
        assertEquals("80", header(R.id.tvXpCount));
        assertEquals("80", SingletonUserInfo.getInstance().getWalletBalance());
        assertEquals(View.VISIBLE, HomeScreen.navigationView.getHeaderView(0).findViewById(R.id.balanceLayout).getVisibility());
    }

    @Test
    public void aTokenWithoutStoredDetailsFetchesTheProfile() {
        TestSupport.serve();
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("auth_token", "token-priya").apply();
        start();
        assertEquals("Priya Sand", header(R.id.tvUserName));
        assertEquals("Fanhub Id: priya.sand@example.com", header(R.id.tvUserEmail));
    }

    /**
     * Backdates the stored last-login time. The L suffix makes the multiplication long arithmetic.
     */
    static void stampedMinutesAgo(int minutes) {
        PPSharedPreference.getInstance().getSharedPreferences().edit()
                .putLong("last_login_time", System.currentTimeMillis() - minutes * 60000L).apply();
    }

    @Test
    public void deviceTokenIsPostedAtMostHourly() {
        Backend backend = TestSupport.serve();
        start();
        assertEquals(1, backend.deviceTokens().size());
        Map<String, Object> posted = backend.deviceTokens().get(0);
        assertEquals("android", posted.get("platform"));
        assertEquals("ava_stone_all", posted.get("topic_id"));
        assertTrue(posted.containsKey("device_id"));

        stampedMinutesAgo(30);
        start();
        assertEquals(1, backend.deviceTokens().size());

        stampedMinutesAgo(61);
        start();
        assertEquals(2, backend.deviceTokens().size());
    }
}
