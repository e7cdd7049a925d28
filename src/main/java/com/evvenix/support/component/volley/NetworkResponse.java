package com.evvenix.support.component.volley;

/**
 * The raw HTTP answer: status code and body bytes (the error body for statuses of 400 and up).
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;

    public NetworkResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
