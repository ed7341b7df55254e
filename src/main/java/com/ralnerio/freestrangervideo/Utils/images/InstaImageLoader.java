package com.ralnerio.freestrangervideo.Utils.images;

import android.app.Activity;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Glide loads of local images for the gallery grids.
 */
public class InstaImageLoader {

    /**
     * Loads the image as a size x size bitmap, center-cropped, into the target, showing the
     * placeholder drawable meanwhile and on failure.
     */
    public static void loadSimpleImage(Activity activity, Uri uri, BitmapImageViewTarget target,
                                       int placeholder, int size) {
        Glide.with(activity)
                .load(uri)
                .asBitmap()
                .override(size, size)
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .into(target);
    }
}
