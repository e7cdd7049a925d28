/*
 * Bridges JavaScript in a web page to the app. A page calls login to start the app's login,
 * getData to read device, user and version values as a JSON string, and onItemClick with a JSON
 * object whose dataType picks a navigation or click handler. The navigating handlers read url or
 * dataId from that object and pass a Bundle to the app router, or an ACTION_VIEW intent, against
 * BaseActivity.getCurrentActivity(). isOwnPage is the check a caller makes before exposing an
 * instance to a page. Subclasses may override the protected handlers; the media ones do nothing
 * here.
 */
package com.evvenix.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.app.ApiNames;
import com.evvenix.app.AppManager;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.StringUtil;

/**
 * 统一JS接口
 *
 */
public class JSCallHelper {

    /*
     * getData()返回值的key
     */
    private static final String DEVICE_ID = "deviceId";
    private static final String USER_ID = "userId";
    private static final String TOKEN = "token";
    private static final String APP_VERSION = "appVersion";
    private static final String CLIENT_TIME = "clientTime";
    private static final String OS_VERSION = "osVersion";

    /*
     * onItemClick()参数相应的key
     */
    public static final String DATA_TYPE = "dataType";
    public static final String DATA_URL = "url";
    public static final String DATA_ID = "dataId";

    /*
     * onItemClick()参数中dataType的值
     */
    protected static final String DATA_TYPE_INNER = "inner";
    protected static final String DATA_TYPE_OUTER = "outer";
    protected static final String DATA_TYPE_USER = "user";
    protected static final String DATA_TYPE_NEWS = "news";
    protected static final String DATA_TYPE_TOPIC = "topic";
    protected static final String DATA_TYPE_ALBUM = "album";
    protected static final String DATA_TYPE_IMAGE = "image";
    protected static final String DATA_TYPE_VIDEO = "video";
    protected static final String DATA_TYPE_VIDEO_SOURCE = "video_source";
    protected static final String DATA_TYPE_VIDEO_DOWNLOAD = "video_download";
    protected static final String DATA_TYPE_APP = "app";

    /**
     * True for a page of the app's own server (the host of ApiNames.baseUrl): only such pages get
     * this bridge, which hands out the user's id and token.
     */
    public static boolean isOwnPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(ApiNames.baseUrl).getHost());
    }

    @JavascriptInterface
    public void login() {
        // The login page opens only when no user is logged in. When the current activity is a
        // WebViewActivity, request code 101 makes its onActivityResult call the page's
        // jsLoginCallback() once the user is logged in.
        if (!AppManager.getInstance().getListener().isLogin()) {
            AppManager.getInstance().getRouter()
                      .gotoPageForResult(BaseActivity.getCurrentActivity(), 0, null,
                              101);
        }
    }

    /**
     * 数据接口
     *
     * @param requestData 请求需要获取的数据类型列表, json数组
     * @return json字符串String
     */
    @JavascriptInterface
    public String getData(String requestData) {

        JSONArray dataTypeArray = null;
        String result = null;
        try {
            // Malformed JSON throws and is caught, leaving the array null so the request falls
            // through to getAllData.
            dataTypeArray = JSON.parseArray(
                    requestData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty or unparsable request returns all six values. A list returns only the known
        // names with non-null values: '["token","foo"]' gives {"token":"..."}, because getValue
        // returns null for foo and that key is skipped.
        if (dataTypeArray != null && !dataTypeArray.isEmpty()) {
            JSONObject json = new JSONObject();
            for (int i = 0; i < dataTypeArray.size(); i++) {
                String type = dataTypeArray.getString(i);
                String value = getValue(type);
                if (value != null) {
                    json.put(type, value);
                }
            }
            result = json.toJSONString();
        } else {
            result = getAllData();
        }

        return result;
    }


    /**
     * Maps one of the six key names to its current value, read fresh on each call; any other name,
     * including null, gives null.
     */
    private String getValue(String type) {
        String result = null;
        if (DEVICE_ID.equals(type)) {
            result = AppManager.getInstance().getDeviceId();
        } else if (CLIENT_TIME.equals(type)) {
            // Epoch milliseconds at the moment of the call, as a decimal string.
            result = String.valueOf(System.currentTimeMillis());
        } else if (USER_ID.equals(type)) {
            result = AppManager.getInstance().getListener().getUserId();
        } else if (TOKEN.equals(type)) {
            result = AppManager.getInstance().getListener().getToken();
        } else if (APP_VERSION.equals(type)) {
            result = String.valueOf(AppConfig.versionCode);
        } else if (OS_VERSION.equals(type)) {
            result = String.valueOf(android.os.Build.VERSION.SDK_INT);
        }
        return result;
    }

    /**
     * Puts every key even when its value is null; fastjson's toJSONString drops null values by
     * default, so a logged-out user may get no userId or token keys.
     */
    private String getAllData() {
        JSONObject result = new JSONObject();
        result.put(DEVICE_ID, AppManager.getInstance().getDeviceId());
        result.put(CLIENT_TIME, String.valueOf(System.currentTimeMillis()));
        result.put(USER_ID, AppManager.getInstance().getListener().getUserId());
        result.put(TOKEN, AppManager.getInstance().getListener().getToken());
        result.put(APP_VERSION, String.valueOf(AppConfig.versionCode));
        result.put(OS_VERSION, String.valueOf(android.os.Build.VERSION.SDK_INT));
        return result.toJSONString();
    }

    /**
     * Item点击事件
     *
     * @param data 点击Item相应的信息,json对象String
     */
    @JavascriptInterface
    public void onItemClick(String data) {
        JSONObject dataObj = null;
        try {
            // Unparsable data is only logged, and the click is then ignored.
            dataObj = JSON.parseObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (dataObj != null) {
            // A missing or unrecognised dataType matches no branch, so the click does nothing.
            String dataType = dataObj.getString(DATA_TYPE);

            if (DATA_TYPE_INNER.equals(dataType)) {
                gotoInnerWebPage(dataObj);
            } else if (DATA_TYPE_OUTER.equals(dataType)) {
                gotoOuterWebPage(dataObj);
            } else if (DATA_TYPE_TOPIC.equals(dataType)) {
                gotoTopicPage(dataObj);
            } else if (DATA_TYPE_NEWS.equals(dataType)) {
                gotoNewsPage(dataObj);
            } else if (DATA_TYPE_USER.equals(dataType)) {
                gotoUserPage(dataObj);
            } else if (DATA_TYPE_ALBUM.equals(dataType)) {
                gotoAlbumPage(dataObj);
            } else if (DATA_TYPE_APP.equals(dataType)) {
                // "app" takes the same path as "inner", so it also needs a url in the object.
                gotoInnerWebPage(dataObj);
            } else if (DATA_TYPE_IMAGE.equals(dataType)) {
                onImageClick(dataObj);
            } else if (DATA_TYPE_VIDEO.equals(dataType)) {
                onVideoClick(dataObj);
            } else if (DATA_TYPE_VIDEO_DOWNLOAD.equals(dataType)) {
                onVideoDownloadClick(dataObj);
            } else if (DATA_TYPE_VIDEO_SOURCE.equals(dataType)) {
                onVideoSourceClick(dataObj);
            }
        }
    }

    /**
     * 跳转APP内部网页
     * <p>
     * 子类无需实现
     *
     * @param dataObj 请求相应的信息
     */
    protected void gotoInnerWebPage(JSONObject dataObj) {
        String url = dataObj.getString(DATA_URL);
        // A missing or empty url means no navigation, here and in gotoOuterWebPage.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            AppManager.getInstance().getRouter()
                      .startPage(BaseActivity.getCurrentActivity(), 2, bundle);
        }
    }

    /**
     * 跳转APP外部浏览器
     *
     * @param dataObj 请求相应的信息json对象
     */
    protected void gotoOuterWebPage(JSONObject dataObj) {
        String url = dataObj.getString(DATA_URL);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Hands the url to whichever installed app handles ACTION_VIEW for it, usually a
            // browser.
            BaseActivity.getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * 跳转话题页
     *
     * @param dataObj 请求相应的信息json对象
     */
    protected void gotoTopicPage(JSONObject dataObj) {
        String id = dataObj.getString(DATA_ID);
        // Topic, news and user pages all require a non-empty dataId and otherwise do nothing.
        if (!TextUtils.isEmpty(id)) {
            Bundle data = new Bundle();
            data.putString("topic_id", id);
            AppManager.getInstance().getRouter()
                      .openPage(BaseActivity.getCurrentActivity(), 0,
                              data);
        }
    }

    /**
     * 跳转资讯页
     *
     * @param dataObj 请求相应的信息json对象
     */
    protected void gotoNewsPage(JSONObject dataObj) {
        String id = dataObj.getString(DATA_ID);
        if (!TextUtils.isEmpty(id)) {
            Bundle data = new Bundle();
            // The id goes under the same topic_id key as in gotoTopicPage; only the page number
            // passed to openPage differs.
            data.putString("topic_id", id);
            AppManager.getInstance().getRouter()
                      .openPage(BaseActivity.getCurrentActivity(), 3,
                              data);
        }
    }

    /**
     * 跳转用户页
     *
     * @param dataObj 请求相应的信息json对象
     */
    protected void gotoUserPage(JSONObject dataObj) {
        String id = dataObj.getString(DATA_ID);
        if (!TextUtils.isEmpty(id)) {
            Bundle data = new Bundle();
            // Uses startPage, like gotoInnerWebPage, rather than openPage, with the id under
            // user_id.
            data.putString("user_id", id);
            AppManager.getInstance().getRouter()
                      .startPage(BaseActivity.getCurrentActivity(), 1,
                              data);
        }
    }

    /**
     * 跳转专辑页
     *
     * @param dataObj 请求相应的信息json对象
     */
    protected void gotoAlbumPage(JSONObject dataObj) {
    }

    /**
     * 点击图片
     *
     * @param dataObj 请求相应的信息json对象
     */
    protected void onImageClick(JSONObject dataObj) {
        // 待子类实现
    }

    /**
     * 点击视频
     *
     * @param dataObj 请求相应的信息json对象
     */
    protected void onVideoClick(JSONObject dataObj) {
        // 待子类实现
    }

    /**
     * 点击视频下载
     *
     * @param dataObj 请求相应的信息json对象
     */
    protected void onVideoDownloadClick(JSONObject dataObj) {
        // 待子类实现
    }

    /**
     * 点击视频源
     *
     * @param dataObj 请求相应的信息json对象
     */
    protected void onVideoSourceClick(JSONObject dataObj) {
        // 待子类实现
    }

    /**
     * Reads and parses the asset config/viewTempletConfig.json on every call, then searches its
     * entries in order for a matching id. An empty id, a read or parse failure, or no match
     * returns null.
     */
    private ViewTempletListBean.ViewTemplet getViewTemple(Context context, String templeId) {
        if (TextUtils.isEmpty(templeId)) {
            return null;
        }
        try {
            String jsonString = FileUtils.readAssetFile(context, "config/viewTempletConfig.json");
            ViewTempletListBean bean = (ViewTempletListBean) StringUtil
                    .parseObject(jsonString, ViewTempletListBean.class);
            for (ViewTempletListBean.ViewTemplet temp : bean.getData()) {
                if (templeId.equals(temp.getId())) {
                    return temp;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
