/*
 * Tests the in-app web screen's bridge by calling JSCallHelper directly, as page script would. For
 * a page on the local host it checks several results. The url extra is loaded. A news item starts
 * NewsDetailActivity with topic_id. An inner item starts WebPlayActivity with its url. Login
 * starts LoginActivity for result with request code 101. getData answers a JSON object for the
 * asked keys. A page on another host is loaded without any bridge.
 */
package com.evvenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.corelib.ui.WebPlayActivity;
import com.evvenix.hots.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.user.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** In-app web page: the page's androidInterface opens app screens, asks for login and hands out data. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageBridgeOpensScreensAsksForLoginAndGivesData() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("VIEWTEMPLET_PARAM_WEBURL", "http://127.0.0.1:18080/duty.html")
                .putExtra("VIEWTEMPLET_PARAM_TITLE", "Disclaimer");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:18080/duty.html", shadowOf(web).getLastLoadedUrl());
        // The cast would fail if the bridge were missing, so this also checks that the local host
        // gets the bridge.
        JSCallHelper js = (JSCallHelper) shadowOf(web).getJavascriptInterface("androidInterface");

        // onItemClick takes a JSON string. dataType chooses the target screen, and dataId 7 is
        // expected back as the topic_id extra 7.
        js.onItemClick("{\"dataType\":\"news\",\"dataId\":\"7\"}");
        // getNextStartedActivity consumes the recorded intent, so each later call sees only the
        // next start.
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("7", news.getStringExtra("topic_id"));

        // For dataType inner, the url field is passed on as the url extra of WebPlayActivity.
        js.onItemClick("{\"dataType\":\"inner\",\"url\":\"http://127.0.0.1:18080/inner.html\"}");
        Intent inner = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPlayActivity.class.getName(), inner.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/inner.html", inner.getStringExtra("url"));

        // Login is started for a result, so it is read from the for-result record with its request
        // code.
        js.login();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(101, login.requestCode);

        // getData gets a JSON array of key names and returns a JSON object string. osVersion is
        // expected to be the SDK level as text, and appVersion "1".
        JSONObject data = JSON.parseObject(js.getData("[\"osVersion\",\"appVersion\"]"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), data.getString("osVersion"));
        assertEquals("1", data.getString("appVersion"));
    }

    @Test
    public void anOtherSiteGetsNoBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("VIEWTEMPLET_PARAM_WEBURL", "http://m.guide.example/");
        // A host other than the local server is still loaded, only without the bridge.
        WebView web = (WebView) Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webview);
        assertEquals("http://m.guide.example/", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("androidInterface"));
    }
}
