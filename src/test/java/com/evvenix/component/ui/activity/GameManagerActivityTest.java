/*
 * Checks the download manager screen with one paused mp4 task. The list row shows the task name
 * and the pause label, and a tap on the row resumes the download. The file must then equal the
 * server's v902_sd.mp4, and once the task has finished the screen closes by itself. The task is
 * added before the screen is built, so the screen lists it from the start.
 */
package com.evvenix.component.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.AppTestServer;
import com.evvenix.component.AppContext;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.download.DownloadManager;
import com.evvenix.component.download.DownloadManagerTest;
import com.evvenix.resources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Download manager screen: tapping a paused download resumes it to the end; the screen closes when none is left. */
@RunWith(RobolectricTestRunner.class)
public class GameManagerActivityTest {

    @Test
    public void rowTapResumesAPausedDownloadToTheEnd() throws Exception {
        AppTestServer server = new AppTestServer();
        AppContext.setAppContext(RuntimeEnvironment.getApplication()); // MainActivity's part
        DownloadManagerTest.network(ConnectivityManager.TYPE_WIFI);
        final DownloadInfo info = new DownloadInfo();
        info.name = "辅助入门";
        info.setVideoId("managed");
        info.setQuality("sd");
        info.url = "http://127.0.0.1:" + server.server.getPort() + "/video/v902_sd.mp4";
        // Status 2 is set before addTask, and with it the row's speed text is expected to show the
        // button_pause string.
        info.status = 2;
        DownloadManager.FACADE.addTask(info);

        GameManagerActivity activity = Robolectric.buildActivity(GameManagerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Idling lets the list lay out its rows, so getChildAt(0) is not null.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals(info.name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(activity.getString(R.string.button_pause), ((TextView) row.findViewById(R.id.speed)).getText().toString());

        row.performClick();
        // The signal that the resumed download completed is the finished list holding this same
        // object.
        AppTestServer.waitFor(() -> DownloadManager.FACADE.getFinishedTasks().contains(info));
        assertEquals(3, info.status);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/video/v902_sd.mp4")),
                Files.readAllBytes(new File(info.localPath, "managed").toPath()));
        // The screen finishing is awaited separately, because it follows the download's completion
        // rather than coming with it.
        AppTestServer.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        server.stop();
    }
}
