package com.jaltanex.sherlynchopra.activity;

/**
 * The live stream screen; its content is not part of this app's sources.
 */
public class ActivityGoLiveAgora extends RazrActivity {
    /** Set when a stream the user watched has ended, so the next tap opens this screen directly. */
    public static boolean isLiveStreamEnd;
}
