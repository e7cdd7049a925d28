package com.evvenix.task.observer;

/**
 * Callbacks run on whichever thread triggers the notification, not necessarily the UI thread.
 */
public interface TaskObserver {
    void onStart(BaseTask task);

    void onPause(BaseTask task);

    void onResume(BaseTask task);

    void onError(BaseTask task);

    void onProgress(BaseTask task);

    void onFinish(BaseTask task);
}
