/*
 * Drives the guide tab of the main screen under Robolectric against an AppTestServer. Tiles are
 * tapped by their visible name, and the test checks the Intent each tap starts and that the advert
 * banner becomes visible. One test points the app's switch fetch (ApiNames.apiKey followed by
 * UcmManager.init) at a local HttpServer that serves chosen JSON, then checks that tiles are
 * hidden, a web URL is replaced and an extra entry appears. Because stopServer repoints the fetch
 * at host and waits for it, the next test starts with host's switches. TempletListsTest reuses the
 * static helpers guideTab, tapTile and tile to reach screens the way a user does.
 */
package com.evvenix.viewtemplet.ui;

import static com.evvenix.viewtemplet.ui.activity.TempletScreensTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.AppTestServer;
import com.evvenix.app.ApiNames;
import com.evvenix.bean.ViewTempletListBean.ViewTemplet;
import com.evvenix.corelib.AppResources;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.res.R;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.ui.activity.AGridViewOne;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The game tab: root templet grid from the assets, clicks by flag, banner from ad.list. */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    /**
     * Created fresh before each test and stopped after it; its port also builds the URL that
     * stopServer restores.
     */
    private AppTestServer host;
    /**
     * Stays null unless serveSwitches ran in this test, and stopServer uses that to decide whether
     * to restore anything.
     */
    private HttpServer switches;

    @Before
    public void startServer() throws Exception {
        host = new AppTestServer();
    }

    @After
    public void stopServer() throws Exception {
        // Order matters here: stop the local server, repoint apiKey at host, re-init, then wait
        // for that fetch to end before host.stop() closes the server it talks to.
        if (switches != null) {
            // back to the stand-in's own switches
            switches.stop(0);
            ApiNames.apiKey = "http://127.0.0.1:" + host.server.getPort() + "/ucm";
            UcmManager.getInstance().init(RuntimeEnvironment.getApplication());
            switchesFetched();
        }
        host.stop();
    }

    /** Waits until the app's fetches of its switches (UCM) under way are done. */
    private static void switchesFetched() throws InterruptedException {
        // Takes a snapshot of live threads and matches only the exact name "ucm". join blocks
        // until each of them ends, and a fetch thread started after the snapshot is not waited
        // for.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("ucm".equals(t.getName())) {
                t.join();
            }
        }
    }

    /** A UCM address answering these switches; the app fetches them as at its start. */
    private void serveSwitches(String json) throws Exception {
        // Waits first so no fetch still running against the earlier address can finish after the
        // new one and leave its switches in place.
        switchesFetched();
        byte[] answer = json.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() below.
        switches = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request to /ucm gets the same fixed body with status 200 and its exact byte
        // length, whatever the request asks.
        switches.createContext("/ucm", ex -> {
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        switches.start();
        ApiNames.apiKey = "http://127.0.0.1:" + switches.getAddress().getPort() + "/ucm";
        UcmManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The fetch started by init must be over before the caller opens the guide tab, or the tab
        // could be built from the earlier switches.
        switchesFetched();
    }

    /** The main screen, started from the launcher, with the guide tab chosen, as a user opens it. */
    public static MainActivity guideTab() throws Exception {
        // launch gives back the activity started from the launcher, which is cast to MainActivity.
        MainActivity main = (MainActivity) AppTestServer.launch();
        main.findViewById(AppResources.id.select1).performClick();
        // Runs the posted main-thread work, such as the fragment change from the click and the
        // layout, so the grid exists when callers look it up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Scrolls the guide grid to the tile of that name and taps it: the screen it starts, or null without such a tile. */
    public static Intent tapTile(MainActivity main, String name) {
        // The fragment is found by a tag equal to the main_tab_game string, and the grid inside
        // its view.
        GridView grid = (GridView) main.getSupportFragmentManager()
                .findFragmentByTag(main.getString(AppResources.string.main_tab_game)).getView().findViewById(R.id.gridview);
        // cell scrolls each position into view first, because a GridView only has child views for
        // visible positions.
        for (int i = 0; i < grid.getCount(); i++) {
            View tile = cell(grid, i);
            // Matches the exact text of R.id.name, and the first matching tile is the one tapped.
            if (name.equals(((TextView) tile.findViewById(R.id.name)).getText().toString())) {
                grid.performItemClick(tile, i, grid.getItemIdAtPosition(i));
                // getNextStartedActivity hands back the next Intent recorded as started, or null
                // if the tap started no activity.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // No tile carries that name, which the switches test uses to prove an entry is hidden.
        return null;
    }

    /** The screen that the guide tab's tile of that name opens. */
    public static Intent tile(String name) throws Exception {
        // Each call launches a new MainActivity.
        return tapTile(guideTab(), name);
    }

    @Test
    public void gridOpensTempletsByFlagAndBannerShowsGuideAdverts() throws Exception {
        MainActivity main = guideTab();
        Intent hero = tapTile(main, "英雄图鉴");
        assertEquals(AGridViewOne.class.getName(), hero.getComponent().getClassName());
        assertEquals("2", ((ViewTemplet) hero.getParcelableExtra("VIEWTEMPLET")).getId());
        assertEquals("英雄图鉴", hero.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
        // paramId replaces the entry id
        assertEquals("subject_video", tapTile(main, "视频").getStringExtra("VIEWTEMPLET_PARAM_ID"));
        assertEquals("com.evvenix.fff.ui.game.HeroListActivity", tapTile(main, "英雄").getComponent().getClassName());
        Intent web = tapTile(main, "官网");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.guide.example/", web.getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));

        View banner = main.findViewById(R.id.viewpager);
        // The banner is filled in the background from the advert list. waitFor polls, and the
        // assert after it fails the test if the wait timed out.
        AppTestServer.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(((ViewGroup) main.findViewById(R.id.vb)).getChildCount() > 0);
    }

    @Test
    public void ucmSwitchesHideEntriesRepointUrlsAndAddTheGamesEntry() throws Exception {
        // f_confi_game_name lists dash-separated tile names to hide and g_ad_game_switch "1" turns
        // on the games entry. f_confi_game_url is a JSON object written as a string inside the
        // JSON (hence the doubled escapes) that maps a tile name to its new URL.
        serveSwitches("{\"data\": {\"f_confi_game_name\": \"英雄-专辑\", \"g_ad_game_switch\": \"1\","
                + " \"f_confi_game_url\": \"{\\\"官网\\\":\\\"http://m.guide.example/new\\\"}\"}}");
        MainActivity main = guideTab();
        assertNull(tapTile(main, "英雄"));
        assertNull(tapTile(main, "专辑"));
        assertEquals("http://m.guide.example/new", tapTile(main, "官网").getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
        Intent games = tapTile(main, "精品手游");
        assertEquals("精品手游", games.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
        // This URL is not in the served JSON, so the app supplies it once the switch is on.
        assertEquals("http://m.download.example/down/index?", games.getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
    }
}
