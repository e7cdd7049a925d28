/*
 * Wraps each news and topic endpoint in a one-line method that writes the endpoint name into the
 * caller's params map as "api" and hands it to a shared send. send builds callbacks that parse the
 * answer into the given bean class and attach the caller's extra value with setParams. The
 * callbacks then report start, success or error, with the request code, to the listener set on
 * BaseDao. The refresh methods skip all of this and send with no callbacks, so only the cached
 * copy changes.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;

import com.evvenix.app.ApiNames;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BaseObjectBean;
import com.evvenix.module.sns.topic.bean.CommentDetailBean;
import com.evvenix.module.sns.topic.bean.CommentResultBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.io.File;
import java.util.HashMap;

/**
 * Requests of the news and topic screens. Each answer goes to the listener with the caller's
 * request code; where the caller passes something along (a row position, isRefresh) it comes back
 * in the bean's params.
 */
public class TopicDao extends BaseDao {

    /**
     * Default request tag; sendComment and sendNewsComment take the caller's tag instead, so their
     * sends can be cancelled or grouped apart from the rest.
     */
    public static final String TAG = "TopicDao";

    private Context mContext;

    public TopicDao(Context context) {
        this.mContext = context;
    }

    /** The row and the vote (0 up, 1 down) of an upTopic request. */
    public static class ActionParam {
        public int pos;
        public int action;

        public ActionParam(int pos, int action) {
            this.pos = pos;
            this.action = action;
        }
    }

    /** One page of the topic square (params lastId). */
    public void getSquareList(HashMap<String, String> params, int requestCode, boolean isCache) {
        // isCache goes straight to JsonParser.sendRequest; the page comes back as a TopicListBean
        // with null params.
        send(params, ApiNames.SQUARE_LIST, TAG, requestCode, TopicListBean.class, null, isCache);
    }

    /** Asks for a square page again so that its cached copy shows the latest state; no answer. */
    public void updateSquareCache(HashMap<String, String> params) {
        refreshCache(params, ApiNames.SQUARE_LIST);
    }

    /** One page of recommended topics and news of a tag (params tagId, lastId). */
    public void getRecommendList(HashMap<String, String> params, int requestCode, boolean isCache) {
        send(params, ApiNames.RECOMMEND_LIST, TAG, requestCode, TopicListBean.class, null, isCache);
    }

    /** The labels (tabs) of a category (params alias). */
    public void getTopicLabelsList(HashMap<String, String> params, int requestCode, boolean isCache) {
        // The labels come back as a TopicLabelListBean, the same bean NewsManager parses when it
        // prefetches.
        send(params, ApiNames.TAG_LIST, TAG, requestCode, TopicLabelListBean.class, null, isCache);
    }

    /** Fetches the labels ahead of time so that the news tab finds them cached; no answer. */
    public void updateLabelsList(HashMap<String, String> params) {
        refreshCache(params, ApiNames.TAG_LIST);
    }

    /**
     * Adds (isAdd) or takes back a vote (params target_type, target_id, action); the answer carries
     * an ActionParam of pos and action.
     */
    public void upTopic(HashMap<String, String> params, int requestCode, int pos, int action, boolean isAdd) {
        // isAdd only picks the add or delete endpoint; the same ActionParam rides along either
        // way, so the listener can find the row and the vote that changed.
        send(params, isAdd ? ApiNames.USER_ACTION_ADD : ApiNames.USER_ACTION_DELETE, TAG, requestCode,
                TopicActionBean.class, new ActionParam(pos, action), false);
    }

    /** Adds a vote; action as text. */
    public void upTopic(HashMap<String, String> params, int requestCode, int pos, String action) {
        // Integer.parseInt throws NumberFormatException on non-numeric text, before any request is
        // sent.
        upTopic(params, requestCode, pos, Integer.parseInt(action), true);
    }

    /** Deletes a topic (params id); the answer carries pos. */
    public void delTopic(HashMap<String, String> params, int requestCode, int pos) {
        // pos is boxed to Integer and set as the bean's params, so the listener reads the deleted
        // row back from the answer.
        send(params, ApiNames.TOPIC_DELETE, TAG, requestCode, CommentResultBean.class, pos, false);
    }

    /** A topic's counters and the user's marks (params topicId). */
    public void fetchTopicActions(HashMap<String, String> params, int requestCode, boolean isRefresh, boolean isCache) {
        // isRefresh is not sent to the server; it travels as the bean's params so the listener
        // knows which kind of load answered. isCache is the only cache switch.
        send(params, ApiNames.TOPIC_DYNAMIC, TAG, requestCode, TopicActionBean.class, isRefresh, isCache);
    }

    /** A news article (params id, webview). */
    public void fetchNewsContent(HashMap<String, String> params, int requestCode, boolean isRefresh, boolean isCache) {
        send(params, ApiNames.NEWS_BY_ID, TAG, requestCode, TopicContentBean.class, isRefresh, isCache);
    }

    public void fetchNewsHotComments(HashMap<String, String> params, int requestCode, boolean isRefresh, boolean isCache) {
        // Hot comments come back in a TopicCommentsBean, the same bean as the paged comment lists.
        send(params, ApiNames.NEWS_HOT_COMMENT, TAG, requestCode, TopicCommentsBean.class, isRefresh, isCache);
    }

    /** News related to an article. */
    public void fetchNewsRecommends(HashMap<String, String> params, int requestCode, boolean isRefresh, boolean isCache) {
        send(params, ApiNames.NEWS_ABOUT, TAG, requestCode, TopicListBean.class, isRefresh, isCache);
    }

    public void fetchNewsActions(HashMap<String, String> params, int requestCode, boolean isRefresh, boolean isCache) {
        send(params, ApiNames.NEWS_DYNAMIC, TAG, requestCode, TopicActionBean.class, isRefresh, isCache);
    }

    /** Comments on a news article (params topicId, content, parentId for a reply). */
    public void sendNewsComment(HashMap<String, String> params, int requestCode, String tag) {
        // The caller's tag replaces TAG, so a comment send can be cancelled on its own.
        send(params, ApiNames.NEWS_DO_POST, tag, requestCode, CommentResultBean.class, null, false);
    }

    /** Topics about one game item, e.g. a hero (params id, type, lastSort). */
    public void getGameTopicList(HashMap<String, String> params, int requestCode, boolean isCache) {
        send(params, ApiNames.SUPER_SUBJECT_SEARCH_TOPIC_BY_SUB_ID, TAG, requestCode, TopicListBean.class, null, isCache);
    }

    /** A topic or news article (params id). */
    public void getTopicContent(HashMap<String, String> params, int requestCode, boolean isRefresh, boolean isCache) {
        send(params, ApiNames.TOPIC_GET, TAG, requestCode, TopicContentBean.class, isRefresh, isCache);
    }

    /** A page of a topic's comments, those after a floor (params topicId, floor). */
    public void getTopicComments(HashMap<String, String> params, int requestCode, boolean isRefresh) {
        // Comment pages always pass isCache false, so paging never reads an old cached page.
        send(params, ApiNames.POST_LIST_ONLY, TAG, requestCode, TopicCommentsBean.class, isRefresh, false);
    }

    /** A page of a news article's comments, those after a floor (params id, floor). */
    public void getNewsComments(HashMap<String, String> params, int requestCode, boolean isRefresh) {
        send(params, ApiNames.NEWS_POSTS, TAG, requestCode, TopicCommentsBean.class, isRefresh, false);
    }

    /** A comment with all its replies (params id). */
    public void getSecondComments(HashMap<String, String> params, int requestCode) {
        // No extra value is passed, so the answer's params stay null.
        send(params, ApiNames.POST_COMMENTS, TAG, requestCode, CommentDetailBean.class, null, false);
    }

    /** Comments on a topic, or replies to a comment (params topicId, content, parentId). */
    public void sendComment(HashMap<String, String> params, int requestCode, String tag) {
        send(params, ApiNames.POST_ADD, tag, requestCode, CommentResultBean.class, null, false);
    }

    /** Deletes a comment or reply (params id); the answer carries pos. */
    public void delComment(HashMap<String, String> params, int requestCode, int pos) {
        send(params, ApiNames.POST_DELETE, TAG, requestCode, CommentResultBean.class, pos, false);
    }

    /** Adds (isAdd) or removes a favourite (params id); the answer carries isAdd. */
    public void favTopic(HashMap<String, String> params, int requestCode, boolean isAdd) {
        // isAdd is both the endpoint switch and the bean's params; ContentDetailActivity reads it
        // back as a Boolean to set is_fav.
        send(params, isAdd ? ApiNames.USER_FAV_ADD : ApiNames.USER_FAV_DELETE, TAG, requestCode,
                CommentResultBean.class, isAdd, false);
    }

    /** A page of the topics holding a keyword (params keyword, lastId). */
    public void searchTopic(HashMap<String, String> params, int requestCode) {
        // Search results are always asked for with isCache false.
        send(params, ApiNames.TOPIC_SEARCH, TAG, requestCode, TopicListBean.class, null, false);
    }

    /** Posts a topic (params title, content, images: the uploaded urls joined by commas). */
    public void sendTopic(HashMap<String, String> params, int requestCode) {
        // The images param takes urls that are already uploaded, so each uploadImage call must
        // have answered before this is called.
        send(params, ApiNames.TOPIC_ADD, TAG, requestCode, TopicContentBean.class, null, false);
    }

    /** Uploads an image; the answer's data holds its url. */
    public void uploadImage(File file, int requestCode) {
        // Starts from a fresh empty map that send fills with only the api name. The non-null file
        // makes send take the uploadFile branch.
        send(new HashMap<String, String>(), ApiNames.ATTACHMENT_ADD, TAG, requestCode, BaseObjectBean.class, null, false, file);
    }

    /** Reports a comment (params type, targetId, content). */
    public void report(HashMap<String, String> params, int requestCode) {
        send(params, ApiNames.REPORT_ADD, TAG, requestCode, CommentResultBean.class, null, false);
    }

    private <T extends BaseBean> void send(HashMap<String, String> params, String api, String tag,
            final int requestCode, final Class<T> beanClass, final Object beanParams, boolean isCache) {
        // The overload without a file, so every method but uploadImage ends in the
        // JsonParser.sendRequest branch.
        send(params, api, tag, requestCode, beanClass, beanParams, isCache, null);
    }

    /** With a file the form goes as multipart, past the cache. */
    private <T extends BaseBean> void send(HashMap<String, String> params, String api, String tag,
            final int requestCode, final Class<T> beanClass, final Object beanParams, boolean isCache, File file) {
        // Writes into the caller's map. A map reused across calls is overwritten each time, so the
        // last endpoint wins.
        params.put("api", api);
        RequestCallbacks.SuccessCallback<String> success = new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onResponse(String result) {
                // parseJsonObject is inherited from BaseDao. A null bean skips setParams but is
                // still passed to onSuccess, so listeners must handle null.
                T bean = parseJsonObject(result, beanClass);
                if (bean != null) {
                    bean.setParams(beanParams);
                }
                // Success and error both carry requestCode, which is how one listener tells apart
                // the many requests of a screen.
                mIRequestStatusListener.onSuccess(requestCode, bean);
            }

            @Override
            public void onStart() {
                // Forwards the start notice under the same request code.
                mIRequestStatusListener.onStart(requestCode);
            }
        };
        RequestCallbacks.ErrorCallback error = new RequestCallbacks.ErrorCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        };
        if (file != null) {
            // uploadFile is given neither the tag nor isCache, so both are ignored for uploads.
            JsonParser.uploadFile(success, error, file, params);
        } else {
            JsonParser.sendRequest(params, tag, success, error, isCache);
        }
    }

    /** A request past the cache whose answer only renews the cached copy. */
    private void refreshCache(HashMap<String, String> params, String api) {
        params.put("api", api);
        // Null callbacks: nothing is parsed or reported to the listener.
        JsonParser.sendRequest(params, TAG, null, null, false);
    }
}
