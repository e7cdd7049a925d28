/*
 * Bundles the arguments of one share-library callback into a single object: the platform, the
 * library's action code, and the result map or the error. Every field starts as null or 0 and
 * changes only through its setter.
 */
package com.evvenix.model;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * One callback of the share library (platform, action code, result map or error), carried to the
 * main thread in a message.
 */
public class ShareResult {

    private Platform platform;
    /**
     * Stored exactly as the library hands it over; this class gives the code no meaning of its
     * own.
     */
    private int action;
    private HashMap<String, Object> result;
    private Throwable throwable;

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public HashMap<String, Object> getResult() {
        return result;
    }

    public void setResult(HashMap<String, Object> result) {
        this.result = result;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
