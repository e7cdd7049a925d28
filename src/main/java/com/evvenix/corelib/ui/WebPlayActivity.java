/*
 * Hosts a web page under a back/close banner, with a popup menu for refresh, share and opening the
 * page in an outside app, and with support for full-screen HTML5 video. onCreate reads the start
 * url from the intent extras, sets up the WebView, wires the banner and then loads the url; from
 * then on PageClient and FullscreenChromeClient handle loading, errors and video. The loading
 * dialog appears when a page starts and is dismissed when loading ends, and network images stay
 * blocked until then. A load error becomes a message to errorHandler, which replaces the page with
 * a bundled error page. The fields url, currentUrl, title and customView are shared by the
 * clients, the menu and the sharing code.
 */
package com.evvenix.corelib.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvenix.UmengHelper;
import com.evvenix.app.AppManager;
import com.evvenix.corelib.R;
import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.JSCallHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public class WebPlayActivity extends BaseShareActivity {
    /**
     * Holds the latest page title reported by the chrome client; getShareContent falls back to a
     * string resource when it is null or empty.
     */
    String              title;
    private WebView     webView;
    /**
     * Start url from the intent, assigned only in loadArguments; it decides whether the JavaScript
     * bridge is added, which links leave the app, and what is shared or opened outside.
     */
    private String      url              = "";
    /**
     * Url of the page now shown, updated on each in-view navigation and each finished page; the
     * refresh item reloads it.
     */
    private String      currentUrl       = "";
    /**
     * Non-null while a full-screen video view is attached to videoContainer; customViewCallback is
     * the callback that came with it.
     */
    private View                      customView;
    private FullscreenChromeClient    chromeClient;
    private FrameLayout               videoContainer;
    private CustomViewCallback        customViewCallback;


    /**
     * Refresh and share return true, so the menu treats them as handled; the open-in-app item and
     * any other id return false. Refresh reloads currentUrl rather than the start url, so the page
     * the user navigated to is the one reloaded.
     */
    PopupMenu.OnMenuItemClickListener menuItemListener   = new PopupMenu.OnMenuItemClickListener() {

                                           @Override
                                           public boolean onMenuItemClick(MenuItem item) {
                                               int id = item.getItemId();
                                               boolean ret = true;
                                               if (id == R.id.menu_refresh) {
                                                   webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                                                   webView.loadUrl(currentUrl);
                                               } else if (id == R.id.menu_share) {
                                                   shareHelper.share();
                                               } else if (id == R.id.menu_third_web) {
                                                   try{
                                                       Intent intent = new Intent();
                                                       intent.setAction(Intent.ACTION_VIEW);
                                                       // Opens the start url, not currentUrl; if no app can
                                                       // handle it, the exception is caught and only
                                                       // logged.
                                                       intent.setData(Uri.parse(url));
                                                       ActivityUtils.startActivity(BaseActivity.getCurrentActivity(), intent);
                                                   } catch (Exception ex) {
                                                       ex.printStackTrace();
                                                   }
                                                   ret = false;
                                               }  else {
                                                   ret = false;
                                               }
                                               return ret;
                                           }
                                       };

    /**
     * Handles only what == 1, which swaps the page for the asset error.html; PageClient posts that
     * message when a load fails.
     */
    protected Handler errorHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String content = loadAssetText("error.html");
                    webView.loadData(content, "text/html", "utf-8");
                    break;
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // The dialog must exist before the first load, because PageClient shows it as soon as a
        // page starts.
        loadingDialog = new LoadingDialog(this);
        videoContainer = (FrameLayout) findViewById(R.id.video_view);
        webView = (WebView) findViewById(R.id.alb_detail);
        // loadArguments must run before setupWebView, because setupWebView checks url to decide
        // whether to expose the JavaScript bridge.
        this.loadArguments();
        this.setupWebView();

        this.hiddenAcitonBar();

        findViewById(R.id.topic_detail_banner).setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title);
        final TextView close = (TextView) findViewById(R.id.close);
        title.setText(getString(R.string.title_back));
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.floor_menu).setVisibility(View.GONE);
        findViewById(R.id.right_menu).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

        // This replaces the finishing listener set on the same view above: a tap now goes back in
        // web history when there is history and a network, and finishes otherwise.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack() && NetworkUtil.isNetworkAvailable(WebPlayActivity.this)) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // If the intent gave no url, nothing is loaded and the view stays empty.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

    }

    @SuppressLint("InflateParams")
    protected void showMenu(View v) {

        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.actionbar_menu_web_share_operate, popup.getMenu());
        try {
            // Reach the popup helper through reflection so the menu icons are shown
            Field field = popup.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper mPopup = null;

            mPopup = (MenuPopupHelper) field.get(popup);

            popup.setOnMenuItemClickListener(menuItemListener);

            mPopup.setForceShowIcon(true);
        } catch (Exception e) {
        }
        popup.show();
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void setupWebView() {
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Network images stay blocked until the page finishes or progress reports 90, so the page
        // text is laid out first.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBlockNetworkImage(true);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The anonymous subclass stores each page title for sharing; the base class version
        // ignores titles.
        chromeClient = new FullscreenChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
                title = t;
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new PageClient());

        // The system user agent is passed to ActionUtil.getUserAgent, and its result becomes the
        // new user agent.
        String UA = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ActionUtil.getUserAgent(this, UA));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(PluginState.ON);
        webView.setDownloadListener(new DownloadHandler());
        // Page scripts see the bridge as androidInterface. It is added only when the start url
        // passes isOwnPage, and later navigation neither adds nor removes it.
        if (JSCallHelper.isOwnPage(url)) {
            webView.addJavascriptInterface(new JSCallHelper(), "androidInterface");
        }
    }

    private void loadArguments() {
        TextView tv = (TextView) (WebPlayActivity.this.findViewById(R.id.banner_title));

        // Without extras, url and currentUrl keep their empty-string defaults.
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            this.url = this.getIntent().getExtras().getString("url");
            this.currentUrl = url;
        }
    }

    protected void onPause() {
        super.onPause();
        UmengHelper.onPausePage(this);
    }

    protected void onResume() {
        super.onResume();
        UmengHelper.onResumePage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 101 returns and the user is logged in, the page is told by running its
        // jsLoginCallback script function.
        if (requestCode == 101 && AppManager.getInstance().getListener().isLoggedIn()) {
            webView.loadUrl("javascript:jsLoginCallback()");
        }
    }

    /**
     * Reads the asset line by line and joins the lines with no separator, so line breaks are
     * dropped; any failure returns null.
     */
    public String loadAssetText(String fileName) {
        String res = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            res = "";
            while ((line = bufReader.readLine()) != null) {
                res += line;
            }
            if (bufReader != null) {
                bufReader.close();
            }
            if (inputReader != null) {
                inputReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }

    class PageClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops and clears the failed page, then posts what 1 so errorHandler loads the error
            // page.
            view.stopLoading();
            view.clearView();
            Message message = errorHandler.obtainMessage();
            message.what = 1;
            errorHandler.sendMessage(message);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A page with the bridge opens other sites in the browser, out of the bridge's reach.
            if (JSCallHelper.isOwnPage(WebPlayActivity.this.url) && !JSCallHelper.isOwnPage(url)) {
                ActivityUtils.startActivity(WebPlayActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Any other link loads in this view and becomes currentUrl; returning true tells the
            // WebView the load was already handled here.
            currentUrl = url;
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Marks the end of a load: it records the final url, hides the dialog and lets images
            // load.
            currentUrl = url;

            webView.requestFocus();
            webView.postInvalidate();
            loadingDialog.dismiss();
            webView.getSettings().setBlockNetworkImage(false);

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so a page with a certificate problem is not shown.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingDialog.show();
            super.onPageStarted(view, url, favicon);
        }

    }

    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            // Downloads are handed by url to an outside app; if none can open it, a toast is shown
            // instead.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                WebPlayActivity.this.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show(WebPlayActivity.this, "无可用浏览器，请下载后重试");
                e.printStackTrace();
            }
        }
    }

    public class FullscreenChromeClient extends WebChromeClient {
        private Bitmap defaultPoster;
        private View loadingView;

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once and reused for every later video load.
            if (loadingView == null) {
                loadingView = LayoutInflater.from(WebPlayActivity.this).inflate(R.layout.loading, null);
            }
            return loadingView;
        }

        @TargetApi(11) @SuppressLint("NewApi")
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Goes full screen and hides the page and banner before checking whether a video is
            // already shown; if one is, the new request is refused at once through its own
            // callback.
            WebPlayActivity.this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
            webView.setVisibility(View.GONE);
            findViewById(R.id.game_banner).setVisibility(View.GONE);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return defaultPoster;
        }

        @SuppressLint("NewApi")
        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }

            // Forces portrait when leaving video, then detaches the view and calls the callback
            // kept by onShowCustomView so the page learns the video closed.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            customView.setVisibility(View.GONE);

            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            // Runs after customView is cleared, so a repeat call stops at the null check above and
            // the callback is not called twice.
            customViewCallback.onCustomViewHidden();

            webView.setVisibility(View.VISIBLE);
            findViewById(R.id.game_banner).setVisibility(View.VISIBLE);
            getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Runs only on an exact report of 90; onPageFinished repeats the same two steps.
            if (newProgress == 90) {
                loadingDialog.dismiss();
                webView.getSettings().setBlockNetworkImage(false);
            }
        }
        @Override
        public void onReceivedTitle(WebView view, String t) {
        }
    }

    /**
     * Lets callers learn whether a full-screen video is showing before they handle navigation.
     */
    public boolean hasCustomView() {
        return (customView != null);
    }

    public void hideCustomView() {
        // chromeClient is set only in setupWebView, so this needs onCreate to have run.
        chromeClient.onHideCustomView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Replaces the page with a blank one so its scripts and media stop after the activity
            // is destroyed.
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back walks web history only when there is history and a network; otherwise the default
        // key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && NetworkUtil.isNetworkAvailable(this)) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    @Override
    public ShareContent getShareContent(PlatformType platform) {
        ShareContent sc = new ShareContent();
        if (title != null && !title.isEmpty()) {
            sc.setTitle(title);
        } else {
            sc.setTitle(getResources().getString(R.string.share_title));
        }
        sc.setText(getResources().getString(R.string.share_text));
        // Both share links use the start url, not currentUrl, so the first page is shared even
        // after navigation.
        sc.setTitleUrl(url);
        sc.setUrl(url);
        // The share image is always the launcher icon decoded from resources.
        sc.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        sc.setSite("GameBox");
        sc.setSiteUrl("http://www.sample-games.example");
        return sc;
    }
}
