/*
 * Decodes image files at a reduced size to save memory.
 */
package com.evvenix.support.component.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Decodes a local image file scaled down by a power of two until it is no larger than about
     * width x height; null when the file is no image.
     */
    public static Bitmap getThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the halved image still covers the target: 4000x3000 for
        // 1000x700 stops at 4 and decodes 1000x750. When the bounds decode fails the size is not
        // positive, so sample stays 1.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
