/*
 * Collects query parameters in insertion order and renders them as the URL-encoded query string
 * that HttpHelper.get appends.
 */
package com.evvenix.anzoplayer.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a request, kept in the order they were put.
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * Putting a key again replaces its value but keeps its first position.
     */
    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * The URL-encoded query, e.g. "itemid=12&refresh=false"; a null value is sent empty.
     */
    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // '&' goes only between pairs; with no params the result is empty.
                if (query.length() > 0) {
                    query.append('&');
                }
                // Keys and values are encoded separately, e.g. value "a b&c" becomes "a+b%26c".
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                query.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
