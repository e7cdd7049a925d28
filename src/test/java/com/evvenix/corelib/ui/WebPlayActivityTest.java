/*
 * Tests the web page screen opened with a url extra. A page on the local test host gets the
 * androidInterface bridge, and a page on another host gets none. The menu helper clicks
 * right_menu, idles so the popup shows, and taps a row of the latest popup's list. Row 0 reloads
 * the original url with caching off, and row 2 starts a view intent for it. From the local page,
 * links to other hosts must go to the browser while the WebView keeps its page.
 */
package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import com.evvenix.hots.R;
import com.evvenix.ui.JSCallHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** User route 2: a web page with the app's JS bridge and a refresh / open-in-browser menu. */
@RunWith(RobolectricTestRunner.class)
public class WebPlayActivityTest {

    /** Opens the page's menu and taps one of its rows. */
    private static void pickMenuRow(WebPlayActivity activity, int row) {
        // The click only posts the popup, so the looper is idled before the popup is looked up.
        activity.findViewById(R.id.right_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric keeps the last shown popup on the application shadow. Its content view is
        // cast to ListView, so the menu must be a list popup.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(row), row, menu.getAdapter().getItemId(row));
    }

    @Test
    public void loadsTheUrlWithTheBridgeAndTheMenuRefreshesOrOpensTheBrowser() {
        String url = "http://127.0.0.1:18080/duty.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPlayActivity.class).putExtra("url", url);
        WebPlayActivity activity = Robolectric.buildActivity(WebPlayActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.alb_detail);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("androidInterface") instanceof JSCallHelper);

        // Loading about:blank first makes the refresh observable. The last loaded url equals url
        // again only if the refresh reloaded it.
        web.loadUrl("about:blank");
        pickMenuRow(activity, 0); // refresh
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The refresh is expected to leave the WebView in LOAD_NO_CACHE mode.
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());

        // Row 2 must start an ACTION_VIEW intent whose data is the page's original url.
        pickMenuRow(activity, 2); // open in the browser
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(url), browser.getData());
    }

    @Test
    public void otherSitesGetNoBridgeAndTheServersPagesOpenThemInTheBrowser() {
        Intent other = new Intent(RuntimeEnvironment.getApplication(), WebPlayActivity.class).putExtra("url", "http://other.example/a.html");
        WebView web = (WebView) Robolectric.buildActivity(WebPlayActivity.class, other).setup().get().findViewById(R.id.alb_detail);
        // A host other than the local server must not receive the bridge.
        assertNull(shadowOf(web).getJavascriptInterface("androidInterface"));

        Intent own = new Intent(RuntimeEnvironment.getApplication(), WebPlayActivity.class).putExtra("url", "http://127.0.0.1:18080/duty.html");
        WebPlayActivity activity = Robolectric.buildActivity(WebPlayActivity.class, own).setup().get();
        web = (WebView) activity.findViewById(R.id.alb_detail);
        // Calls the page's WebViewClient as the WebView would for a clicked link. The last loaded
        // url staying on duty.html shows the link was not loaded in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/b.html");
        assertEquals("http://127.0.0.1:18080/duty.html", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://other.example/b.html"), browser.getData());
    }
}
