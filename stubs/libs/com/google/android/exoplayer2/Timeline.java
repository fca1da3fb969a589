// Stand-in for the ExoPlayer 2.8 API (decodes and draws nothing): type only.
package com.google.android.exoplayer2;

public class Timeline { }
