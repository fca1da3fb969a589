// Stand-in for the ExoPlayer 2.8 API (decodes and draws nothing): plays its child sources one
// after another; SimpleExoPlayer.prepare flattens it into one window per child.
package com.google.android.exoplayer2.source;

public class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources.clone();
    }

    /** The number of child sources (read by the player). */
    public int getSize() {
        return mediaSources.length;
    }

    /** The child source at index (read by the player). */
    public MediaSource getMediaSource(int index) {
        return mediaSources[index];
    }
}
