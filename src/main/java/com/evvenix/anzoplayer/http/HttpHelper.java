/*
 * Runs the player's GET requests, each on a new worker thread, and hands the result to a
 * ResponseHandler through a main-looper Handler. get builds the URL, records the request under its
 * context in a shared weak map, calls onStart, then starts the worker. The worker reads status,
 * headers and body, drops the request from its list and posts delivery. cancelRequests aborts
 * every request recorded for a context, and deliver checks isAborted on the main thread, so a
 * cancelled request gets no more callbacks. The map is guarded by synchronizing on it, since get,
 * the workers and cancelRequests reach it from different threads.
 */
package com.evvenix.anzoplayer.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvenix.app.ApiNames;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * GET requests of the player to the app's server (ApiNames.baseUrl, read when the request is made):
 * "api" names the answer, the params follow in the query. The answer is read on a worker thread and
 * handed to the ResponseHandler on the main thread, unless the request was cancelled.
 */
public class HttpHelper {

    /** The video info answer: code, message and data with the sd/hd/shd addresses of an itemid. */
    public static final String VIDEO_INFO_URL = "video.info";

    /**
     * Bound to the main looper, so every delivery runs on the main thread whichever thread called
     * get.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a context with no other references drop out together with its list; each list
     * holds only requests still running.
     */
    private static final Map<Context, List<HttpGet>> requests = new WeakHashMap<Context, List<HttpGet>>();

    public static void get(Context context, String api, RequestParams params, final ResponseHandler handler) {
        // The params text from RequestParams.toString is already URL-encoded; api is appended as
        // given.
        final HttpGet request = new HttpGet(ApiNames.baseUrl + "?api=" + api + "&" + params);
        final List<HttpGet> running;
        synchronized (requests) {
            List<HttpGet> list = requests.get(context);
            if (list == null) {
                list = new ArrayList<HttpGet>();
                requests.put(context, list);
            }
            list.add(request);
            // Kept so the worker removes from this same list even after cancelRequests has taken
            // it out of the map.
            running = list;
        }
        // Runs on the caller's thread, before the worker starts.
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                Header[] headers = null;
                String body = null;
                Throwable error = null;
                try {
                    HttpResponse response = new DefaultHttpClient().execute(request);
                    status = response.getStatusLine().getStatusCode();
                    headers = response.getAllHeaders();
                    body = EntityUtils.toString(response.getEntity(), "UTF-8");
                } catch (Exception e) {
                    // Status and headers keep whatever was read before the failure; an abort
                    // during execute or the body read also ends up here.
                    error = e;
                }
                synchronized (requests) {
                    running.remove(request);
                }
                deliver(request, handler, status, headers, body, error);
            }
        }, "HttpHelper").start();
    }

    private static void deliver(final HttpGet request, final ResponseHandler handler, final int status,
            final Header[] headers, final String body, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked here rather than on the worker, so a cancel that lands after the post
                // still suppresses onSuccess, onFailure and onFinish.
                if (request.isAborted()) {
                    return;
                }
                // Only exactly 200 with no exception counts as success; e.g. 204 or 404 go to
                // onFailure with their body.
                if (error == null && status == 200) {
                    handler.onSuccess(status, headers, body);
                } else {
                    handler.onFailure(status, headers, body, error);
                }
                handler.onFinish();
            }
        });
    }

    /**
     * Aborts the requests the context started; their handlers are not called any more.
     */
    public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        synchronized (requests) {
            // Workers of these requests then remove from a list no longer in the map.
            List<HttpGet> list = requests.remove(context);
            if (list != null) {
                for (HttpGet request : list) {
                    request.abort();
                }
            }
        }
    }
}
