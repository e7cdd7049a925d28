/*
 * Runs a Runnable on the Android main thread through the request pipeline, without any network
 * work. When deliver is called, it clears the ResponseDelivery it was given and posts the task at
 * the front of the main looper's queue. Parsing and response delivery do nothing, and the request
 * reports IMMEDIATE priority.
 */
package com.evvenix.support.component.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.ResponseDelivery;

public class MainThreadRunnableRequest extends Request<Object> {

    private final ResponseDelivery delivery;
    private final Runnable mainThreadTask;

    public MainThreadRunnableRequest(ResponseDelivery delivery, Runnable mainThreadTask) {
        // The request has no URL and no response listener.
        super(Request.Method.GET, null, null);
        this.delivery = delivery;
        this.mainThreadTask = mainThreadTask;
    }

    @Override
    protected RequestCallbacks<Object> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(Object response) {
    }

    /**
     * Clears the delivery even when mainThreadTask is null, and returns true in both cases.
     */
    @Override
    public boolean deliver() {
        delivery.clear();
        // Runs the task on the main thread ahead of any queued work.
        if (mainThreadTask != null) {
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(mainThreadTask);
        }
        return true;
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    protected void onFinish() {

    }
}
