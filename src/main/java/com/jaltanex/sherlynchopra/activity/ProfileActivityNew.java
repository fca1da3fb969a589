package com.jaltanex.sherlynchopra.activity;

import android.content.Intent;

import com.jaltanex.sherlynchopra.RazrApplication;

/**
 * A screen that the home screen opens; its content is not part of this app's sources.
 */
public class ProfileActivityNew extends RazrActivity {

    public static Intent makeIntent() {
        return new Intent(RazrApplication.getAppContext(), ProfileActivityNew.class);
    }
}
