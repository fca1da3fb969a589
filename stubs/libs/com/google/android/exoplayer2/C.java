// Stand-in for the ExoPlayer 2.8 API (decodes and draws nothing): constants.
package com.google.android.exoplayer2;

public final class C {
    /** An unset time or duration. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
