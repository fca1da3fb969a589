/*
 * Puts images into ImageView widgets: bundled resources are set directly, remote ones go through
 * Glide. For a URL, Glide requests a small thumbnail and the full image together and shows the
 * placeholder until one arrives. It calls the listener when the load ends. The listener only hides
 * the optional progress bar and returns false, so Glide still places the image or the error
 * drawable itself.
 */
package com.jaltanex.sherlynchopra.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageUtils {

    /**
     * Sets the resource without Glide, so no placeholder, listener or progress bar applies.
     */
    public static void loadDrawableImage(ImageView imageView, int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

    /**
     * Loads the image at url, showing a tenth-size version first and placeholderRes until then
     * and on failure. A given progress bar is hidden once the load ends either way.
     */
    public static void loadLowResImage(ImageView imageView, String url, int placeholderRes, final ProgressBar progressBar) {
        // thumbnail(0.1f) loads the same URL at a tenth of the view's size, for example 40 px wide
        // for a 400 px view, and shows it until the full image replaces it.
        Glide.with(imageView.getContext())
                .load(url)
                .thumbnail(0.1f)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        hide(progressBar);
                        // Returning false leaves the failure to Glide, which then shows the error
                        // drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        hide(progressBar);
                        // Returning false lets Glide set the image into the view as usual.
                        return false;
                    }
                })
                .into(imageView);
    }

    private static void hide(ProgressBar progressBar) {
        // Callers without a progress bar pass null.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
