// Stand-in for the ExoPlayer 2.8 API (decodes and draws nothing): utilities.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + "/stub (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
