// Stand-in for the ExoPlayer 2.8 API (decodes and draws nothing): a simulated player.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A simulated player. It keeps one window per media source (a ConcatenatingMediaSource is
 * flattened into its children), the current window, playWhenReady, the playback state and a
 * position that advances with SystemClock.uptimeMillis() while playWhenReady is true and the
 * state is READY. Listener callbacks and message targets run on a Handler on the looper of the
 * thread that created the player; call the player from that thread only. Time is driven by
 * callbacks posted exactly at the next moment something happens (a message position or the end of
 * a window), so a paused Robolectric looper advanced with idleFor(...) delivers them on time.
 */
public class SimpleExoPlayer implements ExoPlayer {

    /** The stand-in decodes nothing, so every source (window) lasts this long, in milliseconds. */
    public static final long WINDOW_DURATION_MS = 60000;

    private static final String TAG = "SimpleExoPlayer";
    private static final Timeline TIMELINE = new Timeline();
    private static final TrackGroupArray TRACK_GROUPS = new TrackGroupArray();
    private static final TrackSelectionArray TRACK_SELECTIONS = new TrackSelectionArray();

    private interface Event {
        void dispatch(Player.EventListener listener);
    }

    private final Handler handler;
    private final Runnable tick = this::advance;
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final List<MediaSource> windows = new ArrayList<>();
    private final List<PlayerMessage> messages = new ArrayList<>();
    private VideoRendererEventListener videoDebugListener;
    private boolean decoderReported;
    private boolean released;
    private boolean playWhenReady;
    private boolean loading;
    private int state = STATE_IDLE;
    private int windowIndex;
    /** The position was basePositionMs at uptime baseTimeMs; it advances from there while playing. */
    private long basePositionMs;
    private long baseTimeMs;
    /** Messages of the current window at positions below this have been handled. */
    private long checkedUpToMs;
    /** Bumped to cancel the pending steps of a prepare or seek (buffering announcement, READY). */
    private int generation;
    private boolean announcePending;
    /** The window for which onTracksChanged was last reported. */
    private int tracksWindowIndex = -1;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        if (!released && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        windows.clear();
        addWindows(mediaSource);
        windowIndex = 0;
        moveTo(0);
        announcePending = false;
        startBuffering(true);
        schedule();
    }

    public void seekTo(int windowIndex, long positionMs) {
        if (released) {
            return;
        }
        settle();
        if (!windows.isEmpty() && (windowIndex < 0 || windowIndex >= windows.size())) {
            throw new IllegalStateException("seek to window " + windowIndex + " of " + windows.size());
        }
        boolean windowChanged = windowIndex != this.windowIndex;
        this.windowIndex = windowIndex;
        moveTo(positionMs == C.TIME_UNSET ? 0 : Math.max(0, Math.min(positionMs, WINDOW_DURATION_MS)));
        if (state != STATE_IDLE && !windows.isEmpty() && (windowChanged || state == STATE_ENDED)) {
            startBuffering(false);
        }
        schedule();
        notifyNow(l -> l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK));
        post(l -> l.onSeekProcessed());
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || playWhenReady == this.playWhenReady) {
            return;
        }
        settle();
        this.playWhenReady = playWhenReady;
        int playbackState = state;
        post(l -> l.onPlayerStateChanged(playWhenReady, playbackState));
        schedule();
    }

    public void stop() {
        if (released) {
            return;
        }
        settle();
        generation++;
        announcePending = false;
        if (state != STATE_IDLE) {
            state = STATE_IDLE;
            boolean pwr = playWhenReady;
            post(l -> l.onPlayerStateChanged(pwr, STATE_IDLE));
        }
        schedule();
    }

    public void release() {
        if (released) {
            return;
        }
        settle();
        released = true;
        generation++;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        messages.clear();
        videoDebugListener = null;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** One period per window. */
    public int getCurrentPeriodIndex() {
        return windowIndex;
    }

    public long getCurrentPosition() {
        if (!clockRunning()) {
            return basePositionMs;
        }
        return Math.min(WINDOW_DURATION_MS, basePositionMs + SystemClock.uptimeMillis() - baseTimeMs);
    }

    public long getDuration() {
        return windows.isEmpty() ? C.TIME_UNSET : WINDOW_DURATION_MS;
    }

    public PlayerMessage createMessage(PlayerMessage.Target target) {
        return new PlayerMessage(this, target, windowIndex);
    }

    /** Called by PlayerMessage.send(). */
    void sendMessage(PlayerMessage message) {
        if (released) {
            return;
        }
        if (message.positionMs == C.TIME_UNSET) {
            deliver(message);
            return;
        }
        // Positions already passed wait until playback passes them again.
        settle();
        messages.add(message);
        schedule();
    }

    private void addWindows(MediaSource source) {
        if (source instanceof ConcatenatingMediaSource) {
            ConcatenatingMediaSource concatenation = (ConcatenatingMediaSource) source;
            for (int i = 0; i < concatenation.getSize(); i++) {
                addWindows(concatenation.getMediaSource(i));
            }
        } else if (source != null) {
            windows.add(source);
        }
    }

    private boolean clockRunning() {
        return !released && playWhenReady && state == STATE_READY;
    }

    private void moveTo(long positionMs) {
        basePositionMs = positionMs;
        baseTimeMs = SystemClock.uptimeMillis();
        checkedUpToMs = positionMs;
    }

    /** Freezes the position at now, delivering the messages passed so far, before a change. */
    private void settle() {
        long position = getCurrentPosition();
        if (clockRunning()) {
            deliverMessages(position);
        }
        basePositionMs = position;
        baseTimeMs = SystemClock.uptimeMillis();
    }

    /**
     * Enters BUFFERING and posts its announcement (after a prepare: timeline, tracks, loading,
     * state; after a seek: tracks if the window changed, state), which then posts the move to READY. An announcement
     * still waiting to run is kept, as it reports whichever window is current when it runs.
     */
    private void startBuffering(boolean afterPrepare) {
        state = STATE_BUFFERING;
        if (announcePending) {
            return;
        }
        int gen = ++generation;
        announcePending = true;
        handler.post(() -> {
            if (gen != generation) {
                return;
            }
            announcePending = false;
            if (afterPrepare) {
                // Reason 0: the timeline changed because the player was prepared.
                notifyNow(l -> l.onTimelineChanged(TIMELINE, null, 0));
            }
            if (gen == generation && !windows.isEmpty() && (afterPrepare || windowIndex != tracksWindowIndex)) {
                notifyTracksChanged();
            }
            if (gen == generation && afterPrepare) {
                loading = true;
                notifyNow(l -> l.onLoadingChanged(true));
            }
            if (gen == generation) {
                notifyNow(l -> l.onPlayerStateChanged(playWhenReady, STATE_BUFFERING));
            }
            if (gen == generation) {
                handler.post(() -> becomeReady(gen));
            }
        });
    }

    private void becomeReady(int gen) {
        if (gen != generation || state != STATE_BUFFERING) {
            return;
        }
        state = windows.isEmpty() ? STATE_ENDED : STATE_READY;
        baseTimeMs = SystemClock.uptimeMillis();
        schedule();
        if (state == STATE_READY && !decoderReported) {
            decoderReported = true;
            if (videoDebugListener != null) {
                videoDebugListener.onVideoDecoderInitialized("stub", SystemClock.uptimeMillis(), 0);
            }
        }
        int playbackState = state;
        notifyNow(l -> l.onPlayerStateChanged(playWhenReady, playbackState));
        if (loading && gen == generation) {
            loading = false;
            notifyNow(l -> l.onLoadingChanged(false));
        }
    }

    /** Runs at each scheduled moment: delivers messages reached and handles the window's end. */
    private void advance() {
        while (clockRunning()) {
            long position = basePositionMs + SystemClock.uptimeMillis() - baseTimeMs;
            deliverMessages(Math.min(position, WINDOW_DURATION_MS));
            if (position < WINDOW_DURATION_MS) {
                break;
            }
            long endTimeMs = baseTimeMs + WINDOW_DURATION_MS - basePositionMs;
            if (windowIndex + 1 < windows.size()) {
                int next = ++windowIndex;
                basePositionMs = 0;
                baseTimeMs = endTimeMs;
                checkedUpToMs = 0;
                notifyNow(l -> l.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION));
                if (windowIndex == next) {
                    notifyTracksChanged();
                }
            } else {
                basePositionMs = WINDOW_DURATION_MS;
                baseTimeMs = endTimeMs;
                state = STATE_ENDED;
                notifyNow(l -> l.onPlayerStateChanged(playWhenReady, STATE_ENDED));
            }
        }
        schedule();
    }

    /** Delivers the current window's unhandled messages at positions up to upToMs, in order. */
    private void deliverMessages(long upToMs) {
        if (upToMs < checkedUpToMs) {
            return;
        }
        List<PlayerMessage> due = new ArrayList<>();
        for (PlayerMessage message : messages) {
            if (message.windowIndex == windowIndex && message.positionMs >= checkedUpToMs
                    && message.positionMs <= upToMs) {
                due.add(message);
            }
        }
        checkedUpToMs = upToMs + 1;
        due.sort(Comparator.comparingLong(message -> message.positionMs));
        for (PlayerMessage message : due) {
            if (message.deleteAfterDelivery) {
                messages.remove(message);
            }
            deliver(message);
        }
    }

    private void deliver(PlayerMessage message) {
        Handler target = message.handler != null ? message.handler : handler;
        target.post(() -> {
            if (released) {
                return;
            }
            try {
                message.target.handleMessage(0, null);
            } catch (ExoPlaybackException e) {
                Log.e(TAG, "message target failed", e);
            }
        });
    }

    /** Schedules advance() for the next message position or the window's end, while playing. */
    private void schedule() {
        handler.removeCallbacks(tick);
        if (!clockRunning()) {
            return;
        }
        long nextMs = WINDOW_DURATION_MS;
        for (PlayerMessage message : messages) {
            if (message.windowIndex == windowIndex && message.positionMs >= checkedUpToMs
                    && message.positionMs < nextMs) {
                nextMs = message.positionMs;
            }
        }
        handler.postAtTime(tick, baseTimeMs + nextMs - basePositionMs);
    }

    private void notifyTracksChanged() {
        tracksWindowIndex = windowIndex;
        notifyNow(l -> l.onTracksChanged(TRACK_GROUPS, TRACK_SELECTIONS));
    }

    /** Calls the listeners registered now, at once. */
    private void notifyNow(Event event) {
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            if (released) {
                return;
            }
            event.dispatch(listener);
        }
    }

    /** Calls the listeners registered when the posted callback runs. */
    private void post(Event event) {
        handler.post(() -> notifyNow(event));
    }
}
