package com.evvenix.support.component.volley;

/**
 * A request that failed: no connection, a timeout, or an HTTP status outside 2xx.
 */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
