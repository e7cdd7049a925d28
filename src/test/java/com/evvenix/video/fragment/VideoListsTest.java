package com.evvenix.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.app.ApiNames;
import com.evvenix.stubserver.GameServer;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.video.R;
import com.evvenix.video.activity.VideoDetailActivity;
import com.evvenix.video.bean.VideoListBean;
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
import java.util.concurrent.Callable;

/** Video lists: the collections of a tag, a tap opens the collection's video list. */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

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
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void collectionOpensItsVideoList() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CollectionVideoFragment collections = new CollectionVideoFragment();
        Bundle args = new Bundle();
        args.putString("VIEWTEMPLET_PARAM_ID", "71");
        collections.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, collections).commitNow();

        final GridView grid = ((PullToRefreshGridView) host.findViewById(R.id.video_refresh_grid)).getRefreshableView();
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(2, grid.getAdapter().getCount());
        TextView name = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.collection_video_name);
        assertEquals("英雄教学", name.getText().toString());

        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("72", next.getStringExtra("VIEWTEMPLET_PARAM_ID"));

        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        assertEquals("赛事集锦", detail.getSupportActionBar().getTitle().toString());
        final ListView list = ((VideoListFragment) detail.getSupportFragmentManager().findFragmentById(R.id.video_detail_container)).getListView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        ListAdapter adapter = list.getAdapter();
        int row = list.getHeaderViewsCount();
        assertEquals("901", ((VideoListBean) adapter.getItem(row)).getId());
        TextView title = (TextView) adapter.getView(row, null, list).findViewById(R.id.title);
        assertEquals("职业联赛第一周集锦", title.getText().toString());
        assertEquals(1, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
