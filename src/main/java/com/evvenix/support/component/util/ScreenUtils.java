/*
 * Display metrics, dp conversion, view lookup and keyboard helpers. metrics(context) reads live
 * metrics from a context and falls back to the copy kept by init only when the context is null, so
 * init must have run before any null-context call. The dp overloads differ only in name and
 * argument order and all go through dipToPx.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen size, dp to px conversion, view lookup and the soft keyboard.
 */
public class ScreenUtils {

    /**
     * Null until init runs.
     */
    private static DisplayMetrics metrics;

    private ScreenUtils() {
    }

    /**
     * Keeps the display metrics for conversions made before any view exists.
     */
    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : metrics;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Rounded to the nearest pixel. */
    public static int dipToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values: 10dp at density 2.75 is 27.5, which
        // gives 28.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dipToPx(float dp, Context context) {
        return dipToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dip2px(float dp, Context context) {
        return dipToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dpToPx(float dp, Context context) {
        return dipToPx(context, dp);
    }

    public static int dp2px(float dp, Context context) {
        return dipToPx(context, dp);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // assigned.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public static void showSoftInput(View view, Context context) {
        // The input method only opens for the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so any attached view of that window works; it need not
        // have focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view, Context context) {
        showSoftInput(view, context);
    }

    public static void hideKeyboard(View view, Context context) {
        hideSoftInput(view, context);
    }
}
