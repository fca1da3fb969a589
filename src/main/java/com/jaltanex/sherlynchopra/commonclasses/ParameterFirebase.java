package com.jaltanex.sherlynchopra.commonclasses;

import android.content.Context;

/**
 * Firebase targeting parameters of this install.
 */
public class ParameterFirebase {
    /**
     * The audience segment this install was put in, or "" when none was assigned.
     */
    public static String getSegmentID(Context context) {
        return PPSharedPreference.getInstance().getSharedPreferences().getString("segment_id", "");
    }
}
