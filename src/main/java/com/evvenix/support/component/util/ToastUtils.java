package com.evvenix.support.component.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts; may be called from any thread (off the main thread the toast is posted to it).
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    private static void toast(final Context context, final CharSequence text, final int duration) {
        if (context == null || text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void showToast(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showLong(Context context, CharSequence text) {
        showLongToast(context, text);
    }

    public static void showError(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showFailureToast(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showNotice(Context context, CharSequence text) {
        showToast(context, text);
    }
}
