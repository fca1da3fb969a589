/*
 * Builds a titleless, non-cancellable dialog from custom_progress_bar. Back and outside taps leave
 * it up, so the code that shows it must also dismiss it.
 */
package com.jaltanex.sherlynchopra.widget.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaltanex.sherlynchopra.R;

/**
 * A spinner with an optional message over the screen while a request runs.
 */
public class CustomProgressBar extends Dialog {

    public CustomProgressBar(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_bar);
        setCancelable(false);
        TextView tvMessage = findViewById(R.id.tv_progress_message);
        tvMessage.setText(message);
        // An empty message hides the text, so only the spinner shows.
        tvMessage.setVisibility(message.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
