/*
 * Robolectric tests for the playlist video screen, run against a local backend that
 * TestSupport.serve starts and can seed. Each test builds the launch intent from a list of video
 * records and a start position, then advances the main looper's clock so that playback time
 * passes. It then checks the player's window index and position, the title, the dialogs and the
 * backend's coin balances. Paid videos carry a coin price and a trial length, and the unlock
 * helper answers the purchase prompt by clicking the open dialog's positive button.
 */
package com.jaltanex.sherlynchopra.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.TestSupport;
import com.jaltanex.sherlynchopra.models.sqlite.VideoBucketContentsData;
import com.jaltanex.sherlynchopra.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static com.jaltanex.sherlynchopra.activity.HomeScreenTest.dialogMessage;
import static com.jaltanex.sherlynchopra.activity.HomeScreenTest.openDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExoplayerPlayListViewTest {

    /**
     * Builds one playlist record whose name is "Video " plus the id, so a null id gives "Video
     * null". Coins and trial length are strings, as in "40" coins with a "5000" ms trial.
     */
    static VideoBucketContentsData video(String id, String url, String coins, String trial) {
        VideoBucketContentsData video = new VideoBucketContentsData();
        video._id = id;
        video.name = "Video " + id;
        video.video_url = url;
        video.coins = coins;
        video.partial_play_duration = trial;
        return video;
    }

    static ExoplayerPlayListView play(int position, VideoBucketContentsData... videos) {
        // setup() drives create, start and resume. The idle that follows runs the work they
        // posted, so the player is prepared before the caller asserts anything.
        ExoplayerPlayListView screen = Robolectric.buildActivity(ExoplayerPlayListView.class, intent(position, videos)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The name, id and coin extras are read from videos[position], so position must be a valid
     * index into the array.
     */
    static Intent intent(int position, VideoBucketContentsData... videos) {
        return new Intent(RuntimeEnvironment.getApplication(), ExoplayerPlayListView.class)
                .putParcelableArrayListExtra("VIDEO_LIST", new ArrayList<>(Arrays.asList(videos)))
                .putExtra("POSITION", position)
                .putExtra("VIDEO_NAME", videos[position].name)
                .putExtra("VIDEO_ID", videos[position]._id)
                .putExtra("COINS", videos[position].coins)
                .putExtra("BUCKET_CODE", "videos");
    }

    static void playFor(long millis) {
        // Moves the paused main-looper clock forward and runs every task due in that span; this is
        // the only way playback time advances in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static boolean controllerShown(ExoplayerPlayListView screen) {
        // The back button sits in the player controller, so its isShown (visible together with all
        // its ancestors) tells whether the controller is on screen.
        return screen.findViewById(R.id.ivPlayerBack).isShown();
    }

    static void unlock() {
        ((AlertDialog) openDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive-button click posted, such as starting the purchase.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Positions drift by a frame or two, as frames move the clock. */
    static void assertNear(long expected, long actual) {
        // The tolerance is strict and applies both ways: with an expected 3000, 3060 and 2950
        // pass, while 3100 fails.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 100);
    }

    @Test
    public void playlistKeepsPlayableItemsAndStartsAtTheChosenOne() throws Exception {
        TestSupport.serve();
        ExoplayerPlayListView screen = play(2,
                video("v1", null, "0", null),
                video("v2", "http://127.0.0.1:18080/files/live.m3u8", "0", null),
                video("v3", "http://127.0.0.1:18080/files/clip.mp4", "0", null));

        // Reflection reads the player's private list of queued sources. v1 has no URL and is left
        // out, so three videos give two sources, and the chosen position 2 becomes window index 1.
        Field windows = SimpleExoPlayer.class.getDeclaredField("windows");
        windows.setAccessible(true);
        List<?> sources = (List<?>) windows.get(screen.player);
        assertEquals(2, sources.size());
        // The .m3u8 URL becomes an HLS source and the .mp4 URL an extractor source.
        assertTrue(sources.get(0) instanceof HlsMediaSource);
        assertTrue(sources.get(1) instanceof ExtractorMediaSource);
        assertEquals(1, screen.player.getCurrentWindowIndex());
        assertEquals("Video v3", ((TextView) screen.findViewById(R.id.tvVideoTitle)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.autoPlaySwitchButton).getVisibility());

        // Three seconds on the clock bring the position to about 3000, so playback started without
        // a tap.
        playFor(3000);
        assertNear(3000, screen.player.getCurrentPosition());

        // The record at index 1 has a URL but no id; the title still follows the chosen item v3.
        screen = play(2, video("v1", "http://127.0.0.1:18080/files/a.mp4", "0", null),
                video(null, "http://127.0.0.1:18080/files/b.mp4", "0", null),
                video("v3", "http://127.0.0.1:18080/files/c.mp4", "0", null),
                video("v4", "http://127.0.0.1:18080/files/d.mp4", "0", null));
        assertEquals("Video v3", ((TextView) screen.findViewById(R.id.tvVideoTitle)).getText().toString());
        // When the chosen item is the one without an id, playback starts at window 0.
        screen = play(1, video("v1", "http://127.0.0.1:18080/files/a.mp4", "0", null),
                video(null, "http://127.0.0.1:18080/files/b.mp4", "0", null));
        assertEquals(0, screen.player.getCurrentWindowIndex());
    }

    @Test
    public void withAutoplayOffTheNextItemStaysPaused() {
        TestSupport.serve();
        ExoplayerPlayListView screen = play(0,
                video("v1", "http://127.0.0.1:18080/files/a.mp4", "0", null),
                video("v2", "http://127.0.0.1:18080/files/b.mp4", "0", null));
        // Autoplay is turned off before the first item can end.
        screen.switchAutoPlay.setChecked(false);

        // Going one second past a window's length carries playback into the second item. Its title
        // is shown, and its position holds still over the next five seconds.
        playFor(SimpleExoPlayer.WINDOW_DURATION_MS + 1000);
        assertEquals(1, screen.player.getCurrentWindowIndex());
        assertEquals("Video v2", ((TextView) screen.findViewById(R.id.tvVideoTitle)).getText().toString());
        long position = screen.player.getCurrentPosition();
        playFor(5000);
        assertEquals(position, screen.player.getCurrentPosition());
    }

    @Test
    public void oneVideoHidesAutoplayAndTheButtonsRotateAndLeave() {
        TestSupport.serve();
        ExoplayerPlayListView screen = play(0, video("v1", "http://127.0.0.1:18080/files/a.mp4", "0", null));
        // With a single video the autoplay switch is removed from the layout (GONE).
        assertEquals(View.GONE, screen.findViewById(R.id.autoPlaySwitchButton).getVisibility());

        // The landscape button requests landscape and reveals the portrait button, which switches
        // back.
        screen.findViewById(R.id.imgRotateLand).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgRotatePotrait).getVisibility());
        screen.findViewById(R.id.imgRotatePotrait).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());

        // Back finishes the screen, and the position that holds still afterwards shows that
        // playback stopped.
        screen.findViewById(R.id.ivPlayerBack).performClick();
        assertTrue(screen.isFinishing());
        long position = screen.player.getCurrentPosition();
        playFor(5000);
        assertEquals(position, screen.player.getCurrentPosition());
    }

    @Test
    public void recreatingTheScreenReleasesItsPlayer() throws Exception {
        TestSupport.serve();
        // The controller is kept so the same screen can be recreated. The player is captured
        // first, and its private released flag is checked after recreate.
        ActivityController<ExoplayerPlayListView> controller = Robolectric.buildActivity(ExoplayerPlayListView.class,
                intent(0, video("v1", "http://127.0.0.1:18080/files/a.mp4", "0", null))).setup();
        SimpleExoPlayer player = controller.get().player;
        controller.recreate();
        Field released = SimpleExoPlayer.class.getDeclaredField("released");
        released.setAccessible(true);
        assertTrue((Boolean) released.get(player));
    }

    @Test
    public void aPaidVideoWithoutTrialAsksForThePurchaseAtOnce() throws Exception {
        TestSupport.serve();
        TestSupport.login("token-jonas");
        // A trial of "0" with a price of 40 puts up the purchase prompt at launch, and the prompt
        // quotes the price.
        play(0, video("video-301", "http://127.0.0.1:18080/files/a.mp4", "40", "0"));
        assertEquals("Unlock premium content for 40 coins", dialogMessage());
    }

    @Test
    public void theTrialEndsInAPausedPurchasePromptAndTheUnlockResumes() throws Exception {
        // The seed callback gives the first seeded user 100 coins, so a successful unlock leaves
        // 100 − 40 = 60.
        Backend backend = TestSupport.serve(seed -> seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("coins", 100));
        TestSupport.login("token-jonas");
        ExoplayerPlayListView screen = play(0, video("video-301", "http://127.0.0.1:18080/files/a.mp4", "40", "5000"));
        // During the trial the controller is hidden and no dialog is open.
        assertFalse(controllerShown(screen));
        assertNull(openDialog());

        // Six seconds run past the 5000 ms trial. The prompt appears with the position near 5000,
        // and it stays there because playback is paused.
        playFor(6000);
        assertEquals("Unlock premium content for 40 coins", dialogMessage());
        long paused = screen.player.getCurrentPosition();
        assertNear(5000, paused);
        playFor(2000);
        assertEquals(paused, screen.player.getCurrentPosition());

        // Confirming the prompt buys the video. waitFor polls until the local purchase record
        // exists, then checks the backend debit and that playback moves more than 500 ms past the
        // pause.
        unlock();
        TestSupport.waitFor(() -> Utils.isContentPurchased("video-301"));
        assertEquals(60, backend.coins("token-jonas"));
        assertTrue(backend.purchases("token-jonas").contains("video-301"));
        TestSupport.waitFor(() -> screen.player.getCurrentPosition() > paused + 500);
        assertNull(openDialog());
    }

    @Test
    public void aPurchaseWithoutEnoughCoinsStaysPaused() throws Exception {
        // With 10 coins against a price of 40, the unlock fails with a toast. The balance and the
        // local record are unchanged, and the position stays near the trial end.
        Backend backend = TestSupport.serve(seed -> seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("coins", 10));
        TestSupport.login("token-jonas");
        ExoplayerPlayListView screen = play(0, video("video-301", "http://127.0.0.1:18080/files/a.mp4", "40", "5000"));
        playFor(6000);
        unlock();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You do not have enough coins to unlock this content.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, backend.coins("token-jonas"));
        assertFalse(Utils.isContentPurchased("video-301"));
        assertNear(5000, screen.player.getCurrentPosition());
    }

    @Test
    public void aPaidVideoNeedsALogin() {
        TestSupport.serve();
        play(0, video("video-301", "http://127.0.0.1:18080/files/a.mp4", "40", "5000"));
        // Without a login the launch shows the login prompt, and pressing the dialog's button
        // after the trial brings it up again.
        assertEquals("Please login to continue.", dialogMessage());

        playFor(6000);
        unlock();
        assertEquals("Please login to continue.", dialogMessage());
    }

    @Test
    public void aBoughtVideoPlaysWithTheController() throws Exception {
        TestSupport.serve();
        TestSupport.login("token-jonas");
        // Records video-301 as purchased in the local database before launch. The screen then
        // shows the controller and plays past the 5000 ms trial without any prompt.
        com.jaltanex.sherlynchopra.utils.SqliteDBHandler.getInstance().insertData(1, "video-301");
        ExoplayerPlayListView screen = play(0, video("video-301", "http://127.0.0.1:18080/files/a.mp4", "40", "5000"));
        assertTrue(controllerShown(screen));
        playFor(8000);
        assertNull(openDialog());
        assertNear(8000, screen.player.getCurrentPosition());
    }
}
