/*
 * Converts density-independent pixels to pixels; e.g. 3dp at density 2.5 is 7.5, which rounds to
 * 8.
 */
package com.evvenix.anzoplayer.util;

import android.content.Context;

public class DimenUtils {

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
