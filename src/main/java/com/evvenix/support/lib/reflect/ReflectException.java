/*
 * Unchecked exception with optional message and cause, passed straight to RuntimeException, so
 * callers need not declare it.
 */
package com.evvenix.support.lib.reflect;

public class ReflectException extends RuntimeException {

    private static final long serialVersionUID = -6213149635297151442L;

    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectException() {
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }

}
