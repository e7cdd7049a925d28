/*
 * A URL, an ordered header map and a type byte for a request that sends no body.
 */
package com.evvenix.task.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A body-less HTTP request: url, headers and a type tag.
 */
public class Request {
    private byte type;
    private String url;
    /**
     * LinkedHashMap keeps insertion order. Setting a name again replaces its value but keeps its
     * first place.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void setType(byte type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        // The live map, so changes made through it change this request.
        return headers;
    }

    /**
     * Body bytes sent; requests here carry none.
     */
    public int getLength() {
        return 0;
    }
}
