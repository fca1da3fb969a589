// Stand-in for the ExoPlayer 2.8 API (decodes and draws nothing): the player interface.
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player { }
