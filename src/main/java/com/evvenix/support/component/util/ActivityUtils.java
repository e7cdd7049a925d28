/*
 * Every start overload builds or takes an Intent and ends in activity.startActivityForResult,
 * passing -1 when no result is wanted, which Android treats like a plain startActivity. Extras are
 * copied in only when non-null. Class names are resolved with Class.forName, and only startIntent
 * catches ActivityNotFoundException. The finish helpers either set a result Intent before closing
 * or just close, ignoring a null activity.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starting and finishing activities. A request code below 0 starts without waiting for a result.
 */
public class ActivityUtils {

    private ActivityUtils() {
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(activity, intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        startActivityForResult(activity, cls, null, requestCode);
    }

    public static void startActivity(Activity activity, Intent intent) {
        startActivityForResult(activity, intent, -1);
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        startActivityForResult(activity, cls, null, -1);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle extras) {
        startActivityForResult(activity, cls, extras, -1);
    }

    /**
     * Despite its name it waits for a result whenever requestCode is 0 or more.
     */
    public static void startActivity(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(activity, cls, extras, requestCode);
    }

    /**
     * Starts the activity named by its full class name; an unknown name starts nothing.
     */
    public static void startActivity(Activity activity, String className, Bundle extras) {
        try {
            // The name must be fully qualified; a missing class is logged through Logger and
            // nothing starts.
            startActivity(activity, Class.forName(className), extras);
        } catch (ClassNotFoundException e) {
            Logger.error("no activity " + className);
        }
    }

    public static void startActivityByName(Activity activity, String className, Bundle extras) {
        startActivity(activity, className, extras);
    }

    public static void startActivityWithExtras(Activity activity, Class<?> cls, Bundle extras) {
        startActivity(activity, cls, extras);
    }

    /**
     * For intents that other apps may answer (market, browser). Returns false when none does.
     */
    public static boolean startIntent(Activity activity, Intent intent) {
        try {
            // Android throws when no installed activity matches, for example no browser, and that
            // becomes false instead of a crash.
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void finishWithResult(Activity activity, int resultCode, Bundle extras) {
        // A data Intent is always sent, even with null extras, so the caller's onActivityResult
        // receives a non-null one.
        Intent data = new Intent();
        if (extras != null) {
            data.putExtras(extras);
        }
        // The result has to be set before finish for it to reach the caller.
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Callers (a chooser screen) use this to hand the bundle back to the activity that started
     * them: the same as finishWithResult.
     */
    public static void startActivityWithBundle(Activity activity, int resultCode, Bundle extras) {
        finishWithResult(activity, resultCode, extras);
    }

    public static void finish(Activity activity) {
        // A null activity is ignored, so callers holding a reference that may be gone need no
        // check.
        if (activity != null) {
            activity.finish();
        }
    }

    public static void finishActivity(Activity activity) {
        finish(activity);
    }

    public static void goBack(Activity activity) {
        finish(activity);
    }
}
