// Stand-in for the ExoPlayer 2.8 API (decodes and draws nothing): a message that the player
// delivers to its target when playback in its window passes the message's position.
package com.google.android.exoplayer2;

import android.os.Handler;

public final class PlayerMessage {

    public interface Target {
        void handleMessage(int messageType, Object payload) throws ExoPlaybackException;
    }

    final SimpleExoPlayer player;
    final Target target;
    /** The window that was current when the message was created. */
    final int windowIndex;
    /** Where the target runs; null means the player's own handler. */
    Handler handler;
    /** C.TIME_UNSET means deliver as soon as it is sent. */
    long positionMs = C.TIME_UNSET;
    boolean deleteAfterDelivery = true;
    private boolean sent;

    PlayerMessage(SimpleExoPlayer player, Target target, int windowIndex) {
        this.player = player;
        this.target = target;
        this.windowIndex = windowIndex;
    }

    public PlayerMessage setHandler(Handler handler) {
        checkNotSent();
        this.handler = handler;
        return this;
    }

    public PlayerMessage setPosition(long positionMs) {
        checkNotSent();
        this.positionMs = positionMs;
        return this;
    }

    public PlayerMessage setDeleteAfterDelivery(boolean deleteAfterDelivery) {
        checkNotSent();
        this.deleteAfterDelivery = deleteAfterDelivery;
        return this;
    }

    public PlayerMessage send() {
        checkNotSent();
        sent = true;
        player.sendMessage(this);
        return this;
    }

    private void checkNotSent() {
        if (sent) {
            throw new IllegalStateException("message already sent");
        }
    }
}
