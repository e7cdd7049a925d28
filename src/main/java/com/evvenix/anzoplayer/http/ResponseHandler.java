/*
 * Callback base for one HttpHelper request; onStart and onFinish do nothing unless overridden,
 * while onSuccess and onFailure must be supplied. A cancelled request gets neither result callback
 * nor onFinish.
 */
package com.evvenix.anzoplayer.http;

import org.apache.http.Header;

/**
 * Callbacks of one HttpHelper request, all on the main thread: onStart, then onSuccess (status 200)
 * or onFailure, then onFinish.
 */
public abstract class ResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseBody);

    /**
     * statusCode is 0 and headers null when no answer arrived; error is then the cause.
     */
    public abstract void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error);
}
