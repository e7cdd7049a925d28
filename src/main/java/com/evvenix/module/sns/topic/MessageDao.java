/*
 * Sends the message-center requests (message groups, ignore, clearing notifications or
 * announcements, assistant announcements and topic notifications) and relays their start, success
 * and error events to the BaseDao listener keyed by requestType. Each method writes its endpoint
 * name into the caller's map under "api" before sending. Two responses get extra handling: the
 * clear result carries the position passed by the caller, and the raw topic-notification response
 * is stored as a preference.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.bean.MessageListBean;
import com.evvenix.module.sns.topic.bean.CommentResultBean;
import com.evvenix.module.sns.topic.bean.TopicTipListBean;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * <p/>Description:消息模块的Dao<p>
 */
public class MessageDao extends BaseDao {

    private Context mContext;

    public MessageDao(Context context) {
        this.mContext = context;
    }

    public void getMessageList(HashMap<String, String> params,
                               final int requestType, boolean isNeedToCache) {
        // Message groups are parsed as MessageListBean, the same bean the assistant announcements
        // use.
        params.put("api", "messagegroup.list");
        JsonParser.sendRequest(params, "MessageFragment", new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                        MessageListBean bean = parseJsonObject(result, MessageListBean.class);
                        mIRequestStatusListener.onSuccess(requestType, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }
        }, isNeedToCache);
    }

    public void getIgnoreMessages(HashMap<String, String> params, final int requestType) {
        // Passes no cache flag, unlike the list requests; the response is parsed as
        // CommentResultBean, like the clear call.
        params.put("api", "messagegroup.ignore");
        JsonParser.sendRequest(params, "MessageFragment", new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                CommentResultBean bean = parseJsonObject(result, CommentResultBean.class);
                mIRequestStatusListener.onSuccess(requestType, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }
        });
    }

    public void delMessages(HashMap<String, String> params, final int requestType, final int position, String type) {
        // Only the exact string "notification" selects notification.truncate; any other value,
        // including null, clears announcements instead.
        if ("notification".equals(type)) {
            params.put("api", "notification.truncate");
        } else {
            params.put("api", "announcement.truncate");
        }
        JsonParser.sendRequest(params, "MessageFragment", new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                CommentResultBean bean = parseJsonObject(result, CommentResultBean.class);
                // The caller's position is stored on the result so the success handler can tell
                // which item the call was for; a null bean is forwarded without it.
                if (bean != null) {
                    bean.setParams(position);
                }
                mIRequestStatusListener.onSuccess(requestType, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }
        });
    }

    public void getAssistantMessages(HashMap<String, String> params,
                                     final int requestType, boolean isNeedToCache) {
        params.put("api", "announcement.list");
        JsonParser.sendRequest(params, "MessageFragment", new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                        MessageListBean bean = parseJsonObject(result, MessageListBean.class);
                        mIRequestStatusListener.onSuccess(requestType, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }
        }, isNeedToCache);
    }

    public void getTopicListTipMessages(HashMap<String, String> params,
                                        final int requestType, boolean isNeedToCache) {
        params.put("api", "notification.list");
        JsonParser.sendRequest(params, "MessageFragment", new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                // The raw body is saved under AppConfig.topicTipCacheKey before parsing, and only
                // when it is non-empty, so an empty response leaves the last stored copy in place;
                // parsing still runs on empty input.
                if (!TextUtils.isEmpty(result)) {
                    AppManager.getInstance().getListener().putPreference(AppConfig.topicTipCacheKey, result);
                }
                TopicTipListBean bean = parseJsonObject(result, TopicTipListBean.class);
                mIRequestStatusListener.onSuccess(requestType, bean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }
        }, isNeedToCache);
    }

}
