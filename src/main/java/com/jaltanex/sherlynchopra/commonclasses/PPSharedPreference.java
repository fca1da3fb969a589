/*
 * Hands out the private razr_prefs preferences through one shared instance.
 */
package com.jaltanex.sherlynchopra.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltanex.sherlynchopra.RazrApplication;

/**
 * The app's one preference file.
 */
public class PPSharedPreference {
    private static final PPSharedPreference instance = new PPSharedPreference();

    public static PPSharedPreference getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        // Looked up on each call through the application context, so this fails if called before
        // RazrApplication.onCreate has run.
        return RazrApplication.getAppContext().getSharedPreferences("razr_prefs", Context.MODE_PRIVATE);
    }
}
