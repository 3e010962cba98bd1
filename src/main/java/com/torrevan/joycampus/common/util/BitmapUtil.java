/*
 * Two independent ways to shrink photos. compressBitmapBySizeFromPath decodes a file at a
 * power-of-two reduced size chosen by calculateInSampleSize. compressImageByQuality lowers JPEG
 * quality until the bytes fit a size limit.
 */
package com.torrevan.joycampus.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Shrinking of photos before upload.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes the image file downsampled so that it is not much larger than maxWidth x maxHeight.
     * Null when the file cannot be decoded.
     */
    public static Bitmap compressBitmapBySizeFromPath(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the dimensions into options without allocating pixels; the
        // same options are then reused for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality until it takes at most maxSizeKb
     * kilobytes, and returns the decoded result.
     */
    public static Bitmap compressImageByQuality(Bitmap bitmap, int maxSizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops through 100, 90 and so on down to 10, and stops there even if the result
        // is still too large. Sizes are whole kilobytes after integer division, so 1500 bytes
        // counts as 1 KB.
        while (baos.toByteArray().length / 1024 > maxSizeKb && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(bais, null, null);
    }

    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles while both halved sides stay at or above the request. A 4000x3000 photo with
            // a 1000x750 request goes to 2, then 4, and stops because 3000/8 is below 750. Zero or
            // negative limits keep 1.
            while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
