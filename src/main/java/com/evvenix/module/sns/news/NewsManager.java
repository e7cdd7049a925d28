/*
 * Prefetches two requests under one shared tag. The label list comes first, and from its answer
 * the first page of the first label. The page request carries no callbacks, so only its effect on
 * the request cache matters. release cancels, by that same tag, whatever has not yet finished.
 */
package com.evvenix.module.sns.news;

import android.content.Context;

import com.evvenix.app.ApiNames;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;

import java.util.HashMap;

/**
 * Warms the news tab: init fetches the news labels and the first page of the first label into the
 * request cache, where NewsTabFragment and NewsListFragment find them; release drops what is still
 * under way.
 */
public class NewsManager {

    private static final String TAG = "NewsManager";

    private static NewsManager instance;

    /**
     * getInstance is synchronized, so two threads cannot both see null and each build an instance.
     */
    public static synchronized NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    private NewsManager() {
    }

    public void init(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", ApiNames.TAG_LIST);
        params.put("params[alias]", "topic_category");
        JsonParser.sendRequest(params, TAG, new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                TopicLabelListBean labels = JsonParser.parse(result, TopicLabelListBean.class);
                // Only a non-empty label list starts the page request; lastId "0" asks for the
                // first page.
                if (labels != null && labels.getData() != null && !labels.getData().isEmpty()) {
                    HashMap<String, String> page = new HashMap<String, String>();
                    page.put("api", ApiNames.RECOMMEND_LIST);
                    page.put("params[tagId]", labels.getData().get(0).getId());
                    page.put("params[lastId]", "0");
                    JsonParser.sendRequest(page, TAG, null, null, false);
                }
            }
        }, null, false);
    }

    public void release() {
        // Cancelling by TAG covers both the label request and the page request it may have
        // started.
        JsonParser.cancelRequests(TAG);
    }
}
