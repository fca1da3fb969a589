package com.jaltanex.sherlynchopra.utils;

import android.widget.TextView;

public class ViewUtils {
    /**
     * Sets the text of a view that may be missing from the layout; a null text clears it.
     */
    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text != null ? text : "");
        }
    }
}
