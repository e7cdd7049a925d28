/*
 * Drives the main screen under Robolectric. One test launches it through the local test server,
 * clicks a tab and sends the unread-message broadcast. The other test recreates the activity and
 * counts its visible fragments. Tab fragments are found by a tag equal to the tab's title text.
 * The main looper is idled after each action, so posted fragment transactions and broadcast
 * deliveries run before the assertions.
 */
package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evvenix.AppTestServer;
import com.evvenix.corelib.AppResources;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.support.component.util.ActionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: the launcher's splash opens the main screen, five tabs over one content frame, and the unread-message dot. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Created before each test and stopped after it, so no server outlives its test.
     */
    private AppTestServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppTestServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Looks up the fragment tagged with the tab's title string. It returns null for a tab that was
     * never added, so the instanceof checks then fail instead of throwing.
     */
    private Fragment tab(MainActivity activity, int titleRes) {
        return activity.getSupportFragmentManager().findFragmentByTag(activity.getString(titleRes));
    }

    @Test
    public void launcherOpensMainWhoseTabsSwapTheirScreensAndAnUnreadBroadcastShowsTheDot() throws Exception {
        // The cast assumes the launcher's splash flow ends on MainActivity.
        MainActivity activity = (MainActivity) AppTestServer.launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(activity, AppResources.string.main_tab_recommend) instanceof NewsTabFragment);
        assertTrue(tab(activity, AppResources.string.main_tab_recommend).isVisible());

        // Clicking select4 must bring the personal tab's UserFragment forward and hide the
        // recommend tab's fragment.
        activity.findViewById(AppResources.id.select4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment user = tab(activity, AppResources.string.main_tab_personal);
        assertTrue(user instanceof UserFragment && user.isVisible());
        assertTrue(user.getArguments().getBoolean("is_personal_center"));
        assertFalse(tab(activity, AppResources.string.main_tab_recommend).isVisible());

        // The test expects the message-tip action with isUpData set to true to make msg_tips
        // visible.
        activity.sendBroadcast(new Intent(ActionUtil.getMessageTipAction(activity)).putExtra("isUpData", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(AppResources.id.msg_tips).getVisibility());
    }

    @Test
    public void aRecreatedMainScreenShowsOnlyItsCurrentTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        // Null entries are skipped. After recreation the list holds every restored fragment, so a
        // count of exactly one visible means the restored tab screens are not shown over each
        // other.
        for (Fragment screen : main.get().getSupportFragmentManager().getFragments()) {
            if (screen != null && screen.isVisible()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }
}
