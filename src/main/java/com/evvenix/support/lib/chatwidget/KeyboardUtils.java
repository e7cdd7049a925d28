/*
 * Measures the soft keyboard and the screen space around it for a panel that takes the keyboard's
 * place. The live height is the gap between the root view's bottom and the window's visible frame.
 * getKeyboardHeight stores any live value through SoftKeyboardUtil and falls back to the stored
 * one while the keyboard is hidden, so content and translation heights stay steady after it
 * closes. Every height helper goes through getKeyboardHeight, so calling any of them while the
 * keyboard is open also records its height.
 */
package com.evvenix.support.lib.chatwidget;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.util.SoftKeyboardUtil;

/**
 * Soft keyboard helpers for the comment bar: showing the keyboard and the heights the emoji panel
 * takes so that it replaces the keyboard without the layout jumping.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void showSoftInput(View view) {
        ScreenUtils.showSoftInput(view, view.getContext());
    }

    public static void showSoftKeyboard(View view) {
        showSoftInput(view);
    }

    /** Height of the soft keyboard now on screen, 0 when it is hidden. */
    public static int getSoftInputHeight(Activity activity) {
        Rect frame = new Rect();
        View decor = activity.getWindow().getDecorView();
        decor.getWindowVisibleDisplayFrame(frame);
        // A small gap under the visible frame is the navigation bar, not a keyboard.
        int height = decor.getRootView().getHeight() - frame.bottom;
        // Example: root height 1920 and frame bottom 1080 give 840, which is kept; a gap of 126
        // falls under the threshold when it comes to 300 px, giving 0.
        return height > ScreenUtils.dip2px(activity, 100) ? height : 0;
    }

    /**
     * Height of the keyboard: the one on screen, which is remembered, else the last remembered
     * one.
     */
    public static int getKeyboardHeight(Activity activity) {
        int height = getSoftInputHeight(activity);
        if (height > 0) {
            SoftKeyboardUtil.saveSoftKeyboardHeight(activity, height);
            return height;
        }
        return SoftKeyboardUtil.getSoftKeyboardHeight(activity);
    }

    public static int getKeyboardHeightNoActionBar(Activity activity) {
        return getKeyboardHeight(activity);
    }

    /** Translation of the panel while it is out of sight: one keyboard height down. */
    public static float getTranslationY(Activity activity) {
        return getKeyboardHeight(activity);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // taken as 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Height left for the content above a keyboard-high panel, below the status and action bars. */
    public static int getContentHeight(Activity activity) {
        // e.g. screen 1920, status bar 72, keyboard 840 and action bar 168 leave 840.
        return getContentHeightNoActionBar(activity) - getActionBarHeight(activity);
    }

    public static int getContentHeightNoActionBar(Activity activity) {
        return ScreenUtils.getScreenHeight(activity) - getStatusBarHeight(activity) - getKeyboardHeight(activity);
    }

    private static int getActionBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        // False when the theme defines no action bar size, which counts as height 0.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
