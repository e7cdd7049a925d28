package com.evvenix.support.component.imagecrop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file, halving it until its longer side is at most MAX_SIDE pixels.
 */
public class BitmapDecoder {
    private static final int MAX_SIDE = 2048;

    public static Bitmap decode(String path) {
        return decode(path, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap decode(String path, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }
}
