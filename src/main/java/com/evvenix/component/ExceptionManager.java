/*
 * Process-wide singleton, reached through getInstance, that reacts to a Throwable by possibly
 * showing a toast, offering it to a registered ThrowableHandler, and requesting garbage collection
 * when no handler claims an OutOfMemoryError. init stores the application Context once; until it
 * runs, no toast can appear because showErrorToast needs that Context. Toasts are shown on the
 * main thread, posted through a lazily created main-looper Handler when called from elsewhere.
 */
package com.evvenix.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evvenix.component.utils.ConnectivityChecker;
import com.evvenix.component.utils.ErrorFilter;

/**
 * 此类用于处理异常. 可以访问并通过 appContext 处理其它信息.
 */
public class ExceptionManager {
    /**
     * Double-checked locking on the volatile field: only the first non-null context is kept, and
     * later calls do nothing.
     */
    public void init(Context context) {
        if (context != null && appContext == null) {
            synchronized (this) {
                if (appContext == null) {
                    appContext = context.getApplicationContext();
                }
            }
        }
    }

    /**
     * The toast check runs before the handler, so it happens even when the handler claims the
     * throwable; null input is ignored.
     */
    public void handleException(Throwable ex) {
        if (ex != null) {

            // 如果有异常，提示用户
            showErrorToast(ex);

            // 当有异常时，交由回调接口处理
            ThrowableHandler th = exceptionHandler;
            // 优先由注册的handler处理
            boolean handled = th != null && th.handle(ex);

            // 内存不足直接触发GC
            if (!handled && ex instanceof OutOfMemoryError) {
                // Reached only when no handler is registered or the handler returned false.
                triggerGc((OutOfMemoryError) ex);
            }
        }
    }

    public void setExceptionHandler(ThrowableHandler handler) {
        exceptionHandler = handler;
    }

    public interface ThrowableHandler {
        boolean handle(Throwable e);
    }

    private void triggerGc(OutOfMemoryError ex) {
        Context ctx = appContext;
        if (ctx != null) {
            //可以在这里对OOM进行特殊处理
        }

        // Two back-to-back requests; System.gc is only a hint, so a collection is not guaranteed.
        System.gc();   // 主动触发GC
        System.gc();
    }

    private void showErrorToast(Throwable ex) {
        final Context ctx = appContext;

        if (ctx != null && ErrorFilter.shouldReport(ctx, ex)
                && ConnectivityChecker.isConnected(ctx)) {
            ExceptionManager.showToast(ctx, "OOM occurs!!!");
        }
    }

    private volatile Context appContext;
    private volatile ThrowableHandler exceptionHandler;

    private static final String TAG = "ExceptionManager";

    private ExceptionManager() {
    }

    private static void showToast(final Context context, final CharSequence message) {
        if (isMainThread()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else {
            // toast必须要在主线程中显示, 因此切换到主线程中显示.
            MainHandlerHolder.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Compares the current thread with the main looper's thread, and gives false if there is no
     * main looper.
     */
    private static boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        Thread currentThread = Thread.currentThread();
        return mainLooper != null && mainLooper.getThread() == currentThread;
    }

    // 懒加载, 首次使用时才初始化主线程Handler
    private static class MainHandlerHolder {
        static final Handler HANDLER = new Handler(Looper.getMainLooper());
    }

    public static ExceptionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    final static class SingletonHolder {
        static final ExceptionManager INSTANCE = new ExceptionManager();
    }
}
