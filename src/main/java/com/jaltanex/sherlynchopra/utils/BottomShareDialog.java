package com.jaltanex.sherlynchopra.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.widget.TextView;

import com.jaltanex.sherlynchopra.R;

import java.util.HashMap;

/**
 * A bottom sheet that shares a video: its name and link go to the app the user picks. The map
 * holds bucket_code, video_url, thumbnail_url and name.
 */
public class BottomShareDialog extends BottomSheetDialog {

    public BottomShareDialog(final Activity activity, final HashMap<String, String> video) {
        super(activity);
        setContentView(R.layout.dialog_bottom_share);
        TextView share = findViewById(R.id.tv_share);
        share.setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, video.get("name"))
                    .putExtra(Intent.EXTRA_TEXT, video.get("name") + "\n" + video.get("video_url"));
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.str_share)));
            dismiss();
        });
    }
}
