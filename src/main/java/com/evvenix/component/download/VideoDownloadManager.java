/*
 * Keeps the in-memory catalog of download records and turns download task callbacks into record
 * updates and Handler messages. An eagerly built singleton loads every stored record, keyed by
 * URL, into a full list and map plus finished and unfinished lists and maps. It registers itself
 * with DownloadManagerEx as the observer for each URL. Task callbacks find the record by the
 * task's tag, set its status, sizes, speed and local path, persist it through DownloadDatabase,
 * and post MSG_STATUS or MSG_PROGRESS messages to every registered Handler. classify moves a
 * record between the finished and unfinished collections whenever its status may have changed.
 */
package com.evvenix.component.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvenix.app.AppManager;
import com.evvenix.component.c.DownloadDatabase;
import com.evvenix.component.c.a.DownloadDao;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.component.utils.collections.HandlerList;
import com.evvenix.db.ReadStatusStore;
import com.evvenix.download.core.DownloadManagerEx;
import com.evvenix.task.observer.BaseTask;
import com.evvenix.task.observer.TaskObserver;
import com.evvenix.download.task.DownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every collection shares the same DownloadInfo objects, so a status written through one view is
 * seen by all; only classify, addInfo and removeInfo change which collections hold a record.
 */
public class VideoDownloadManager implements TaskObserver {

    /**
     * Built when the class is initialized, so the stored records are read the first time
     * getInstance or another static member is used.
     */
    private static final VideoDownloadManager INSTANCE = new VideoDownloadManager();

    /**
     * Minimum gap between speed samples; callbacks arriving sooner leave the speed unchanged.
     */
    private static final int SPEED_INTERVAL_MS = 1000;


    private String tag = "VideoDownloadInfoDataManager";
    //这是key是视频downloadurl对应的键值对 包括已经完成的和未完成的
    private Map<String, DownloadInfo> infosByUrl = new ConcurrentHashMap<String, DownloadInfo>();
    //这是包括未下载完成的和已经下载完成的所有的 downloadinfo list
    private List<DownloadInfo> infos = new ArrayList<>();
    //这是key是视频downloadurl对应的键值对 只包括完成的
    private Map<String, DownloadInfo> finishedInfosByUrl = new ConcurrentHashMap<>();
    //这是完成的 downloadinfo list
    private List<DownloadInfo> finishedInfos = Collections.synchronizedList(new ArrayList<DownloadInfo>());
    //这是key是视频downloadurl对应的键值对 只包括未完成的
    private Map<String, DownloadInfo> unfinishedInfosByUrl = new ConcurrentHashMap<>();
    //这是未完成的 downloadinfo list
    private List<DownloadInfo> unfinishedInfos = Collections.synchronizedList(new ArrayList<DownloadInfo>());

    /**
     * Receivers of the messages posted by notifyListeners; addListener keeps each handler at most
     * once.
     */
    private HandlerList<Handler> handlers = new HandlerList<Handler>();

    private VideoDownloadManager() {
        loadInfos();
    }

    public void reset() {
    }

    /**
     * Records left WAITING are reset to PAUSED on load, so they come back as paused rather than
     * queued. Null entries in the stored array are skipped. Two records with the same URL both go
     * into the list, but the map keeps the later one.
     */
    private synchronized void loadInfos() {
        DownloadInfo[] all = DownloadDao.getAllDownloadInfos();
        if (all != null) {
            for (DownloadInfo info : all) {
                if (info != null && info.status == DownloadInfo.STATUS_WAITING) {
                    info.status = DownloadInfo.STATUS_PAUSED;
                }
                if (info != null) {
                    infosByUrl.put(info.url, info);
                    infos.add(info);
                    DownloadManagerEx.addObserver(info.url, this);
                    classify(info);
                }
            }
        }
    }

    /**
     * Finished records are inserted at the front, so getFinishedInfos lists the most recently
     * classified first, while unfinished ones are appended. The containsKey guards make repeat
     * calls harmless, and the opposite collection is always cleared, so a record ends up in at
     * most one of the two.
     */
    private void classify(DownloadInfo info) {
        String url = info.url;
        // 状态 3、999、11 归为已完成
        if (info.getStatus() == DownloadInfo.STATUS_FINISHED || info.getStatus() == 999 || info.getStatus() == DownloadInfo.STATUS_CANCELED) {
            if (!finishedInfosByUrl.containsKey(url)) {
                finishedInfosByUrl.put(url, info);
                finishedInfos.add(0, info);
            }
            unfinishedInfosByUrl.remove(url);
            unfinishedInfos.remove(info);
        } else {
            finishedInfosByUrl.remove(url);
            finishedInfos.remove(info);
            if (!unfinishedInfosByUrl.containsKey(url)) {
                unfinishedInfosByUrl.put(url, info);
                unfinishedInfos.add(info);
            }
        }
    }

    /**
     * contains relies on DownloadInfo.equals, so an equal record is ignored. The record first goes
     * into the unfinished collections; classify then leaves it there or, for a finished, 999 or
     * canceled status, moves it to the finished ones. It is written through DownloadDao, not
     * saveInfo.
     */
    public void addInfo(DownloadInfo info) {
        if ((info != null) && (!this.infos.contains(info))) {
            this.infosByUrl.put(info.url, info);
            this.infos.add(info);

            this.unfinishedInfos.add(info);
            this.unfinishedInfosByUrl.put(info.url, info);

            DownloadDao.addDownloadInfo(info);
            DownloadManagerEx.addObserver(info.url, this);
            classify(info);
        }
    }

    /**
     * Counts records that are downloading or waiting across all records; 2 downloading, 1 waiting
     * and 4 paused gives 3.
     */
    public int countActive() {
        int count = 0;
        if (infos != null) {
            for (DownloadInfo dl : infos) {
                if (dl.getStatus() != DownloadInfo.STATUS_DOWNLOADING && dl.getStatus() != DownloadInfo.STATUS_WAITING)
                    continue;

                count++;
            }
        }
        return count;
    }

    public int count() {
        return this.infos.size();
    }

    /**
     * Returns the first downloading record in load-and-add order, or null if there is none.
     */
    public DownloadInfo findDownloading() {
        if (infos != null) {
            for (DownloadInfo downloadInfo : infos) {
                if (downloadInfo.getStatus() == DownloadInfo.STATUS_DOWNLOADING) return downloadInfo;
            }
        }
        return null;
    }


    /**
     * Clears the record from all six collections and deletes its stored row by URL before
     * notifying.
     */
    public synchronized void removeInfo(DownloadInfo info) {
        if (info != null) {
            this.finishedInfos.remove(info);
            this.unfinishedInfos.remove(info);
            this.infos.remove(info);
            this.infosByUrl.remove(info.url);
            this.finishedInfosByUrl.remove(info.url);
            this.unfinishedInfosByUrl.remove(info.url);
            DownloadDao.deleteDownloadInfo(info.url);
            // Status 999 counts as finished in classify. Listeners get this MSG_STATUS with both
            // sizes 0, and notifyListeners also writes those zeros into the record.
            info.status = 999;
            notifyListeners(DownloadManager.MSG_STATUS, 0, 0, info);
        }
    }

    public void saveInfo(DownloadInfo info) {
        if (info != null) {
            DownloadDatabase.getInstance().saveDownloadInfo(info);
        }
    }

    /**
     * A null or empty id returns false without a query; otherwise the database's video-id prefix
     * match decides.
     */
    public boolean isDownloaded(String videoCollectionId) {
        if (!TextUtils.isEmpty(videoCollectionId)) {
            return DownloadDatabase.getInstance().hasVideoIdPrefix(videoCollectionId);
        }
        return false;
    }

    /**
     * The argument is a download URL, the key of infosByUrl; an unknown URL gives null.
     */
    public DownloadInfo getInfo(String info) {
        return this.infosByUrl.get(info);
    }

    public static final VideoDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a copy, so callers may change the list without touching the manager's, though the
     * records inside are shared.
     */
    public List<DownloadInfo> getInfos() {
        return new ArrayList<>(infos);
    }

    public void addListener(Handler handler) {
        if ((handler != null) && (!handlers.contains(handler))) {
            this.handlers.add(handler);
        }
    }

    public void removeListener(Handler handler) {
        if (handler != null) {
            this.handlers.remove(handler);
        }
    }

    public void resume() {
    }

    /**
     * Changes the record only through withStatus, and only when the status differs; it neither
     * reclassifies nor saves it.
     */
    public void setStatus(String url, int status) {
        DownloadInfo info = infosByUrl.get(url);
        if (info != null && info.getStatus() != status) {
            info.withStatus(status);
        }
    }

    /**
     * Writes the sizes into the record before posting, so handlers can read them from arg1/arg2 or
     * from the record. Each handler gets its own Message with what, arg1 = total, arg2 =
     * downloaded and obj = the record. A null info sends nothing.
     */
    public void notifyListeners(int what, int totalSize, int downloadedSize, DownloadInfo info) {
        if (info != null) {
            info.downloadSize = downloadedSize;
            info.totalSize = totalSize;

            for (Handler handler : this.handlers) {
                if (handler != null) {
                    Message msg = Message.obtain(handler);
                    msg.what = what;
                    msg.arg1 = totalSize;
                    msg.arg2 = downloadedSize;
                    msg.obj = info;
                    handler.sendMessage(msg);
                }
            }
        }

    }


    @Override
    public void onStart(BaseTask task) {
        DownloadTask downloadTask = (DownloadTask) task;
        // The task's tag is the download URL used as the catalog key; callbacks for URLs not in
        // the catalog are ignored.
        DownloadInfo info = getInfo(task.getTag());
        if (info != null) {
            // Start marks the record waiting and takes the task's save directory as its local
            // path; the playlist content is copied, and the record saved, only after listeners are
            // notified.
            info.status = DownloadInfo.STATUS_WAITING;
            info.localPath = downloadTask.getSaveDir();
            notifyListeners(DownloadManager.MSG_STATUS, (int) downloadTask.getFileSize(), (int) downloadTask.getDownloadedSize(), info);
            info.m3u8Str = ((DownloadTask) task).getM3u8Content();
            saveInfo(info);
        }
    }

    @Override
    public void onRunning(BaseTask task) {
        DownloadTask downloadTask = (DownloadTask) task;
        DownloadInfo info = getInfo(task.getTag());
        if (info != null) {
            info.status = DownloadInfo.STATUS_DOWNLOADING;
            // Sets the speed baseline, with speedSampleTime holding the clock and speedSampleBytes
            // the byte count, so the first sample after resuming measures from this moment.
            info.startOffset = System.currentTimeMillis();
            info.speedSampleTime = info.startOffset;
            info.speedSampleBytes = info.downloadSize;
            notifyListeners(DownloadManager.MSG_STATUS, (int) downloadTask.getFileSize(), (int) downloadTask.getDownloadedSize(), info);
        }
    }

    @Override
    public void onReceiving(BaseTask task) {
        DownloadTask downloadTask = (DownloadTask) task;
        DownloadInfo info = getInfo(task.getTag());
        if (info != null) {
            // updateSpeed runs before this call's notifyListeners, so it reads the downloadSize
            // stored by the previous callback.
            updateSpeed(info);
            // MSG_STATUS is sent only when the status actually changes; MSG_PROGRESS on every call.
            if (info.status != DownloadInfo.STATUS_DOWNLOADING) {
                info.status = DownloadInfo.STATUS_DOWNLOADING;
                notifyListeners(DownloadManager.MSG_STATUS, (int) downloadTask.getFileSize(), (int) downloadTask.getDownloadedSize(), info);
            }
            notifyListeners(DownloadManager.MSG_PROGRESS, (int) downloadTask.getFileSize(), (int) downloadTask.getDownloadedSize(), info);
        }
    }

    // 每隔一秒按已下载字节数的增量计算一次速度
    private void updateSpeed(DownloadInfo info) {
        long now = System.currentTimeMillis();
        long interval = now - info.speedSampleTime;
        if (interval >= SPEED_INTERVAL_MS) {
            // Speed is bytes per second from the growth since the last sample: 3,000,000 bytes
            // over 1,500 ms gives 3,000,000 * 1000 / 1500 = 2,000,000. A negative result keeps the
            // previous speed value, but the baseline still moves.
            long deltaSize = info.downloadSize - info.speedSampleBytes;
            long speed = deltaSize * 1000L / interval;
            if (speed >= 0) {
                info.speed = speed;
            }
            // The baseline moves only when a sample is taken, so calls within one second add up
            // into the next sample.
            info.speedSampleTime = now;
            info.speedSampleBytes = info.downloadSize;
        }
    }

    @Override
    public void onCompleted(BaseTask task) {
        DownloadInfo info = getInfo(task.getTag());
        if (info != null) {
            // Completion also records a read-status entry keyed by the folder activity's prefix
            // plus the video id.
            info.status = DownloadInfo.STATUS_FINISHED;

            ReadStatusStore.markReadAsType1(AppManager.getInstance().getContext(), VideoDownloadManagerFolderActivity.videoStatusPrefix + info.getVideoId());
            DownloadTask downloadTask = (DownloadTask) task;
            // A progress message goes out first; then the record is saved and moved to the
            // finished collections, and only then is MSG_STATUS posted, so status handlers already
            // find it in getFinishedInfos.
            notifyListeners(DownloadManager.MSG_PROGRESS, (int) downloadTask.getFileSize(), (int) downloadTask.getDownloadedSize(), info);
            info.m3u8Str = ((DownloadTask) task).getM3u8Content();
            saveInfo(info);
            classify(info);
            notifyUpdate(info, downloadTask);
            if (info.isVod()) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                thread.start();
            }
        }
    }

    private void notifyUpdate(DownloadInfo info, DownloadTask downloadTask) {
        notifyListeners(DownloadManager.MSG_STATUS, (int) downloadTask.getFileSize(), (int) downloadTask.getDownloadedSize(), info);
    }

    @Override
    public void onStopped(BaseTask task) {
        DownloadInfo info = getInfo(task.getTag());
        if (info != null) {
            // Task states 4 and 5 map to failed, and 6 and 7 to paused; any other state keeps the
            // record's status, though the record is still saved and broadcast.
            if (task.state == 5 || task.state == 4) {
                info.status = DownloadInfo.STATUS_FAILED;

            } else if (task.state == 7) {
                info.status = DownloadInfo.STATUS_PAUSED;
            } else if (task.state == 6) {
                info.status = DownloadInfo.STATUS_PAUSED;
            }
            info.m3u8Str = ((DownloadTask) task).getM3u8Content();
            DownloadTask downloadTask = (DownloadTask) task;
            // Unlike onStart, here the record is saved before listeners are told.
            saveInfo(info);
            notifyListeners(DownloadManager.MSG_STATUS, (int) downloadTask.getFileSize(), (int) downloadTask.getDownloadedSize(), info);
        }
    }

    @Override
    public void onFinish(BaseTask task) {
    }

    /**
     * Copy of the finished list, most recently classified first.
     */
    public List<DownloadInfo> getFinishedInfos() {
        return new ArrayList<>(finishedInfos);
    }

    /**
     * Copy of the unfinished list in the order added; the records are shared, so status changes
     * made on them reach the manager.
     */
    public List<DownloadInfo> getUnfinishedInfos() {
        return new ArrayList<>(unfinishedInfos);
    }
}
