/*
 * Robolectric tests for GreetingOrderDetailActivity, opened through its launch() method from a
 * blank caller activity. Two fixtures drive them: fullOrder has every status date and media URL,
 * and paidOnly has only the payment date. Tests check the labels and formatted dates, which status
 * rows are visible, and what the video tile, help, share and download controls start. Download
 * tests follow request code 11 through the permission result and DownloadManager completion
 * broadcasts, checking the download label text at each step.
 */
package com.jaltanex.sherlynchopra.shoutouts;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.TestSupport;
import com.jaltanex.sherlynchopra.activity.ExoplayerView;
import com.jaltanex.sherlynchopra.activity.HelpSupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GreetingOrderDetailActivityTest {
    /**
     * Base prefix for every media URL in the fixtures; intent extras are compared against it.
     */
    static final String FILES = "http://127.0.0.1:18080/files/";

    /**
     * Each status date, the decline message and each media URL is set, so all status rows and
     * media controls are usable.
     */
    static GreetingOrderDetail fullOrder() {
        return new GreetingOrderDetail("ord-77", "Birthday", FILES + "user.png", "2026-01-05 06:30:00", "Sam", "Brother",
                "Happy birthday!", "Ann", "2026-01-01 10:00:00", "2026-01-02 11:15:00", "2026-01-03 09:05:00",
                "2026-01-04 08:00:00", "Ava was travelling", FILES + "greeting.mp4", FILES + "banner.png", FILES + "greeting.mp4");
    }

    /**
     * Only the payment date is set; the null dates hide the later rows, and the null media URLs
     * make the video, share and download controls show an error.
     */
    static GreetingOrderDetail paidOnly() {
        return new GreetingOrderDetail("ord-78", "Anniversary", null, "2026-02-10 07:00:00", "Kim", "Friend", "Cheers",
                "Lee", "2026-02-01 09:30:00", null, null, null, null, null, null, null);
    }

    /** Opens the screen the way the app does, through launch() from another screen. */
    static GreetingOrderDetailActivity open(GreetingOrderDetail order, boolean info) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GreetingOrderDetailActivity.launch(caller, order, info);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(GreetingOrderDetailActivity.class, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheOrderWithItsDates() {
        TestSupport.serve();
        GreetingOrderDetailActivity screen = open(fullOrder(), true);
        // Passing true for info shows the info section.
        assertEquals(View.VISIBLE, visibility(screen, R.id.tv_info_section));
        assertEquals("Occasion - Birthday", text(screen, R.id.tv_occasion_name));
        // The occasion date is shown with the full month and no time, while status dates such as
        // "2026-01-01 10:00:00" become "01 Jan 2026 | 10:00 AM".
        assertEquals("05 January 2026", text(screen, R.id.tv_occasion_date));
        assertEquals("To - Sam", text(screen, R.id.tv_greeting_receiver));
        assertEquals("Relation - Brother", text(screen, R.id.tv_relationship));
        assertEquals("Message - Happy birthday!", text(screen, R.id.tv_message));
        assertEquals("From - Ann", text(screen, R.id.tv_greeting_sender));
        assertEquals("ORDER ID - ord-77", text(screen, R.id.tv_order_id));
        assertEquals("01 Jan 2026 | 10:00 AM", text(screen, R.id.tv_payment_date));
        assertEquals("02 Jan 2026 | 11:15 AM", text(screen, R.id.tv_pending_date));
        assertEquals("03 Jan 2026 | 09:05 AM", text(screen, R.id.tv_video_received_date));
        assertEquals("04 Jan 2026 | 08:00 AM", text(screen, R.id.tv_declined_date));
        assertEquals("Ava was travelling", text(screen, R.id.tv_declined_msg));
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_pending));
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_video_received));
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_declined));
        // Glide keeps the running load on the view.
        assertTrue(screen.findViewById(R.id.iv_occasion_icon).getTag() instanceof Request);
        assertTrue(screen.findViewById(R.id.iv_video_thumbnail).getTag() instanceof Request);
    }

    @Test
    public void aPaidOrderShowsOnlyThePaymentRow() {
        TestSupport.serve();
        GreetingOrderDetailActivity screen = open(paidOnly(), false);
        // Passing false for info hides the info section.
        assertEquals(View.GONE, visibility(screen, R.id.tv_info_section));
        assertEquals(View.VISIBLE, visibility(screen, R.id.ll_payment));
        assertEquals(View.GONE, visibility(screen, R.id.ll_pending));
        assertEquals(View.GONE, visibility(screen, R.id.ll_video_received));
        assertEquals(View.GONE, visibility(screen, R.id.ll_declined));
        assertEquals("01 Feb 2026 | 09:30 AM", text(screen, R.id.tv_payment_date));

        String wrong = screen.getString(R.string.txt_something_wrong);
        // Each control without a video must show the generic error toast. Resetting the toasts
        // after each click ensures every check sees its own toast.
        for (int id : new int[]{R.id.fl_video_received, R.id.ll_share, R.id.ll_download}) {
            screen.findViewById(id).performClick();
            assertEquals(wrong, ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // Confirms none of the three clicks started an activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theVideoTileOpensThePlayerWithThisVideo() {
        TestSupport.serve();
        GreetingOrderDetailActivity screen = open(fullOrder(), false);
        // The player intent carries the video and cover URLs and has FLAG_ACTIVITY_NEW_TASK set.
        screen.findViewById(R.id.fl_video_received).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExoplayerView.class.getName(), play.getComponent().getClassName());
        assertEquals(FILES + "greeting.mp4", play.getStringExtra("VIDEO_URL"));
        assertEquals(FILES + "banner.png", play.getStringExtra("COVER_IMG"));
        assertTrue((play.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ExoplayerView player = Robolectric.buildActivity(ExoplayerView.class, play).setup().get();
        // Idling the main looper runs work the player posted during setup before its title and
        // switch are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shoutouts video", text(player, R.id.tvVideoTitle));
        assertEquals(View.GONE, visibility(player, R.id.autoPlaySwitchButton));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void needHelpOpensSupportWithTheOrder() {
        TestSupport.serve();
        GreetingOrderDetailActivity screen = open(fullOrder(), false);
        // Support opens with this order's id as the ORDER_ID extra.
        screen.findViewById(R.id.cv_need_help).performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(HelpSupportActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("ord-77", help.getStringExtra("ORDER_ID"));
    }

    @Test
    public void downloadAsksForStorageThenDownloadsOnce() {
        TestSupport.serve();
        GreetingOrderDetailActivity screen = open(fullOrder(), false);
        // The first click only requests WRITE_EXTERNAL_STORAGE with code 11; nothing is queued
        // until the result arrives.
        screen.findViewById(R.id.ll_download).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(11, shadowOf(screen).getLastRequestedPermission().requestCode);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Activity.DOWNLOAD_SERVICE));
        assertEquals(0, downloads.getRequestCount());

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting the permission and then delivering the result queues exactly one request and
        // switches the label to "Downloading...".
        screen.onRequestPermissionsResult(11, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads.getRequestCount());
        assertEquals("Downloading...", text(screen, R.id.tv_download));
        screen.findViewById(R.id.ll_download).performClick();
        // A click while downloading does not queue a second request.
        assertEquals(1, downloads.getRequestCount());

        // The id the shadow assigned is not known in advance, so ids are scanned from 0 until a
        // request is found.
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        assertTrue(shadowOf(downloads.getRequest(id)).getDestination().getPath().endsWith("/greeting.mp4"));
        // A completion broadcast for another id (id + 1) must leave the label unchanged.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloading...", text(screen, R.id.tv_download));
        // A failed status restores "Download", and the next click queues a second request.
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download", text(screen, R.id.tv_download));
        screen.findViewById(R.id.ll_download).performClick();
        assertEquals(2, downloads.getRequestCount());

        // Starts after the first request's id to find the second one.
        id++;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        // A successful status shows "Downloaded", and later clicks only toast without queuing a
        // third request.
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloaded", text(screen, R.id.tv_download));

        screen.findViewById(R.id.ll_download).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your video has already been downloaded"));
        assertEquals(2, downloads.getRequestCount());
    }

    @Test
    public void aDeniedPermissionDownloadsNothing() {
        TestSupport.serve();
        GreetingOrderDetailActivity screen = open(fullOrder(), false);
        screen.findViewById(R.id.ll_download).performClick();
        // A denied result shows the storage toast, queues nothing and leaves the label as
        // "Download".
        screen.onRequestPermissionsResult(11, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Storage permission is required"));
        assertEquals(0, shadowOf((DownloadManager) screen.getSystemService(Activity.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals("Download", text(screen, R.id.tv_download));

        // Empty result arrays also queue nothing.
        screen.onRequestPermissionsResult(11, new String[0], new int[0]);
        assertEquals(0, shadowOf((DownloadManager) screen.getSystemService(Activity.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void shareSendsTheVideoThroughTheBottomSheet() {
        TestSupport.serve();
        GreetingOrderDetailActivity screen = open(fullOrder(), false);
        screen.findViewById(R.id.ll_share).performClick();
        // The share button opens a bottom sheet, and its share entry starts a chooser wrapping an
        // ACTION_SEND whose text is "Greetings Video" followed by the video URL on a new line. The
        // sheet is dismissed after that tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Greetings Video\n" + FILES + "greeting.mp4", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
