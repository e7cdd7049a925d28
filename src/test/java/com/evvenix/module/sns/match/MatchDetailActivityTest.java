/*
 * Opens MatchDetailActivity by match_id against a per-test AppTestServer, and waits for its header
 * view to exist before reading it. The first test forces a connected wifi network through the
 * shadow ConnectivityManager before launch, so the first source plays by itself. The second test
 * logs in, supports a team, then opens the match again. It checks that the count and the
 * already-supported state come back from the server, not from the first screen.
 */
package com.evvenix.module.sns.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.AppTestServer;
import com.evvenix.module.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Job 19: a match's header with its first video source playing; supporting a team once, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailActivityTest {

    private AppTestServer host;

    @Before
    public void startServer() throws Exception {
        host = new AppTestServer();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void showsMatchAndPlaysFirstSource() throws Exception {
        // on wifi the first source plays at once, without the mobile-data question
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, network type, subtype 0, availability and state; only
        // the type marks this as wifi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MatchDetailActivity activity = open("601");
        TextView title = (TextView) activity.findViewById(R.id.title);
        assertEquals("峡谷职业联赛 第一周", title.getText().toString());
        assertEquals("已结束", ((TextView) activity.findViewById(R.id.status)).getText().toString());
        // The left and right support counts of match 601.
        assertEquals("30", ((TextView) activity.findViewById(R.id.leftUp)).getText().toString());
        assertEquals("18", ((TextView) activity.findViewById(R.id.rightUp)).getText().toString());
        GridView sources = (GridView) activity.findViewById(R.id.videoSrc);
        assertEquals(1, sources.getAdapter().getCount());
        // checkVideoView being true while the cover is gone shows that the first source is playing
        // rather than waiting behind its cover.
        assertTrue(activity.checkVideoView());
        assertEquals(View.GONE, activity.findViewById(R.id.videoCover).getVisibility());
    }

    /** The match's screen as a schedule row opens it, once its header is shown. */
    private static MatchDetailActivity open(String matchId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class).putExtra("match_id", matchId);
        MatchDetailActivity activity = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        // The support counter view serves as the marker that the header has been shown; it is
        // absent until then.
        AppTestServer.waitFor(() -> activity.findViewById(R.id.leftUp) != null);
        return activity;
    }

    @Test
    public void supportingATeamCountsOnce() throws Exception {
        // Supporting is done as a logged-in user, so the server can tie the vote to this account.
        host.login("13800000001", "123456");
        MatchDetailActivity activity = open("602");
        TextView leftUp = (TextView) activity.findViewById(R.id.leftUp);
        assertEquals("3", leftUp.getText().toString());
        // The click raises the shown count from 3 to 4 at once.
        leftUp.performClick();
        assertEquals("4", leftUp.getText().toString());
        // A second support is refused with a toast, even for the other team.
        activity.findViewById(R.id.rightUp).performClick();
        assertEquals("您已经支持过了", ShadowToast.getTextOfLatestToast());

        // opened again, the match shows the count the server kept, and the server knows this user supported
        MatchDetailActivity again = open("602");
        // The count is awaited rather than read at once, because the second screen fills it only
        // after its own load.
        AppTestServer.waitFor(() -> "4".equals(((TextView) again.findViewById(R.id.leftUp)).getText().toString()));
        assertEquals("7", ((TextView) again.findViewById(R.id.rightUp)).getText().toString());
        // Resetting toasts makes the next assertion prove that a new toast was shown, not the one
        // left from the first screen.
        ShadowToast.reset();
        again.findViewById(R.id.rightUp).performClick();
        assertEquals("您已经支持过了", ShadowToast.getTextOfLatestToast());
        // The right count stays at 7, so the refused click changed nothing.
        assertEquals("7", ((TextView) again.findViewById(R.id.rightUp)).getText().toString());
    }
}
