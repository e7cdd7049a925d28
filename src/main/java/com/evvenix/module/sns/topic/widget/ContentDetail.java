/*
 * Renders a topic's HTML content in a WebView and turns JavaScript callbacks from that page into
 * native actions: opening an image pager, positioning an inline player, opening a source player,
 * and downloading a video for offline viewing. Subclasses build mRootView and set mActivity,
 * mTopicContentBean and the optional listener and label views, then call initWebView. The current
 * video lives in mVideoBean, which each page callback overwrites and which the quality list,
 * offlineVideo and changeDownloadIcon all read. A download passes a network check, an optional
 * mobile-data confirmation, a quality list and then DownloadManager.FACADE, whose limit callbacks
 * and dialog results come back to this same object.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.app.AppManager;
import com.evvenix.bean.Params;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.component.download.DownloadListener2;
import com.evvenix.component.download.VideoDownloadManager;
import com.evvenix.component.download.DownloadManager;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.activity.AiPaiPlayerActivity;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.VideoListener;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.ListDialogFragment;
import com.evvenix.support.lib.dialogs.ListDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.JSCallHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for topic detail headers; it is both the download listener handed to DownloadManager.FACADE
 * and the button listener of the dialogs it shows, so every result returns through the request
 * codes in onPositiveButtonClicked.
 */
public abstract class ContentDetail implements DownloadListener2, DialogButtonListener {
    protected ViewGroup mRootView;
    protected BaseActivity mActivity;
    protected WebView mWebView;
    /**
     * Currently selected video; each page callback overwrites it, and the quality list,
     * offlineVideo and changeDownloadIcon act on whatever it holds when they run.
     */
    protected VideoBean mVideoBean;
    protected VideoListener mTopicContentListener = null;
    protected TextView mVideoSrc = null;
    protected TopicContentBean mTopicContentBean = null;
    /**
     * Request code of the mobile-data warning shown by onLimitNotWifiStart; when it comes back
     * positive, the task carried in the dialog params is started.
     */
    private final static int DIALOG_DOWNLOAD_REQ = 100;
    protected RelativeLayout mCommentEmptyLayout;

    /**
     * Lazily selects the topic's first video when none is selected yet and caches it in
     * mVideoBean; returns null when the topic has no videos. mTopicContentBean must already be
     * set.
     */
    public VideoBean getVideoBean() {
        if (mVideoBean == null) {
            ArrayList<VideoBean> videos = mTopicContentBean.getData().getVideos();
            if (videos != null && !videos.isEmpty()) {
                mVideoBean = videos.get(0);
            }
        }
        return mVideoBean;
    }

    public View getContentView() {
        return mRootView;
    }

    /** Builds mRootView; headers that build it in their constructor instead leave this empty. */
    protected void initHeader() {
    }

    /**
     * Configures the WebView found under mRootView and loads the topic HTML; mRootView, mActivity
     * and mTopicContentBean must be set before this runs, so the header has to be built first.
     */
    protected void initWebView() {
        // Theme colors are read once: b_2 for the page background and t_6 for body text, each
        // falling back to the given resource when the attribute is missing.
        TypedArray array = mActivity.obtainStyledAttributes(null, SnsResources.StyleableRes.EvvenixTheme);
        int pageBgColor = array.getColor(SnsResources.StyleableRes.EvvenixTheme_b_2, SnsResources.ColorRes.b_2);
        int textColor = array.getColor(SnsResources.StyleableRes.EvvenixTheme_t_6, SnsResources.ColorRes.t_6);
        array.recycle();
        mWebView = (WebView) mRootView.findViewById(SnsResources.IdRes.webView);

        String UserAgent = mWebView.getSettings().getUserAgentString();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUserAgentString(ActionUtil.buildUserAgent(mActivity, UserAgent));
        // JavaScript must be on both for the page to call the androidInterface bridge and for
        // changeDownloadIcon to run checkVideoDown.
        webSettings.setJavaScriptEnabled(true);

        // Network images stay blocked until onPageFinished lifts the block, so the text can render
        // before images load.
        webSettings.setBlockNetworkImage(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(pageBgColor);
        // Page scripts reach JSCallback under the name androidInterface; its handlers are the only
        // path from the page back into this class.
        mWebView.addJavascriptInterface(new JSCallback(), "androidInterface");

        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                AppManager.getInstance().getRouter().startPage(BaseActivity.getCurrentActivity(), 2, bundle);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the page is loaded, images may load and the page's download badge is synced
                // with the local offline state of mVideoBean.
                view.getSettings().setBlockNetworkImage(false);
                changeDownloadIcon();
            }
        });

        // The style block is appended after the topic HTML so the theme text color applies to
        // body.
        String encodeData = mTopicContentBean.getData().getContent();
        encodeData += colorStyle(textColor);
        mWebView.loadDataWithBaseURL(null, encodeData, "text/html", "utf-8", null);
    }

    /**
     * Turns an ARGB color int into a CSS hex color by dropping the two alpha digits: 0xFF333333
     * gives "ff333333", then "333333", then "#333333".
     */
    private String colorStyle(int color) {
        String colorStr = "#" + Integer.toHexString(color).substring(2);
        return "<style type='text/css'> body{color: " + colorStr + ";}</style>";
    }

    private String test() {
        AssetManager assetManager = mActivity.getAssets();
        StringBuffer stringBuffer = new StringBuffer();
        try {
            InputStream is = assetManager.open(new StringBuffer().append("test.html").toString());
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * Receives click events from the page script as JSON and maps them to native screens and
     * download steps; each handler resolves its target by the ID or URL the page sends.
     */
    private class JSCallback extends JSCallHelper {

        /**
         * Opens the image pager at the clicked image: every URL in the topic's image list becomes
         * a UrlsBean, and the index of the one equal to the clicked URL is the start position. If
         * the URL is absent or the list is empty, nothing opens; with duplicate URLs the last
         * match wins.
         */
        @Override
        protected void onImageClick(JSONObject json) {
            String url = json.getString("url");

            if (!TextUtils.isEmpty(url)) {
                ArrayList<String> imageurls = mTopicContentBean.getData().getImage_urls();

                if (imageurls != null && !imageurls.isEmpty()) {
                    ArrayList<UrlsBean> urls = new ArrayList<UrlsBean>();

                    int currentPos = -1;
                    for (int i = 0; i < imageurls.size(); i++) {
                        UrlsBean urlsBean = new UrlsBean();
                        urlsBean.setUrl(imageurls.get(i));
                        urls.add(urlsBean);
                        if (url.equals(imageurls.get(i))) {
                            currentPos = i;
                        }
                    }

                    if (currentPos != -1) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("key_urls", urls);
                        bundle.putInt("key_current_pos", currentPos);

                        ActivityUtils.startActivity(mActivity, ImagePagerActivity.class, bundle);
                    }
                }
            }

        }

        /**
         * Positions the inline player over the clicked video. The page sends the video's offset y
         * and its page height h; y is scaled to WebView pixels and then shifted by the WebView's
         * top in the window. Example: y 200, h 1000 and a WebView 1500 px high give ceil(200 *
         * 1500 / 1000) = 300, and with the WebView top at 120 the listener gets 420.
         */
        @Override
        protected void onVideoClick(JSONObject outJson) {
            double h;
            double y;
            try {
                h = outJson.getDoubleValue("height");
                y = outJson.getDoubleValue("y");

                // Missing, zero or negative values, or a JSON error, end the call with no player
                // and no change to mVideoBean.
                if (h <= 0 || y <= 0) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            String videoId = outJson.getString("dataId");
            // The selection is replaced even on a miss; an unknown ID leaves mVideoBean null and
            // nothing more happens here.
            mVideoBean = findVideoBean(videoId, mTopicContentBean.getData().getVideos());


            if (mVideoBean != null) {

                if (mTopicContentListener != null) {
                    mTopicContentListener.onVideoInit(mVideoBean, mTopicContentBean.getData().getTitle());
                }
                final int newy = (int) Math.ceil(y * mWebView.getHeight() / h);

                // JavaScript bridge calls arrive off the UI thread, so reading the window location
                // and calling the listener are posted to the WebView's UI thread.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        mWebView.getLocationInWindow(location);
                        int top = location[1];
                        // When the video is already downloaded, the target is moved 30dp up.
                        if (mVideoBean != null && VideoDownloadManager.getInstance().isDownloaded(mVideoBean.getId())) {
                            top = top - ScreenUtils.dip2px((Context) mActivity, 30);
                        }

                        if (mTopicContentListener != null) {
                            mTopicContentListener.onPlayClick(newy + top);
                        }
                    }
                });
            }
        }

        /**
         * Starts the offline flow for the clicked video, falling back to the topic's first video
         * when the ID does not match. Checks run in order: network connected, not already
         * downloaded, at least one quality URL present; then Wi-Fi goes straight to the quality
         * list while mobile data first asks for confirmation.
         */
        @Override
        protected void onVideoDownloadClick(JSONObject outJson) {
            final String videoId = outJson.getString("dataId");
            mVideoBean = findVideoBean(videoId, mTopicContentBean.getData().getVideos());

            if (mVideoBean == null) {
                mVideoBean = getVideoBean();
                if (mVideoBean == null) {
                    return;
                }
            }

            if (!NetworkUtil.isNetworkConnected(mActivity)) {
                ToastUtils.showToast(mActivity, "网络连接异常，请检查您的网络连接");
            } else {

                if (VideoDownloadManager.getInstance().isDownloaded(mVideoBean.getId())) {
                    ToastUtils.showToast(mActivity, "该视频已经在离线列表中了");
                } else {
                    String url = mVideoBean.getVideo_urls().getShd();
                    String hdurl = mVideoBean.getVideo_urls().getHd();
                    String sdurl = mVideoBean.getVideo_urls().getSd();
                    // True only when all three quality URLs are empty; one usable URL is enough to
                    // continue.
                    boolean isEmpty = (TextUtils.isEmpty(url) && TextUtils.isEmpty(sdurl) && TextUtils.isEmpty(hdurl));

                    if (!isEmpty) {
                        if (NetworkUtil.isWifiConnected(mActivity)) {
                            showDefiChoosePopup();
                        } else {

                            // request code 1003 opens the quality choice in onPositiveButtonClicked
                            SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                                    .setTitle(SnsResources.StringRes.dialog_tip_title)
                                    .setMessage("在非wifi环境下载视频，会耗费您一定流量，是否继续？")
                                    .setPositiveButtonText(SnsResources.StringRes.positive_button)
                                    .setNegativeButtonText(SnsResources.StringRes.negative_button)
                                    .setRequestCode(1003);
                            SimpleDialogFragment fragment = builder.build();
                            fragment.setDialogListener(ContentDetail.this);
                            builder.show(fragment);
                        }
                    } else {
                        ToastUtils.showToast(mActivity, "该视频地址为空");
                    }
                }
            }
        }

        @Override
        protected void onVideoSourceClick(JSONObject outJson) {
            String videoId = outJson.getString("dataId");
            mVideoBean = findVideoBean(videoId, mTopicContentBean.getData().getVideos());
            if (mVideoBean != null) {
                String url = mVideoBean.getSource_url();
                Intent intent = new Intent(mActivity, AiPaiPlayerActivity.class);
                intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", url);
                intent.putExtra("VIEWTEMPLET_PARAM_TITLE", mVideoBean.getTitle());
                ActivityUtils.startActivity(mActivity, intent);
            }
        }
    }

    /**
     * Routes positive buttons by request code: DIALOG_DOWNLOAD_REQ starts the DownloadInfo carried
     * in params.obj with this object as listener again, 1002 forwards to the listener's
     * onDeleteTopic, and 1003 opens the quality list after the mobile-data confirmation. Other
     * codes are ignored.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            case DIALOG_DOWNLOAD_REQ:
                DownloadInfo info = (DownloadInfo) params.obj;
                DownloadManager.FACADE.startTask(info, this, true);
                break;
            case 1002:
                if (mTopicContentListener != null) {
                    mTopicContentListener.onDeleteTopic();
                }
                break;
            case 1003:
                showDefiChoosePopup();
                break;
            default:
                break;
        }
    }

    /**
     * Declining any of these dialogs simply drops the action.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    /**
     * Linear search by ID; returns null when either argument is null or nothing matches. The loop
     * does not stop at a hit, so with duplicate IDs the last entry is returned.
     */
    protected VideoBean findVideoBean(String videoId, ArrayList<VideoBean> videos) {
        VideoBean video = null;
        if (videos != null && videoId != null) {
            if (videos.size() > 0) {
                for (int i = 0; i < videos.size(); i++) {
                    if (videoId.equals(videos.get(i).getId())) {
                        video = videos.get(i);
                    }
                }
            }

        }
        return video;
    }

    /**
     * Called by the download manager when a task would start on mobile data; the warning's
     * positive button returns DIALOG_DOWNLOAD_REQ with the DownloadInfo in its params, and
     * onPositiveButtonClicked then starts that task.
     */
    @Override
    public void onLimitNotWifiStart(DownloadInfo info) {
        SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                .setTitle(SnsResources.StringRes.dialog_tip_title)
                .setMessage("您现在使用的是运营商网络，继续下载可能会产生超额的流量费")
                .setPositiveButtonText(SnsResources.StringRes.positive_button)
                .setRequestCode(DIALOG_DOWNLOAD_REQ)
                .setParams(new Params(info));
        builder.setNegativeButtonText(SnsResources.StringRes.negative_button);
        builder.show();
    }

    @Override
    public void onLimitNotWifiAllStart() {

    }

    /**
     * Storage and network limits only show a toast; the task is not retried here.
     */
    @Override
    public void onLimitStorageLow(DownloadInfo info) {
        ToastUtils.showToast(mActivity, "存储空间不足");
    }

    @Override
    public void onLimitNetworkDisconnect(DownloadInfo info) {
        ToastUtils.showToast(mActivity, mActivity.getString(SnsResources.StringRes.NETWORK_NOT_CONNECTED));
    }

    /**
     * Tells the page whether mVideoBean is already offline by calling its checkVideoDown function
     * with a JSON string holding videoId and downloaded, where downloaded is the string "true" or
     * "false", not a boolean. Does nothing when no video is selected.
     */
    public void changeDownloadIcon() {
        if (mVideoBean != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("videoId", mVideoBean.getId());
            if (VideoDownloadManager.getInstance().isDownloaded(mVideoBean.getId())) {
                jsonObject.put("downloaded", "true");
            } else {
                jsonObject.put("downloaded", "false");
            }
            // The JSON is wrapped in single quotes, so the page function receives it as one string
            // argument.
            mWebView.loadUrl("javascript:checkVideoDown('" + jsonObject.toJSONString() + "')");
        }
    }

    /**
     * Lists the download qualities whose URL is non-empty, always in the order super HD, HD, SD;
     * when none has one, no dialog appears. mVideoBean and its video URLs must be non-null, and
     * the three URLs are captured when the list opens.
     */
    public void showDefiChoosePopup() {
        List<String> items = new ArrayList<String>();
        final String shd = mVideoBean.getVideo_urls().getShd();
        final String hd = mVideoBean.getVideo_urls().getHd();
        final String sd = mVideoBean.getVideo_urls().getSd();
        if (shd != null && !shd.equals("")) {
            items.add("超清下载");
        }
        if (hd != null && !hd.equals("")) {
            items.add("高清下载");
        }
        if (sd != null && !sd.equals("")) {
            items.add("标清下载");
        }
        if (items.size() == 0) {
            return;
        }
        ListDialogFragment.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                .setItems(items.toArray(new String[0]))
                .setTitle(SnsResources.StringRes.dialog_video_download_tips)
                .setNegativeButtonText(SnsResources.StringRes.negative_button)
                .setListener(new ListDialogListener() {
                    @Override
                    public void onItemClick(String s, int selectedIndex, int itemId) {
                        String url = "";
                        String videoId = "";
                        String quality = "";
                        String videoSize = "";
                        if ("超清下载".equals(items.get(selectedIndex))) {
                            url = shd;
                            videoId = mVideoBean.getId() + "_shd";
                            quality = "shd";
                            videoSize = mVideoBean.getVideo_sizes().getShd();
                        } else if ("高清下载".equals(items.get(selectedIndex))) {
                            url = hd;
                            videoId = mVideoBean.getId() + "_hd";
                            quality = "hd";
                            videoSize = mVideoBean.getVideo_sizes().getHd();
                        } else if ("标清下载".equals(items.get(selectedIndex))) {
                            url = sd;
                            videoId = mVideoBean.getId() + "_sd";
                            quality = "sd";
                            videoSize = mVideoBean.getVideo_sizes().getSd();
                        }
                        offlineVideo(url, videoId, videoSize, quality);
                    }

                    @Override
                    public void onItemSelected(int i) {
                    }

                }).show();
    }

    /**
     * Builds a paused DownloadInfo for mVideoBean and hands it to DownloadManager.FACADE, then
     * updates the page badge, notifies the listener and confirms with a toast. An empty URL only
     * shows an error toast; a null mVideoBean does nothing at all.
     */
    public void offlineVideo(final String url, String videoId, String videoSize, String quality) {
        int size = 0;
        if (mVideoBean != null) {
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showToast(mActivity, "该文件下载失效，请稍后重试或通过意见反馈联系我们。");
            } else {
                final DownloadInfo info = new DownloadInfo();
                info.name = mTopicContentBean.getData().getTitle();
                info.setVideoId(mVideoBean.getId());
                if (!TextUtils.isEmpty(quality)) {
                    info.setQuality(quality);
                }
                // download type: 1 = m3u8, 0 = mp4
                if (url.contains("m3u8")) {
                    info.type = 1;
                } else if (url.contains("mp4")) {
                    info.type = 0;
                }
                try {
                    // An empty or non-integer size leaves size at 0, and totalSize then keeps its
                    // DownloadInfo default; "1048576" sets totalSize to 1048576.
                    if (!TextUtils.isEmpty(videoSize)) {
                        size = Integer.parseInt(videoSize);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (size != 0) {
                    info.totalSize = size;
                }
                info.url = url;
                info.imageUrl = mVideoBean.getImage_url();
                info.status = DownloadInfo.STATUS_PAUSED;

                // The task is added and started on the UI thread; runOnUiThread runs it at once
                // when already there and posts it otherwise. Passing this as listener routes
                // onLimitNotWifiStart and the other limit callbacks back here.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadManager.FACADE.addTask(info);
                        DownloadManager.FACADE.startTask(info, ContentDetail.this, true);
                    }
                });

                // Runs right after the task is handed over, so the badge shows isDownloaded as it
                // stands at that moment.
                changeDownloadIcon();
                if (mTopicContentListener != null) {
                    mTopicContentListener.onVideoDownloadBarChanged();
                }
                ToastUtils.showToast(mActivity, "视频已离线，请到离线列表查看");
            }
        }

    }

    /**
     * Shows the video source label only when the selected video's source site is 爱拍, coloring the
     * site name with theme color t_5; the label opens AiPaiPlayerActivity only when the video has
     * an app URL. Selecting the first video through getVideoBean is a side effect.
     */
    protected void addAipaiTag() {
        mVideoBean = getVideoBean();
        if (mVideoSrc != null && mVideoBean != null && "爱拍".equals(mVideoBean.getSource_site())) {
            String prefix = mActivity.getString(SnsResources.StringRes.video_src);
            String videoSrc = mActivity.getString(SnsResources.StringRes.aipai);
            TypedArray array = mActivity.obtainStyledAttributes(null, SnsResources.StyleableRes.EvvenixTheme);
            int color = array.getColor(SnsResources.StyleableRes.EvvenixTheme_t_5, SnsResources.ColorRes.t_5);
            array.recycle();

            SpannableString spannableString = new SpannableString(prefix + videoSrc);
            // The span covers only the appended name: with a 5-character prefix and a 2-character
            // name, characters 5 and 6 are colored.
            spannableString.setSpan(new ForegroundColorSpan(color), prefix.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mVideoSrc.setVisibility(View.VISIBLE);
            mVideoSrc.setText(spannableString);
            final String url = mVideoBean.getAipai_app_url();
            if (!TextUtils.isEmpty(url)) {
                mVideoSrc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, AiPaiPlayerActivity.class);
                        intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", url);
                        ActivityUtils.startActivity(mActivity, intent);
                    }
                });
            }
        }
    }
}
