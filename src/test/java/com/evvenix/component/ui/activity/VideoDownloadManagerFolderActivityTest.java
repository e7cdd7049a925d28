package com.evvenix.component.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.anzoplayer.VideoPlayerLocal;
import com.evvenix.component.AppContext;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.download.DownloadManager;
import com.evvenix.component.download.DownloadManagerTest;
import com.evvenix.component.download.VideoFileServer;
import com.evvenix.db.ReadStatusStore;
import com.evvenix.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finished downloads: a new video is marked until it is opened in the local player. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadManagerFolderActivityTest {

    @Test
    public void newVideoIsMarkedAndOpensOffline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        VideoFileServer server = new VideoFileServer();
        final DownloadInfo info = DownloadManagerTest.info("folderjob",
                server.put("/folder.mp4", VideoFileServer.bytes(50000, 9)), 0);
        DownloadManager.FACADE.addTask(info);
        DownloadManager.FACADE.startTask(info, null, true);
        DownloadManagerTest.awaitFinished(info);
        server.stop();

        VideoDownloadManagerFolderActivity activity =
                Robolectric.buildActivity(VideoDownloadManagerFolderActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        int position = 0;
        while (!info.equals(adapter.getItem(position))) {
            position++;
        }
        View row = adapter.getView(position, null, list);
        assertEquals(activity.getResources().getColor(R.color.t_3),
                ((TextView) row.findViewById(R.id.download_item_video_name)).getCurrentTextColor());

        list.performItemClick(row, position, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerLocal.class.getName(), next.getComponent().getClassName());
        assertEquals(info.localPath + "/folderjob", next.getStringExtra("url"));
        assertEquals("offline", next.getStringExtra("video_type"));
        assertFalse(ReadStatusStore.getReadStatusMap(app).containsKey("video_status_folderjob"));
    }
}
