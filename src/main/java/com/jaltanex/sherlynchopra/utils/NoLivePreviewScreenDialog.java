package com.jaltanex.sherlynchopra.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.jaltanex.sherlynchopra.R;

/**
 * Tells the user that the artist is not live at the moment.
 */
public class NoLivePreviewScreenDialog extends AlertDialog {

    public NoLivePreviewScreenDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.str_not_live_title));
        setMessage(context.getString(R.string.str_not_live_msg));
        setButton(BUTTON_POSITIVE, "OK", (dialog, which) -> dismiss());
    }
}
