/*
 * Reads the status code in the constructor and opens the body stream only for statuses below 400.
 * The header getters read the connection on each call.
 */
package com.evvenix.task.base;

import com.evvenix.download.core.http.ResponseBody;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Status, headers and body of an answered HttpURLConnection.
 */
public class Response {
    private final HttpURLConnection connection;
    private final int statusCode;
    private ResponseBody body;

    public Response(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        // Reading the code makes the connection send the request and get the answer, so the
        // constructor throws IOException on network failure.
        this.statusCode = connection.getResponseCode();
        // HttpURLConnection.getInputStream throws for 400 and above, so no body is opened then.
        if (statusCode < 400) {
            body = new ResponseBody(connection.getInputStream());
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Null for an error status.
     */
    public ResponseBody getBody() {
        return body;
    }

    public String getLocation() {
        return connection.getHeaderField("Location");
    }

    public String getContentRange() {
        return connection.getHeaderField("Content-Range");
    }

    public String getResponseTag() {
        return connection.getHeaderField("ETag");
    }

    public String getContentDisposition() {
        return connection.getHeaderField("Content-Disposition");
    }

    public Header getContentType() {
        // When the server sent no Content-Type, the header's value is null.
        return new BasicHeader("Content-Type", connection.getContentType());
    }

    /**
     * -1 when the server sent no length.
     */
    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    /**
     * Body bytes read so far.
     */
    public int getLength() {
        return body == null ? 0 : (int) body.getCount();
    }
}
