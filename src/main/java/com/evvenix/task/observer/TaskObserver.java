/*
 * Callbacks a BaseTask calls on each registered observer as it reports state changes and its end.
 */
package com.evvenix.task.observer;

public interface TaskObserver {
    void onStart(BaseTask task);

    void onRunning(BaseTask task);

    void onReceiving(BaseTask task);

    void onCompleted(BaseTask task);

    void onStopped(BaseTask task);

    void onFinish(BaseTask task);
}
