package com.evvenix.support.component.volley;

import java.io.IOException;

/**
 * One queued call. The dispatcher (JsonParser) runs it on a worker thread: deliver() first, and
 * only when that returns false the HTTP call and parseNetworkResponse; then, on the main thread,
 * deliverResponse or deliverError, followed by onFinish.
 */
public abstract class Request<T> {

    /** Queue order: higher priorities leave the queue first. */
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final RequestCallbacks.ErrorCallback errorCallback;

    /**
     * errorCallback may be null.
     */
    public Request(int method, String url, RequestCallbacks.ErrorCallback errorCallback) {
        this.method = method;
        this.url = url;
        this.errorCallback = errorCallback;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * Lets a request answer without the network. Returns true when it has delivered everything
     * itself, so no HTTP call is made.
     */
    public boolean deliver() {
        return false;
    }

    /** The request body, or null for none. */
    protected byte[] getBody() throws IOException {
        return null;
    }

    protected String getBodyContentType() {
        return null;
    }

    /** Worker thread. */
    protected abstract RequestCallbacks<T> parseNetworkResponse(NetworkResponse response);

    /** Main thread. */
    protected abstract void deliverResponse(T response);

    /** Main thread. */
    protected void deliverError(VolleyError error) {
        if (errorCallback != null) {
            errorCallback.onErrorResponse(error);
        }
    }

    /** Main thread, after deliverResponse or deliverError. */
    protected void onFinish() {
    }
}
