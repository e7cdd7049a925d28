package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.app.ApiNames;
import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.AppResources;
import com.evvenix.stubserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.time.Duration;

/** Core route 1: pick a game server from the server's list, by platform and login channel. */
@RunWith(RobolectricTestRunner.class)
public class ServerChooseActivityTest {

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(0, Paths.get("stubs/data"));
        server.start();
        ApiNames.baseUrl = "http://127.0.0.1:" + server.getPort() + "/api";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ListView qqList(ServerChooseActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ServerListFragment && f.getView() != null) {
                    return (ListView) f.getView();
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no server list shown");
    }

    private String firstRow(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(AppResources.id.server_name)).getText().toString();
    }

    @Test
    public void iosTabShowsIosServersAndAPickReturnsServerPlatAndChannel() throws Exception {
        ServerChooseActivity activity = Robolectric.buildActivity(ServerChooseActivity.class).setup().get();
        ListView list = qqList(activity);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(AppResources.id.indicator)).getChildAt(0);
        assertEquals("QQ", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("WeChat", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("手Q1区", firstRow(list));

        activity.findViewById(AppResources.id.ios_plat).performClick();
        assertEquals("苹果手Q1区", firstRow(list));

        list.performItemClick(null, 0, 0);
        assertEquals(100, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("ios", result.getStringExtra("plat"));
        assertEquals("qq", result.getStringExtra("channel"));
        ServerBean.ServerListBean.ServerMasterBean picked = result.getParcelableExtra("server");
        assertEquals("苹果手Q1区", picked.getServer_name());
    }
}
