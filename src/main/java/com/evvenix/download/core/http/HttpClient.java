/*
 * Opens a connection to the request's url with the timeouts, cache flag and headers held by
 * BaseRequest, and returns it wrapped in a Response. close and cancel disconnect that connection,
 * so another thread can end a transfer in progress.
 */
package com.evvenix.download.core.http;

import com.evvenix.task.base.BaseRequest;
import com.evvenix.task.base.Request;
import com.evvenix.task.base.Response;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One GET through HttpURLConnection.
 */
public class HttpClient extends BaseRequest {
    private HttpURLConnection connection;

    public static HttpClient newInstance() {
        return new HttpClient();
    }

    @Override
    public Response execute(Request request) throws Exception {
        url = request.getUrl();
        // Each execute replaces the connection field, so close and cancel act on the latest one.
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(cacheable);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        Response response = new Response(connection);
        // The status code is read through the Response and kept in code.
        code = response.getStatusCode();
        return response;
    }

    @Override
    public void close() {
        // Null before execute has run.
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void cancel() {
        // The flag is set before disconnecting, so it is already set when the reading thread
        // fails.
        cancelled = true;
        close();
    }
}
