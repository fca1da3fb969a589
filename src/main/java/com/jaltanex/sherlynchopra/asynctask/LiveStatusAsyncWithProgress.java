/*
 * Shows a spinner in onPreExecute and dismisses it before the handler gets the live-status
 * message.
 */
package com.jaltanex.sherlynchopra.asynctask;

import android.content.Context;
import android.os.Handler;

import com.jaltanex.sherlynchopra.widget.progressbar.CustomProgressBar;

/**
 * The live-status check with a spinner over the screen while it runs.
 */
public class LiveStatusAsyncWithProgress extends LiveStatusAsyncTask {
    private CustomProgressBar progressBar;

    public LiveStatusAsyncWithProgress(Context context, Handler handler, int what) {
        super(context, handler, what);
    }

    @Override
    protected void onPreExecute() {
        progressBar = new CustomProgressBar(context, "Checking live status...");
        progressBar.show();
    }

    @Override
    protected void onPostExecute(Integer status) {
        // Dismissed before super posts the message, so the spinner is gone when the handler reacts
        // to the result.
        progressBar.dismiss();
        super.onPostExecute(status);
    }
}
