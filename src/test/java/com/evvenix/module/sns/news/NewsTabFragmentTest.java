/*
 * Hosts the news tab fragment in a bare FragmentActivity, with the local test server answering its
 * label request. The first test waits until three tab views exist, then checks a label, one pager
 * page per tab, and that clicking a tab moves the pager. The second test removes the fragment
 * right after adding it. It then runs main-looper tasks one at a time until the loading view has
 * been seen shown and then hidden, so the late answer is handled after removal.
 */
package com.evvenix.module.sns.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.AppTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** News tab: the category labels from tag.list become tabs, one news page each. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabFragmentTest {

    private AppTestServer server;

    /**
     * A fresh server per test keeps each label request independent.
     */
    @Before
    public void setUp() throws Exception {
        server = new AppTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void labelsBecomeTabsWithOnePagePerLabel() throws Exception {
        // commitNow adds the fragment synchronously, so its views can be looked up right after.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NewsTabFragment()).commitNow();
        final LinearLayout tabs = (LinearLayout) activity.findViewById(SnsResources.IdRes.mRadioGroup_content);
        // The count of 3 must agree with the pager's page count asserted below, which ties one
        // page to each label.
        AppTestServer.waitFor(() -> tabs.getChildCount() == 3);

        assertEquals("赛事", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(SnsResources.IdRes.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        tabs.getChildAt(2).performClick();
        // Clicking tab view 2 must move the pager to item 2, so tab views and pages share indices.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void labelsThatComeAfterTheTabIsGoneAreDropped() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsTabFragment tab = new NewsTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The loading view is kept before removal, because tab.getView() returns null once the
        // fragment's view is destroyed.
        final View loading = tab.getView().findViewById(SnsResources.IdRes.global_loading);
        activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        boolean shown = false; // the request's start shows the loading view, its answer hides it
        // The loop ends when the view has been seen visible and is now GONE, or after 10 seconds.
        // runOneTask runs one queued task at a time, so the short visible state is not skipped.
        // The 5 ms sleep gives the response time to arrive.
        for (long end = System.currentTimeMillis() + 10000; !(shown && loading.getVisibility() == View.GONE)
                && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            shown |= loading.getVisibility() == View.VISIBLE;
        }
        // Both asserts are needed. Seeing GONE alone would also hold if the request never started.
        assertTrue(shown);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
