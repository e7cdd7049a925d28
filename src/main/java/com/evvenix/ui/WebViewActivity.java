/*
 * Shows a web page inside the app. onCreate reads the url and title from intent extras, then sets
 * up a WebView that loads the url with JavaScript on. The JSCallHelper bridge is added as
 * "androidInterface" only when the starting url is on the app's own host. WebPageClient sends such
 * a page's links to other hosts out to a browser. Load errors swap in an asset error page through
 * messageHandler, downloads go to an external app, and a login result with code 101 calls back
 * into the page.
 */
package com.evvenix.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.support.component.R;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;

public class WebViewActivity extends BaseActivity {
	private LoadingDialog loadingIndicator;
	private String webUrl;
	private String title;

	/**
	 * Created with the activity on the main thread, so queued messages run there. Only what == 1
	 * is handled: it replaces the page with assets/error.html.
	 */
	protected Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String errorHTML = FileUtils.readAssetString(
						WebViewActivity.this, "error.html");
				webView.loadData(errorHTML, "text/html", "utf-8");
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras with these keys. webUrl also decides whether the bridge is
		// installed.
		webUrl = getIntent().getExtras().getString(AppConfig.VIEW_TEMPLET_PARAM_WEBURL_KEY);
		title = getIntent().getExtras().getString(AppConfig.VIEW_TEMPLET_PARAM_TITLE_KEY);
		setTitle(title);

		// The layout must be set before initViews, because findViewById needs it.
		setContentView(R.layout.activity_webview);
		setActionBar();
		initViews();
	};

	/**
	 * Assigned in initViews; messageHandler, the client and onActivityResult all use it, so they
	 * depend on onCreate having run.
	 */
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		webView = (WebView) findViewById(R.id.webview);
		loadingIndicator = new LoadingDialog(this);
		setupWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Network images stay blocked until onPageFinished re-enables them, so the page's text
		// shows first.
		webView.getSettings().setBlockNetworkImage(true);

		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new WebPageClient());

		String userAgent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(
				ActionUtil.buildUserAgent(this, userAgent));
		// 支持js
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setDownloadListener(new ExternalDownloadListener());
		// Decided once from the starting url; the interface then stays on this WebView for every
		// later page it loads.
		if (JSCallHelper.isOwnPage(webUrl)) {
			webView.addJavascriptInterface(new JSCallHelper(), "androidInterface");
		}

		webView.loadUrl(webUrl);

	}

	class WebPageClient extends WebViewClient {
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.stopLoading();
			view.clearView();
			// Posting through the handler loads the error page after this callback returns instead
			// of inside it.
			Message message = messageHandler.obtainMessage();
			message.what = 1;
			messageHandler.sendMessage(message);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.indexOf("tel:") < 0) {
			}
			// A page with the bridge opens other sites in the browser, out of the bridge's reach.
			if (JSCallHelper.isOwnPage(webUrl) && !JSCallHelper.isOwnPage(url)) {
				ActivityUtils.startActivity(WebViewActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			webView.requestFocus();
			webView.postInvalidate();
			// Lifts the image block set in setupWebView and closes the indicator shown in
			// onPageStarted.
			webView.getSettings().setBlockNetworkImage(false);
			loadingIndicator.dismiss();
			super.onPageFinished(view, url);
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel(); // Reject pages with invalid certificates
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingIndicator.show();
			super.onPageStarted(view, url, favicon);
		}
	}

	private class ExternalDownloadListener implements DownloadListener {

		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The url is opened in another app to download. If no app can take it, the user sees a
			// toast.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showToast(WebViewActivity.this, "无可用浏览器，请下载后重试");
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 101 is the one JSCallHelper.login uses. The page is told only if a user is now
		// logged in, whatever resultCode is.
		if (requestCode == 101
				&& AppManager.getInstance().getListener().isLogin()) {
			webView.loadUrl("javascript:jsLoginCallback()");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's home button goes back through ActivityUtils rather than the default
		// handling.
		case android.R.id.home:
			ActivityUtils.goBack(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
