package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evvenix.hots.R;
import com.evvenix.ui.JSCallHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** User route 2: a web page with the app's JS bridge and a refresh / open-in-browser menu. */
@RunWith(RobolectricTestRunner.class)
public class WebPlayActivityTest {

    @Test
    public void loadsTheUrlWithTheBridgeAndTheMenuRefreshesOrOpensTheBrowser() {
        String url = "http://127.0.0.1:18080/duty.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPlayActivity.class).putExtra("url", url);
        WebPlayActivity activity = Robolectric.buildActivity(WebPlayActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.alb_detail);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("androidInterface") instanceof JSCallHelper);

        web.loadUrl("about:blank");
        activity.menuItemListener.onMenuItemClick(new RoboMenuItem(R.id.menu_refresh));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());

        activity.menuItemListener.onMenuItemClick(new RoboMenuItem(R.id.menu_third_web));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(url), browser.getData());
    }
}
