package com.evvenix.viewtemplet.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.app.ApiNames;
import com.evvenix.bean.ViewTempletListBean.ViewTemplet;
import com.evvenix.res.R;
import com.evvenix.stubserver.GameServer;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.ui.activity.AGridViewOne;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

/** The game tab: root templet grid from the assets, clicks by flag, banner from ad.list. */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer(0, Paths.get("stubs/data"));
        server.start();
        ApiNames.baseUrl = "http://127.0.0.1:" + server.getPort() + "/api";
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    @After
    public void stopServer() {
        server.stop();
        ImageLoader.getInstance().destroy();
        for (String key : new String[]{"f_confi_game_name", "f_confi_game_url", "g_ad_game_switch"}) {
            UcmManager.getInstance().addDefaultMap(key, "");
        }
    }

    private static GridView gameGrid(FragmentActivity host) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GameFragment()).commitNow();
        return (GridView) host.findViewById(R.id.gridview);
    }

    @Test
    public void gridOpensTempletsByFlagAndBannerShowsGuideAdverts() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GridView grid = gameGrid(host);
        // 13 entries, padded with two blank cells
        assertEquals(15, grid.getAdapter().getCount());
        assertEquals(View.GONE, grid.getAdapter().getView(14, null, grid).findViewById(R.id.name).getVisibility());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("英雄图鉴", ((TextView) cell.findViewById(R.id.name)).getText().toString());

        grid.performItemClick(null, 1, 1);
        Intent hero = shadowOf(host).getNextStartedActivity();
        assertEquals(AGridViewOne.class.getName(), hero.getComponent().getClassName());
        assertEquals("2", ((ViewTemplet) hero.getParcelableExtra("VIEWTEMPLET")).getId());
        assertEquals("英雄图鉴", hero.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
        // paramId replaces the entry id
        grid.performItemClick(null, 5, 5);
        assertEquals("subject_video", shadowOf(host).getNextStartedActivity().getStringExtra("VIEWTEMPLET_PARAM_ID"));
        grid.performItemClick(null, 0, 0);
        assertEquals("com.evvenix.fff.ui.game.HeroListActivity", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 12, 12);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.guide.example/", web.getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));

        View banner = host.findViewById(R.id.viewpager);
        long end = System.currentTimeMillis() + 10000;
        while (banner.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, ((android.widget.LinearLayout) host.findViewById(R.id.vb)).getChildCount());
    }

    @Test
    public void ucmSwitchesHideEntriesRepointUrlsAndAddTheGamesEntry() {
        UcmManager.getInstance().addDefaultMap("f_confi_game_name", "英雄-专辑");
        UcmManager.getInstance().addDefaultMap("f_confi_game_url", "{\"官网\":\"http://m.guide.example/new\"}");
        UcmManager.getInstance().addDefaultMap("g_ad_game_switch", "1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GridView grid = gameGrid(host);
        // 13 entries + the games entry - 2 hidden = 12
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("英雄图鉴", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.name)).getText().toString());

        grid.performItemClick(null, 10, 10);
        assertEquals("http://m.guide.example/new", shadowOf(host).getNextStartedActivity().getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
        grid.performItemClick(null, 11, 11);
        Intent games = shadowOf(host).getNextStartedActivity();
        assertEquals("精品手游", games.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
        assertEquals("http://m.download.example/down/index?", games.getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
    }
}
