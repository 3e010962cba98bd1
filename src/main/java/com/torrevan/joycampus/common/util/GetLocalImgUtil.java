/*
 * Decodes an image file in two passes. The first reads only its dimensions; the second decodes it
 * with a sample size that BitmapUtil derives from those dimensions and the screen's pixel size.
 */
package com.torrevan.joycampus.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Loads local images at a size fit for the screen.
 */
public final class GetLocalImgUtil {

    private GetLocalImgUtil() {
    }

    /**
     * Decodes the local image (a path or a file:// URL) downsampled to about the screen size; null when it cannot be read.
     */
    public static Bitmap getSmallBitmap(Activity activity, String path) {
        if (path != null && path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile fills outWidth and outHeight but allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
