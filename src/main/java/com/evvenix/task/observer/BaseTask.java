/*
 * Keeps a list of TaskObserver callbacks for a runnable task and tells them about state changes.
 * Subclasses call notifyStateChanged, notifyFinish or notifyEnd at points they choose; the shown
 * methods never call them by themselves. Adding and removing observers take the write lock, while
 * each notification copies the list under the read lock and calls observers on the copy without
 * it. The task also holds its request, response, underlying BaseRequest, a flag bitmask and retry
 * and error fields.
 */
package com.evvenix.task.observer;

import com.alibaba.fastjson.JSON;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.utils.Logger;
import com.evvenix.task.base.BaseRequest;
import com.evvenix.task.base.Request;
import com.evvenix.task.base.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Runnable task that reports its lifecycle to registered observers; subclasses do the actual work
 * in run and end it in stop.
 */
public abstract class BaseTask implements Runnable {
    private static final String TAG = "Task";
    public static final int INTERVAL_MS = 300;
    private static final String EMPTY = "";
    /**
     * Event and state constants share the same small numbers, so for example STATE_RUNNING,
     * EVENT_COMPLETE and EVENT_PAUSE are all 1; code cannot tell them apart by value.
     */
    public static final byte EVENT_NONE = -1;
    public static final byte STATE_UNKNOWN = -1;
    public static final byte EVENT_START = 0;
    public static final byte STATE_IDLE = EVENT_START;
    public static final byte EVENT_COMPLETE = 1;
    public static final byte EVENT_PAUSE = EVENT_COMPLETE;
    public static final byte STATE_RUNNING = EVENT_COMPLETE;
    public static final byte EVENT_RESUME = 2;
    public static final int STATE_DONE = EVENT_RESUME;
    public static final byte STATE_PAUSED = EVENT_RESUME;
    public static final byte EVENT_ERROR = 3;
    public static final byte STATE_STOPPED = EVENT_ERROR;
    public static final byte STATE_FAILED = EVENT_ERROR;
    public static final byte EVENT_PROGRESS = 4;
    public static final byte EVENT_SUCCESS = EVENT_PROGRESS;
    public static final byte EVENT_UPDATE = 5;
    public static final byte EVENT_CANCEL = 6;
    public static final byte EVENT_FINISH = 7;
    public static final byte EVENT_RETRY = 8;
    public static final byte MODE_SYNC = 1;
    public byte type;
    /**
     * Bit set handled by addFlag, removeFlag and hasFlag; starts empty.
     */
    public int flags = 0;
    protected int bytes;
    protected List<TaskObserver> observers;
    protected int taskId;
    protected Request request;
    protected Response response;
    protected BaseRequest httpTask;
    protected int timeout = 30 * 1000;
    protected int maxRetries;
    private boolean retrying = false;
    protected int errorCode = -1;
    /**
     * Starts at 0, which notifyStateChanged maps to onStart.
     */
    public byte state = STATE_IDLE;
    protected boolean cancelled = false;
    private boolean paused = false;
    private int responseCode;
    /**
     * Guards structural changes to observers and the copies taken for notification.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();


    public abstract void stop();

    public byte getState() {
        return state;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setRetrying(boolean b) {
        retrying = b;
    }

    public void setPaused(boolean b) {
        paused = b;
    }

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * The response code is copied from httpTask at this moment, or set to 0 when there is none, so
     * getResponseCode reflects the request as it was when the response was stored.
     */
    public void setResponse(Response response) {
        this.response = response;
        if (httpTask != null) {
            responseCode = httpTask.getCode();
        } else {
            responseCode = 0;
        }
    }

    /**
     * Example: with flags 0b001, addFlag(0b100) gives 0b101, removeFlag(0b001) then gives 0b100,
     * and hasFlag(0b001) is false.
     */
    public void addFlag(int flag) {
        flags |= flag;
    }

    public void removeFlag(int flag) {
        flags &= ~flag;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /**
     * Adds the request and response lengths, skipping whichever is null; 0 when both are.
     */
    public int getTotalBytes() {
        int len = 0;
        if (request != null) {
            len += request.getLength();
        }
        if (response != null) {
            len += response.getLength();
        }
        return len;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public BaseRequest getHttpTask() {
        return httpTask;
    }

    public String getTag() {
        return EMPTY;
    }

    public String getDescription() {
        return EMPTY;
    }


    public int getErrorCode() {
        return errorCode;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Cancels before dropping the reference, and the null check makes repeated calls do nothing.
     */
    protected void releaseHttpTask() {
        if (httpTask != null) {
            httpTask.cancel();
            httpTask = null;
        }
    }

    protected void notifyStateChanged() {
        notifyStateChanged(state);
    }

    public void notifyFinish() {
        if (observers != null) {
            // Iterating a copy lets observers add or remove themselves from inside the callback
            // without disturbing this loop.
            ArrayList<TaskObserver> observerList = snapshotObservers();
            for (TaskObserver obs : observerList) {
                obs.onFinish(this);
            }
        }
    }

    // Copies the observer list under the read lock so callbacks run without holding it
    private ArrayList<TaskObserver> snapshotObservers(){
        ArrayList<TaskObserver> observerList=null;
        try{
            lock.readLock().lock();
            observerList = new ArrayList<>(observers);
        }catch (Exception e){
            Logger.e(TAG, e.getMessage(), e);
        }finally{
            lock.readLock().unlock();
        }
        // If copying failed the error was logged and an empty list is returned, so the caller
        // notifies nobody instead of failing.
        if(observerList==null) observerList = new ArrayList<>();
        return observerList;
    }

    /**
     * Does the same as notifyFinish: each observer gets onFinish.
     */
    public void notifyEnd() {
        if (observers != null) {
            List<TaskObserver> observerList = snapshotObservers();
            for (TaskObserver obs : observerList) {
                obs.onFinish(this);
            }
        }
    }

    /**
     * Switch cases match by value, so state 1 dispatches onRunning and 2 dispatches onReceiving
     * whether it was passed as a state or an event constant.
     */
    protected void notifyStateChanged(final int state) {
        if (observers != null)
            try {
                // Every notification is logged at error level, whatever the state.
                Logger.e(TAG, "[Task] observer 通知 : " + state);
                ArrayList<TaskObserver> observerList = snapshotObservers();
                // Worked mapping: 0 gives onStart, 1 onRunning, 2 onReceiving, 3 onCompleted, 4
                // and 5 onStopped; -1, 8 and any other value notify nobody.
                switch (state) {
                    case STATE_IDLE:// 开始
                        for (TaskObserver obs : observerList) {
                            obs.onStart(this);
                        }
                        break;
                    case STATE_RUNNING: // 运行
                        for (TaskObserver obs : observerList) {
                            obs.onRunning(this);
                        }
                        break;
                    case EVENT_RESUME: // 接收数据
                        for (TaskObserver obs : observerList) {
                            obs.onReceiving(this);
                        }
                        break;
                    case EVENT_ERROR: // 完成
                        for (TaskObserver obs : observerList) {
                            obs.onCompleted(this);
                        }
                        break;
                    case EVENT_PROGRESS: // 失败
                    case EVENT_UPDATE:
                        for (TaskObserver obs : observerList) {
                            obs.onStopped(this);
                        }
                        break;
                    // Cancel and finish are both delivered as onStopped, not onFinish; observers
                    // expecting completion must call notifyFinish separately.
                    case EVENT_CANCEL: // 取消
                    case EVENT_FINISH:// 结束
                        for (TaskObserver obs : observerList) {
                            obs.onStopped(this);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
    }

    /**
     * Null observers are ignored, the list is created on first add with room for three, and an
     * observer already present by identity is not added twice; the early return still releases the
     * write lock through finally.
     */
    public void addObserver(TaskObserver observer) {
        if (observer != null) {
            try {
                lock.writeLock().lock();
                if (observers == null) {
                    observers = new ArrayList<>(3);
                }
                for (TaskObserver o : observers) {
                    if (o == observer) {
                        return;
                    }
                }
                observers.add(observer);
            } catch (Exception ex) {
                Logger.e(TAG, ex.getMessage(), ex);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Removes the first entry equal to the observer; nothing happens before any observer was
     * added.
     */
    public void removeObserver(TaskObserver observer) {
        if (observers != null) {
            try {
                lock.writeLock().lock();
                observers.remove(observer);
            } catch (Exception ex) {
                Logger.e(TAG, ex.getMessage(), ex);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getBytes() {
        return bytes;
    }

    /**
     * Needs request to be set, since it is used without a null check.
     */
    public void setConnectionClose() {
        request.setHeader("Connection", "Close");
    }

    /**
     * Parses json into cls with fastjson and casts to VideoParseBean; a parse error or a result
     * that is not a VideoParseBean throws inside the try, so the result is null.
     */
    protected VideoParseBean parseBean(String json, Class<?> cls) {
        VideoParseBean bean = null;
        try {
            bean = (VideoParseBean) JSON.parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
