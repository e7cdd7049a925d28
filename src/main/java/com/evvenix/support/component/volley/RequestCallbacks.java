package com.evvenix.support.component.volley;

/**
 * The parsed outcome of a request (a result or an error), plus the callbacks callers pass to
 * JsonParser. All callbacks run on the main thread.
 */
public class RequestCallbacks<T> {

    public final T result;
    public final VolleyError error;

    private RequestCallbacks(T result, VolleyError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> RequestCallbacks<T> success(T result) {
        return new RequestCallbacks<T>(result, null);
    }

    public static <T> RequestCallbacks<T> error(VolleyError error) {
        return new RequestCallbacks<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    /**
     * Override onStart and either onResponse or onSuccess; onResponse hands over to onSuccess.
     */
    public static abstract class SuccessCallback<T> {

        /** Called before the request goes out. */
        public void onStart() {
        }

        public void onResponse(T response) {
            onSuccess(response);
        }

        public void onSuccess(T response) {
        }
    }

    /**
     * Override either onErrorResponse or onError; onErrorResponse hands over to onError.
     */
    public static abstract class ErrorCallback {

        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        public void onError(VolleyError error) {
        }
    }
}
