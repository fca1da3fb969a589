// Stand-in for the ExoPlayer 2.8 API (decodes and draws nothing): a FrameLayout that holds the
// player and shows or hides its child views (the app's controller views) as the controller.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {
    private SimpleExoPlayer player;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows (VISIBLE) or hides (GONE) every child view. */
    public void setUseController(boolean useController) {
        int visibility = useController ? VISIBLE : GONE;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    /** Only stored: nothing is drawn. */
    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    /** Only stored: nothing is drawn. */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }
}
