/*
 * Opens the square tab, waits for SquareFragment's first server list, then calls its listener
 * methods directly. A logged-out vote starts LoginActivity for a result. The test logs in through
 * that screen and feeds the result back into MainActivity, after which the first topic must show
 * as voted. Deleting the first topic through its confirmation dialog must then leave only topic
 * 202. square() looks the fragment up again on each call because the tab and its child fragment
 * exist only after the tab click.
 */
package com.evvenix.module.sns.topic.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.AppTestServer;
import com.evvenix.corelib.AppResources;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.user.account.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Topic square: the square.list feed, a logged-out vote that goes through login, deleting a topic. */
@RunWith(RobolectricTestRunner.class)
public class SquareTabFragmentTest {

    private AppTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The square tab's feed page. */
    private static SquareFragment square(MainActivity main) {
        SquareTabFragment tab = (SquareTabFragment) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(AppResources.string.main_tab_square));
        // Returns null while the tab isn't added or its child manager holds no fragments, so the
        // waitFor condition can poll it without throwing. The feed is taken to be child fragment
        // 0.
        return tab == null || tab.getChildFragmentManager().getFragments() == null ? null
                : (SquareFragment) tab.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void listsVotesAfterTheLoginRoundTripAndDeletesTopics() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(AppResources.id.select2).performClick();
        // A non-null list means the first square.list answer has been applied.
        AppTestServer.waitFor(() -> square(main) != null && square(main).getList() != null);
        final SquareFragment square = square(main);
        assertEquals(2, square.getList().getSize());
        ListView list = square.getListView();
        int first = list.getHeaderViewsCount();
        // Adapter position first minus the first visible position gives the child index of the
        // first topic row.
        TextView title = (TextView) list.getChildAt(first - list.getFirstVisiblePosition()).findViewById(SnsResources.IdRes.topic_title);
        assertEquals("新手该先练哪个英雄？", title.getText().toString());

        // Logged out, a vote opens the login screen; once logged in there, its result brings the vote
        // back. (The rows have no vote or delete views: the listener is called as a row would.)
        square.onTopicUpClick(0, true);
        // getNextStartedActivityForResult consumes the recorded start, and its intent must target
        // LoginActivity.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity done = server.login(login, "13800000002", "654321");
        // receiveResult replays LoginActivity's result code and intent into MainActivity, which is
        // what lets the pending vote go through.
        shadowOf(main).receiveResult(login, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // is_up and good_count are Strings on the bean, so "1" and "4" are compared as text.
        AppTestServer.waitFor(() -> "1".equals(square.getList().getItem(0).getIs_up()));
        assertEquals("4", square.getList().getItem(0).getGood_count());

        square.onTopicDelClick(0);
        // The delete asks for confirmation first, so the dialog must exist before its positive
        // button can be pressed.
        AppTestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestServer.waitFor(() -> square.getList().getSize() == 1);
        // Only topic 202 remains, which shows that the item at position 0 was the one removed.
        assertEquals("202", square.getList().getItem(0).getId());
    }
}
