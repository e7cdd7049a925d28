package com.evvenix.component.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.component.AppContext;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.download.DownloadManager;
import com.evvenix.component.download.DownloadManagerTest;
import com.evvenix.component.download.VideoFileServer;
import com.evvenix.resources.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/** Download manager screen: tapping a running download pauses it, "start all" resumes it. */
@RunWith(RobolectricTestRunner.class)
public class GameManagerActivityTest {

    @Test
    public void rowTapPausesAndStartAllResumesToTheEnd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app)); // GameApplication's part
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        VideoFileServer server = new VideoFileServer();
        server.delayMs = 2000;
        byte[] video = VideoFileServer.bytes(400000, 7);
        final DownloadInfo info = DownloadManagerTest.info("managed", server.put("/managed.mp4", video), 0);
        DownloadManager.FACADE.addTask(info);
        DownloadManager.FACADE.startTask(info, null, true);
        DownloadManagerTest.await(() -> info.status == 1 && info.downloadSize > 0);

        GameManagerActivity activity = Robolectric.buildActivity(GameManagerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals(info.name, ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.performClick();
        DownloadManagerTest.await(() -> info.status == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.button_pause),
                ((TextView) row.findViewById(R.id.speed)).getText().toString());

        server.delayMs = 0;
        activity.findViewById(R.id.all_start).performClick();
        DownloadManagerTest.awaitFinished(info);
        assertArrayEquals(video, Files.readAllBytes(new File(info.localPath, "managed").toPath()));
        DownloadManagerTest.await(activity::isFinishing);
        server.stop();
    }
}
