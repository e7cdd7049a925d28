/*
 * Returns the default display's pixel size as a (width, height) Pair, picking a method by platform
 * level. From Jelly Bean MR1 on, it reads the display's real metrics. On earlier levels it calls
 * getRawWidth and getRawHeight on the display through reflection. If any step of that throws, it
 * falls back to the width and height in the resources' display metrics.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {

    public static Pair<Integer, Integer> getScreenSize(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getRealScreenSize(context);
        } else {
            return getRawScreenSize(context);
        }
    }

    private static Pair<Integer, Integer> getRawScreenSize(Context context) {
        Pair<Integer, Integer> screenSize;
        try {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // Both methods are looked up by name at run time. Any exception from the lookup, the
            // invoke or the Integer casts sends control to the metrics fallback below.
            Method mGetRawWidth = Display.class.getMethod("getRawWidth");
            Method mGetRawHeight = Display.class.getMethod("getRawHeight");
            Integer realWidth = (Integer) mGetRawWidth.invoke(display);
            Integer realHeight = (Integer) mGetRawHeight.invoke(display);
            screenSize = new Pair<Integer, Integer>(realWidth, realHeight);
        } catch (Exception ignored) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenSize = new Pair<Integer, Integer>(metrics.widthPixels, metrics.heightPixels);
        }
        return screenSize;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Pair<Integer, Integer> getRealScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display size, without subtracting system decorations as
        // the resources' metrics can.
        display.getRealMetrics(metrics);
        return new Pair<Integer, Integer>(metrics.widthPixels, metrics.heightPixels);
    }
}
