/*
 * Plays a list of videos from the launching intent in one ExoPlayer instance, in a fullscreen
 * window that blocks screenshots, and gates paid items behind a timed trial and a purchase dialog.
 * onCreate reads the extras and calls exoplayerView, which filters the list into localList, builds
 * one media source per kept item and starts at the chosen one. Index i of localList is player
 * window i, and every later lookup of the current item relies on that. A player listener reacts to
 * track changes, state changes and item switches: it schedules trial-end messages through
 * pauseVideoAfterTrial, shows the purchase dialog, pauses or resumes playback, and sends analytics
 * events. The dialog reports back through contentPurchaseResponse, which resumes playback, and the
 * lifecycle callbacks report watched percentages and release the player.
 */
package com.jaltanex.sherlynchopra.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.commonclasses.SingletonUserInfo;
import com.jaltanex.sherlynchopra.interfaces.ContentPurchaseResponse;
import com.jaltanex.sherlynchopra.models.sqlite.BucketContentsData;
import com.jaltanex.sherlynchopra.models.sqlite.VideoBucketContentsData;
import com.jaltanex.sherlynchopra.utils.MoEngageUtil;
import com.jaltanex.sherlynchopra.utils.Utils;
import com.jaltanex.sherlynchopra.utils.ViewUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;

/**
 * Receives purchase results as the ContentPurchaseResponse passed to the paid-video dialogs, and
 * video decoder events once exoplayerView registers it as the debug listener.
 */
public class ExoplayerPlayListView extends RazrActivity implements ContentPurchaseResponse, VideoRendererEventListener {
    final String TAG = ExoplayerPlayListView.class.getSimpleName();
    /**
     * Used as the prefix of the analytics event names and as the screen name sent through Utils.
     */
    String screenName = "Internal Video PlayList Screen";
    SimpleExoPlayer player;
    SimpleExoPlayerView simpleExoPlayerView;
    Context context;
    /**
     * Holds only the dialog opened by pauseVideoForPurchasePrompt, so that method can replace it
     * and contentPurchaseResponse can dismiss it.
     */
    Dialog purchaseVideoDialog;
    private DefaultDataSourceFactory dataSourceFactory;
    private MediaSource mediaSource;
    private DefaultExtractorsFactory extractorsFactory;
    private ConcatenatingMediaSource concatenatedSource;
    String videoName = "NA";
    private Context appContext;
    private String VIDEO_URL, COVER_IMG, VIDEO_NAME;
    String videoId;
    /**
     * On entry this is an index into VIDEO_LIST from the intent; exoplayerView rewrites it as the
     * index of the same item in localList.
     */
    private int POSITION;
    public static boolean isFromExoPlayer;
    private TextView tvVideoName;
    private ImageView imgRotateLand, imgRotatePortrait;
    Switch switchAutoPlay;
    TextView tvVideoTitle;
    /**
     * Items of VIDEO_LIST that have both an id and a URL, kept in their original order;
     * localList.get(i) describes player window i because exactly one source is built per item.
     */
    ArrayList<VideoBucketContentsData> localList;
    ProgressBar main_progress;
    TextView tvLoading;
    String BUCKET_TYPE;
    /**
     * Unfiltered list from the intent; POSITION is read against it once, before playback switches
     * to localList indices.
     */
    private ArrayList<VideoBucketContentsData> VIDEO_LIST;
    /**
     * Window index seen at the last position discontinuity, starting at 0; comparing against it
     * tells a switch to another item apart from a seek inside the same item.
     */
    int lastWindowIndex = 0;
    /**
     * Created while the activity is constructed on the main thread, so the trial-end messages and
     * delayed resumes posted to it run on the UI thread.
     */
    Handler mainHandler = new Handler();
    /**
     * Starts as the intent extra and is overwritten with the current item's coins on every
     * position discontinuity.
     */
    String coins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request has to come before setContentView, or Android throws; FLAG_SECURE
        // keeps the window out of screenshots and screen recordings.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_exoplayer);
        appContext = getApplicationContext();
        context = this;
        switchAutoPlay = findViewById(R.id.autoPlaySwitchButton);
        switchAutoPlay.setChecked(true);
        tvVideoName = findViewById(R.id.tvVideoName);
        imgRotateLand = findViewById(R.id.imgRotateLand);
        imgRotatePortrait = findViewById(R.id.imgRotatePotrait);
        main_progress = findViewById(R.id.main_progress);
        tvLoading = findViewById(R.id.tvLoading);
        if (getIntent() != null) {
            VIDEO_URL = getIntent().getStringExtra("VIDEO_URL");
            COVER_IMG = getIntent().getStringExtra("COVER_IMG");
            VIDEO_NAME = getIntent().getStringExtra("VIDEO_NAME");
            videoName = VIDEO_NAME;
            POSITION = getIntent().getIntExtra("POSITION", 0);
            VIDEO_LIST = getIntent().getParcelableArrayListExtra("VIDEO_LIST");
            BUCKET_TYPE = getIntent().getStringExtra("BUCKET_CODE");
            videoId = getIntent().getStringExtra("VIDEO_ID");
            coins = getIntent().getStringExtra("COINS");

            // The view event is sent only when a coin value was passed, and that string is parsed
            // as a long.
            if (coins != null && coins.length() > 0)
                MoEngageUtil.actionViewVideo(videoId, Long.parseLong(coins), BUCKET_TYPE);

            // With exactly one video there is no next item, so the auto-play switch is hidden; a
            // null or empty list leaves it visible.
            if (VIDEO_LIST != null && VIDEO_LIST.size() > 0 && VIDEO_LIST.size() == 1)
                switchAutoPlay.setVisibility(View.GONE);
            else
                switchAutoPlay.setVisibility(View.VISIBLE);
        }
        // Runs only after the extras are read, because it uses videoName, VIDEO_LIST and POSITION.
        exoplayerView();

        // Nothing happens on toggle; onPositionDiscontinuity reads the switch with isChecked when
        // the item changes.
        switchAutoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        // Each rotate button forces one orientation and then swaps itself for the other button, so
        // only the opposite choice is shown.
        imgRotateLand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                imgRotatePortrait.setVisibility(View.VISIBLE);
                imgRotateLand.setVisibility(View.GONE);

            }
        });

        imgRotatePortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                imgRotateLand.setVisibility(View.VISIBLE);
                imgRotatePortrait.setVisibility(View.GONE);

            }
        });
    }

    /**
     * exoplayer implementation
     */
    private void exoplayerView() {
        // 1. Create a default TrackSelector
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);


        // 2. Create a default LoadControl
        LoadControl loadControl = new DefaultLoadControl();

        // 3. Create the player
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        //Initialize simpleExoPlayerView
        simpleExoPlayerView = new SimpleExoPlayerView(this);
        simpleExoPlayerView = findViewById(R.id.player_view);

        simpleExoPlayerView.setUseController(true);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // The title view sits inside the player view's controller layout, so it is looked up there
        // rather than on the activity.
        tvVideoTitle = simpleExoPlayerView.findViewById(R.id.tvVideoTitle);
        if (videoName != null && videoName.length() > 0)
            ViewUtils.setText(tvVideoTitle, videoName);
        // Bind the player to the view.
        simpleExoPlayerView.setPlayer(player);
        // Measures bandwidth during playback. Can be null if not required.
        DefaultBandwidthMeter dataBandwidthMeter = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        dataSourceFactory = new DefaultDataSourceFactory(ExoplayerPlayListView.this, Util.getUserAgent(ExoplayerPlayListView.this, getPackageName()), dataBandwidthMeter);

        // Produces Extractor instances for parsing the media data.
        extractorsFactory = new DefaultExtractorsFactory();

        // Without a list nothing is prepared and localList stays null.
        if (VIDEO_LIST != null && VIDEO_LIST.size() > 0) {
            localList = new ArrayList<>();
            for (VideoBucketContentsData item : VIDEO_LIST) {
                if (item._id != null && item.video_url != null)
                    localList.add(item);
            }
            MediaSource[] mediaSources = new MediaSource[localList.size()];
            // The chosen item's id is read once. If that item was dropped, the first one starts.
            String chosenId = VIDEO_LIST.get(POSITION)._id;
            // Worked example: VIDEO_LIST [A, B without URL, C] with POSITION 2 gives chosenId C
            // and localList [A, C], so the loop below sets POSITION to 1.
            POSITION = 0;

            for (int i = 0; i < mediaSources.length; i++) {
                String video_url = localList.get(i).video_url;
                // The extension is everything from the last dot, so a URL ending in playlist.m3u8
                // gives ".m3u8" and is played as HLS; any other ending goes to the extractor
                // source.
                String extension = video_url.substring(video_url.lastIndexOf("."));

                if (extension.equals(".m3u8")) {
                    mediaSources[i] = new HlsMediaSource(Uri.parse(video_url), dataSourceFactory, mainHandler, null);
                } else {
                    mediaSources[i] = new ExtractorMediaSource(Uri.parse(video_url), dataSourceFactory, extractorsFactory, null, null);
                }
                //update the last player position with the new index
                if (localList.get(i)._id.equals(chosenId)) {
                    POSITION = i;
                }
            }
            // A single item is played from its own source; several items are joined so that window
            // i plays localList item i.
            MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);

            // Prepare the player with the source.
            player.prepare(mediaSource);
            // C.TIME_UNSET starts the chosen window at its default position, not at a fixed time.
            player.seekTo(POSITION, C.TIME_UNSET);
        }

        // The listener is attached before playWhenReady is set below, and every callback looks up
        // the current item by window index in localList.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
                Log.v(TAG, "Listener-onTimelineChanged...");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v(TAG, "Listener-onTracksChanged...");
                // A priced, unpurchased item whose partial_play_duration is exactly 0 has no
                // trial, so the dialog opens at once; for example coins "10" with duration "0"
                // opens the dialog, while "30000" schedules a trial end instead.
                if (localList.get(player.getCurrentWindowIndex()).coins != null && Integer.parseInt(localList.get(player.getCurrentWindowIndex()).coins) > 0 && !Utils.isContentPurchased(localList.get(player.getCurrentWindowIndex())._id) && localList.get(player.getCurrentWindowIndex()).partial_play_duration != null && localList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0 && Long.parseLong(localList.get(player.getCurrentWindowIndex()).partial_play_duration) == 0) {
                    simpleExoPlayerView.setUseController(true);
                    showPaidVideoDialog();
                } else {
                    pauseVideoAfterTrial();
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...isLoading:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState);
                // The progress bar shows only while playback is wanted and buffering, and it is
                // hidden once the player is ready, ended or paused.
                if (playWhenReady) {
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            main_progress.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_IDLE:
                            break;
                        case Player.STATE_ENDED:
                            main_progress.setVisibility(View.GONE);
                            break;
                        // Each time the player becomes ready, another trial-end message is
                        // scheduled for the current item.
                        case Player.STATE_READY:
                            main_progress.setVisibility(View.GONE);
                            //check trial video duration.
                            pauseVideoAfterTrial();
                            break;
                        default:
                            break;
                    }
                } else {
                    main_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            private boolean is20percentPlayed(long totalDuration, long currentDuration) {
                return (int) (currentDuration / totalDuration * 100) >= 20;
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                // Any playback error stops the player, while playWhenReady stays true; no source
                // is prepared again here.
                Log.v(TAG, "Listener-onPlayerError...");
                player.stop();
                player.setPlayWhenReady(true);
            }


            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v(TAG, "Listener-onPositionDiscontinuity...");
                int newWindowIndex = player.getCurrentWindowIndex();

                // Only seeks are reported: inside the same item as a seek percentage, and to
                // another item as a view of that item.
                if (reason == ExoPlayer.DISCONTINUITY_REASON_SEEK) {
                    if (newWindowIndex == lastWindowIndex) {
                        // Worked example: position 30000 ms of a 120000 ms video gives 25, which
                        // is sent as "Seek to : 25%".
                        float per = ((float) player.getCurrentPosition() / (float) player.getDuration()) * 100;
                        if (player.getCurrentPosition() > 0) {
                            String eventName = screenName + ", Video ID : " + videoId + ", Seek to : " + (int) per + "%";
                            MoEngageUtil.actionClicked(eventName);
                            Log.d(TAG, eventName);
                        }
                    } else {
                        // videoId and coins still hold the previous item here, so the newly
                        // shown item is read from localList.
                        VideoBucketContentsData shown = localList.get(newWindowIndex);
                        // The view event needs a coin value, which is parsed as a long.
                        if (shown.coins != null && shown.coins.length() > 0)
                            MoEngageUtil.actionViewVideo(shown._id, Long.parseLong(shown.coins), BUCKET_TYPE);
                        Log.d(TAG, screenName + " Video viewed : " + shown._id);
                    }
                }

                if (localList != null && localList.size() > 0) {
                    // The name comes from the window index, while the id and coins come from the
                    // period index; with one period per source these point to the same item.
                    videoName = localList.get(player.getCurrentWindowIndex()).name;
                    videoId = localList.get(player.getCurrentPeriodIndex())._id;
                    coins = localList.get(player.getCurrentPeriodIndex()).coins;
                    ViewUtils.setText(tvVideoTitle, videoName);
                }
                // Playback decisions below run only when the item has changed, and lastWindowIndex
                // is updated first so that later discontinuities compare against the new item.
                if (newWindowIndex != lastWindowIndex) {
                    lastWindowIndex = newWindowIndex;
                    // With auto-play off, the next item stays paused until the user starts it.
                    if (!switchAutoPlay.isChecked()) {
                        player.setPlayWhenReady(false);
                    } else {
                        long currentPostion = player.getCurrentPosition();
                        long duration = player.getDuration();
                        String eventName = screenName + ", Video watching : " + videoId;
                        MoEngageUtil.actionClicked(eventName);
                        Log.d(TAG, eventName);
                        // Playback is paused first in both branches; only the branches below
                        // decide whether and when it resumes.
                        player.setPlayWhenReady(false);

                        // A logged-in user who owns the item gets a loading label for 1500 ms and
                        // then resumes playback.
                        if (SingletonUserInfo.getInstance().isUserLoggedIn() && Utils.isContentPurchased(videoId)) {
                            tvLoading.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tvLoading.setVisibility(View.GONE);
                                    player.setPlayWhenReady(true);
                                }
                            }, 1500);

                        } else {
                            try {
                                // An item with a trial length plays at once with the controller
                                // hidden, so its trial cannot be skipped; an item without one
                                // stays paused with the controller shown.
                                if (localList.get(player.getCurrentWindowIndex()).partial_play_duration != null && localList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0) {
                                    player.setPlayWhenReady(true);
                                    simpleExoPlayerView.setUseController(false);
                                } else {
                                    player.setPlayWhenReady(false);
                                    simpleExoPlayerView.setUseController(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                Log.v(TAG, "Index : " + newWindowIndex);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onPlaybackParametersChanged...");
            }

            @Override
            public void onSeekProcessed() {

            }
        });
        // Playback starts as soon as the prepared source is ready, from the window chosen above.
        player.setPlayWhenReady(true);

        // Decoder events go to this activity's VideoRendererEventListener methods, of which only
        // onVideoDecoderInitialized logs anything.
        player.setVideoDebugListener(this);
        // The back arrow inside the player controller uses the same path as the system back key,
        // which stops and releases the player.
        simpleExoPlayerView.findViewById(R.id.ivPlayerBack).setOnClickListener(view -> onBackPressed());
    }

    /**
     * Builds the purchase request from the current item's id and coins and passes the activity as
     * the callback for the result.
     */
    final void showPaidVideoDialog() {
        BucketContentsData bucketContentsData = new BucketContentsData();
        bucketContentsData._id = localList.get(player.getCurrentWindowIndex())._id;
        bucketContentsData.coins = localList.get(player.getCurrentWindowIndex()).coins;
        Utils.showDialogPaidVideo(context, bucketContentsData, ExoplayerPlayListView.this);
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Log.v(TAG, "onVideoDecoderInitialized : " + initializationDurationMs);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reports the screen and a "Played" event for the current video name.
        Utils.setFirebaseAndGA(screenName);
        Utils.sendEventGA(screenName, "Video : " + videoName, "Played");
        // A priced item shown to a user who is not logged in brings up the two-button alert on
        // every resume; the coins string is parsed as an int.
        if (player != null && localList != null && localList.size() > 0 && Integer.parseInt(localList.get(player.getCurrentWindowIndex()).coins) > 0 && !SingletonUserInfo.getInstance().isUserLoggedIn()) {
            Utils.AlertDialogTwoButton(context);
        }
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // No percentage is sent at position 0; for example 45000 ms of 90000 ms reports
            // "Watched : 50%".
            if (player.getCurrentPosition() != 0) {
                float per = ((float) player.getCurrentPosition() / (float) player.getDuration()) * 100;
                Utils.sendEventGA(screenName, "Video : " + videoName, "Watched : " + (int) per + "%");
            }
            // Playback is paused and not released here, so it can resume after onResume.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sends the same watched percentage to the other analytics call, this time tagged with the
        // current video id.
        if (player.getCurrentPosition() != 0) {
            float per = ((float) player.getCurrentPosition() / (float) player.getDuration()) * 100;
            String eventName = screenName + ", Video ID : " + videoId + ", Watched : " + (int) per + "%";
            MoEngageUtil.actionClicked(eventName);
            Log.d(TAG, eventName + " onStop");
        }

    }

    /**
     * Pauses playback and opens a fresh purchase dialog for the current item, keeping it in
     * purchaseVideoDialog.
     */
    private void pauseVideoForPurchasePrompt() {

        player.setPlayWhenReady(false);

        BucketContentsData bucketContentsData = new BucketContentsData();
        bucketContentsData._id = localList.get(player.getCurrentWindowIndex())._id;
        bucketContentsData.coins = localList.get(player.getCurrentWindowIndex()).coins;
        // A dialog that is still showing is closed first, so a repeated trial-end message does not
        // stack dialogs.
        if (purchaseVideoDialog != null && purchaseVideoDialog.isShowing()) {
            purchaseVideoDialog.dismiss();
        }

        purchaseVideoDialog = Utils.showDialogPaidVideo(context, bucketContentsData, ExoplayerPlayListView.this);
    }

    // Schedules a message at the trial end position that prompts for purchase of an unpurchased premium video.
    private void pauseVideoAfterTrial() {

        // The target runs on mainHandler when playback reaches the trial position, and it reads
        // the current item again at that time rather than at scheduling.
        PlayerMessage.Target trialEndTarget = (messageType, payload) -> {
            VideoBucketContentsData bucketContentsData = localList.get(player.getCurrentWindowIndex());
            // The prompt opens only for an unpurchased premium item with a positive trial length;
            // otherwise the controller is shown again so the user can seek freely.
            if (!Utils.isContentPurchased(bucketContentsData._id) && isPremium(bucketContentsData) && localList.get(player.getCurrentWindowIndex()).partial_play_duration != null && localList.get(player.getCurrentWindowIndex()).partial_play_duration.length() > 0 && Long.parseLong(localList.get(player.getCurrentWindowIndex()).partial_play_duration) > 0) {
                pauseVideoForPurchasePrompt();
            } else {
                simpleExoPlayerView.setUseController(true);
            }
        };

        // One fifth of the current duration is only logged and does not affect the schedule;
        // 100000 ms logs 20000.
        long trialDuration = player.getDuration() / 5;
        Log.d(TAG, "trialDuration -> " + trialDuration);
        try {
            // A missing or non-numeric trial length throws here and is caught below, so no message
            // is scheduled and the controller keeps its state.
            long partialPlayDuration = Long.parseLong(localList.get(player.getCurrentWindowIndex()).partial_play_duration);
            // The controller is hidden while a positive trial is pending on an unpurchased item,
            // so the user cannot seek past the trial end.
            if (partialPlayDuration > 0 && !Utils.isContentPurchased(localList.get(player.getCurrentWindowIndex())._id))
                simpleExoPlayerView.setUseController(false);
            else
                simpleExoPlayerView.setUseController(true);

            // Because the message is not deleted after delivery, it fires again whenever playback
            // passes that position once more, for example after seeking back; each call sends a
            // new message.
            player.createMessage(trialEndTarget).setHandler(mainHandler).setPosition(partialPlayDuration) // Position in X MILLISECONDS
                    .setDeleteAfterDelivery(false).send();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an item as premium only when its coins parse to a value above 0; null, zero or
     * non-numeric coins give false because the parse error is swallowed.
     */
    private boolean isPremium(VideoBucketContentsData bucketContentsDatum) {
        boolean isPremium = false;
        try {
            if (bucketContentsDatum.coins != null && Long.parseLong(bucketContentsDatum.coins) > 0)
                return isPremium = true;
        } catch (Exception e) {

        }

        return isPremium;
    }

    @Override
    public void onDestroy() {
        // The player is released when the activity is destroyed, if it was created.
        if (player != null)
            player.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // The player is stopped and released before the activity finishes on back.
            player.stop();
            player.release();
        }
        super.onBackPressed();
    }

    @Override
    public void contentPurchaseResponse(boolean purchased, int error) {
        // Only a successful purchase acts: the dialog is dismissed and playback resumes 1000 ms
        // later on mainHandler. Any exception, such as one from the dismiss, is logged and
        // playback is not resumed.
        if (purchased) {
            try {
                purchaseVideoDialog.dismiss();
                mainHandler.postDelayed(() -> player.setPlayWhenReady(true), 1000);

            } catch (Exception e) {
                Log.d(TAG, "Error occurred while playing video");
            }
        }
    }
}
