/*
 * Singleton that reacts to reported throwables. handle first lets showOomNotice toast in debug
 * builds when OomChecker.check accepts the throwable, then lets an optional ErrorFilter claim it.
 * An OutOfMemoryError left unclaimed goes to handleOutOfMemory, which requests garbage collection.
 * No toast appears until init has stored a context.
 */
package com.evvenix.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evvenix.FeatureFlags;

/**
 * 异常处理器
 */
public class ExceptionManager {

    private static final String TAG = "ExceptionManager";


    /**
     * Return true to mark the throwable as handled, which skips the OutOfMemoryError handling; the
     * OOM notice has already run either way.
     */
    public interface ErrorFilter {

        boolean filter(Throwable thrown);
    }

    private volatile Context appContext;

    private volatile ErrorFilter errorFilter;

    private ExceptionManager() {
    }

    public void init(Context applicationContext) {
        // Double-checked locking on the volatile field: the first non-null context wins and later
        // calls do nothing. The application context is stored instead of the one passed in.
        if (applicationContext != null && appContext == null) {
            synchronized (this) {
                if (appContext == null) {
                    appContext = applicationContext.getApplicationContext();
                }
            }
        }
    }

    public void handle(Throwable thrown) {
        if (thrown != null) {
            showOomNotice(thrown);
            // The filter is read once into a local, so a concurrent setErrorFilter cannot change
            // it between the null check and the call.
            ErrorFilter filter = errorFilter;
            if (filter == null || !filter.filter(thrown)) {
                if (thrown instanceof OutOfMemoryError) {
                    handleOutOfMemory((OutOfMemoryError) thrown);
                }
            }
        }
    }

    public void setErrorFilter(ErrorFilter filter) {
        this.errorFilter = filter;
    }

    public void handleOutOfMemory(OutOfMemoryError oom) {
        if (appContext != null) {

        }
        System.gc();
        System.gc();
    }

    //------------------------------------------------------------------
    // OOM警告提醒
    //------------------------------------------------------------------
    private void showOomNotice(Throwable thrown) {
        Context context = appContext;
        if (context != null && OomChecker.check(context, thrown) && FeatureFlags.debug) {
            showToast(context, "OOM occurs!!!");
        }
    }

    private static void showToast(final Context context, final CharSequence text) {
        // A Toast needs a Looper thread, so calls from other threads are posted to a Handler on
        // the main looper.
        if (isMainThread()) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        } else {
            MainHandlerHolder.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private static boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        return mainLooper != null && mainLooper.getThread() == Thread.currentThread();
    }

    //------------------------------------------------------------------
    // 单例实现
    //------------------------------------------------------------------

    public static ExceptionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A holder class is initialized on first use and only once, so a single Handler is built
     * lazily; InstanceHolder builds the singleton the same way.
     */
    private static class MainHandlerHolder {
        static final Handler HANDLER = new Handler(Looper.getMainLooper());
    }

    static final class InstanceHolder {
        static final ExceptionManager INSTANCE = new ExceptionManager();
    }
}
