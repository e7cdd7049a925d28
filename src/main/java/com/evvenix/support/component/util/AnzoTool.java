/*
 * Runs one blocking HTTP GET and returns the body as text; Android refuses network calls on the
 * main thread, so call it from a worker.
 */
package com.evvenix.support.component.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class AnzoTool {

    private AnzoTool() {
    }

    /**
     * Blocking GET of url; the body as UTF-8 text, or null on any failure or non-200 answer.
     */
    public static String fetchText(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 10 seconds, which lands in the catch and
            // returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return FileUtils.readStream(conn.getInputStream());
        } catch (Exception e) {
            return null;
        } finally {
            // Disconnect runs on every path, including the early non-200 return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
