package com.evvenix.component.download;

import android.os.Handler;

import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.utils.Logger;
import com.evvenix.download.core.DownloadManagerEx;
import com.evvenix.download.task.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明： 下载工具类
 *
 */
public class DownloadManager {

    public static final String TAG = "DownLoadLogicCtrl";

    /**
     * Created when DownloadManager is first loaded, which also starts DownloadManager2.
     */
    public static final DownloadFacade FACADE = new DownloadFacade();

    /**
     * Message codes sent to listeners: MSG_PROGRESS on every progress update, MSG_STATUS when a
     * download's status changes; startDownload sends MSG_STATUS.
     */
    public static final int MSG_PROGRESS = 1100;

    public static final int MSG_STATUS = 1101;

    public static final int MSG_STOP = 1102;

    /**
     * Facade over VideoDownloadManager, which holds infos and listeners, and DownloadManagerEx,
     * which runs the transfers.
     */
    public static class DownloadFacade {
        private DownloadFacade() {
            DownloadManager2.getInstance().start();
        }

        public void addListener(Handler listener) {
            VideoDownloadManager.getInstance().addListener(listener);
        }

        public void removeListener(Handler listener) {
            VideoDownloadManager.getInstance().removeListener(listener);
        }

        /**
         * 添加下载任务
         *
         * @param video
         * @return
         */
        public boolean addTask(DownloadInfo video) {
            // Only registers the info and always returns true. Starting a transfer is left to
            // startTask.
            VideoDownloadManager.getInstance().addInfo(video);
            return true;
        }

        /**
         * 获取正在等待的任务列表
         *
         * @return
         */
        public List<DownloadInfo> getWaitingTasks() {
            return VideoDownloadManager.getInstance().getInfos();
        }

        /**
         * 获取正在进行中的任务
         *
         * @return
         */
        public List<DownloadInfo> getDownloadingTasks() {
            return VideoDownloadManager.getInstance().getUnfinishedInfos();
        }

        /**
         * 获取已下载完成的任务
         *
         * @return
         */
        public List<DownloadInfo> getFinishedTasks() {
            return VideoDownloadManager.getInstance().getFinishedInfos();
        }

        /**
         * 获取已下载完成的任务数量
         *
         * @return
         */
        public int getFinishedCount() {
            return VideoDownloadManager.getInstance().getFinishedInfos().size();
        }

        /**
         * 获取任务数量
         *
         * @return
         */
        public int getActiveCount() {
            return VideoDownloadManager.getInstance().countActive();
        }

        public int getRunningCount() {
            return VideoDownloadManager.getInstance().count();
        }

        /**
         * 获取当前正在下载的对象
         *
         * @return
         */
        public DownloadInfo getCurrentTask() {
            return VideoDownloadManager.getInstance().findDownloading();
        }

        /**
         * 通过key获取下载对象
         *
         * @param key
         * @return
         */
        public DownloadInfo getTaskByKey(String key) {
            return VideoDownloadManager.getInstance().getInfo(key);
        }

        /**
         * 暂停所有的下载
         */
        public void pauseAll() {
            DownloadManagerEx.pauseAll();
        }

        /**
         * 启动下载队列
         *
         * @param listener
         */
        public void startQueue(DownloadListener2 listener, boolean isResumeDownloading) {
            // Resuming skips the DownloadManager2 check. Otherwise everything starts only if the
            // check, which receives the listener, passes.
            if (isResumeDownloading) {
                DownloadManagerEx.startAll();
            } else {
                if (DownloadManager2.getInstance().checkDownload(null, listener)) {
                    DownloadManagerEx.startAll();

                }
            }
        }

        /**
         * 恢复下载
         *
         * @param downloadingInfo
         */
        public void resumeTask(DownloadInfo downloadingInfo, int type) {
            // Looks the task up by url and toggles it with no listener: startTask pauses a running
            // task and restarts any other.
            DownloadTask task = DownloadManagerEx.getTask(downloadingInfo.url);
            DownloadManagerEx.startTask(task, null);
        }

        /**
         * 删除任务
         *
         * @param waitingInfo
         */
        public boolean removeTask(DownloadInfo waitingInfo, boolean isNotify) {
            // Always returns true. The info is removed before the transfer task is.
            VideoDownloadManager.getInstance().removeInfo(waitingInfo);
            DownloadManagerEx.removeTask(waitingInfo.url);
            return true;
        }

        /**
         * 开始下载
         *
         * @param info
         * @return 0
         */
        public synchronized int startTask(DownloadInfo info, DownloadListener2 listener, boolean isResumeDownloading) {
            // Synchronized on the facade, so it serializes with the delete methods. Always returns
            // 0, and a null info does nothing.
            Logger.e(TAG, "开始下载");
            int result = 0;
            if (info != null) {
                if (isResumeDownloading) {
                    result = startDownload(info);
                } else {
                    if (DownloadManager2.getInstance().checkDownload(info, listener)) {
                        result = startDownload(info);

                    }
                }
            }
            return result;
        }

        private int startDownload(DownloadInfo info) {
            // Status 0 and MSG_STATUS go out before the task exists. The path is <video
            // root><videoId>_<quality>, e.g. ".../Video/42_2/" as localPath. A missing task is
            // created with VideoDownloadManager as its callback. State 7 is left alone. States 0
            // and 2 (running) set status 2 and send MSG_STATUS again before startTask pauses them;
            // other states restart.
            info.status = DownloadInfo.STATUS_WAITING;
            VideoDownloadManager.getInstance().notifyListeners(MSG_STATUS, info.totalSize, info.downloadSize, info);

            // 8: 视频目录
            String downloadPath = DownloadPathUtils.getRootPath(8) + info.videoId + "_" + info.quality;
            info.setLocalPath(downloadPath + "/");
            addTask(info);
            Logger.e(TAG, "初始化下载路径 downloadPath=" + downloadPath);
            DownloadTask task = DownloadManagerEx.getTask(info.url);
            Logger.e(TAG, "获取到 task" + task);
            if (task == null) {
                DownloadManagerEx.addTask(info.url, downloadPath, info.videoId, info.totalSize, info.type, info, VideoDownloadManager.getInstance());
            } else if (task.getState() != 7) {
                if (task.getState() == 2 || task.getState() == 0) {
                    info.status = DownloadInfo.STATUS_PAUSED;
                    VideoDownloadManager.getInstance().notifyListeners(MSG_STATUS, info.totalSize, info.downloadSize, info);
                }
                DownloadManagerEx.startTask(task, VideoDownloadManager.getInstance());
            }
            return 0;
        }

        public synchronized void deleteTask(DownloadInfo info) {
            DownloadManagerEx.removeTask(info.url);
            VideoDownloadManager.getInstance().removeInfo(info);
        }

        public synchronized void deleteTaskWithFiles(DownloadInfo info) {

            // Unlike deleteTask, this also removes the downloaded files.
            VideoDownloadManager.getInstance().removeInfo(info);
            DownloadManagerEx.removeTask(info.url);

            DownloadManagerEx.deleteFiles(info);
        }

        public synchronized void deleteTasks(ArrayList<DownloadInfo> infos) {
            // A null or empty list returns at once. Everything is paused first, then the ids of
            // existing tasks are deleted in one call. Infos without a task keep their files. Both
            // the passed info and the stored one for the same url are removed.
            if (infos == null || infos.isEmpty()) {
                return;
            }
            pauseAll();
            ArrayList<Integer> taskIdKeys = new ArrayList<Integer>();
            for (int i = 0; i < infos.size(); ++i) {
                VideoDownloadManager.getInstance().removeInfo(infos.get(i));

                DownloadInfo downloadInfo = VideoDownloadManager.getInstance().getInfo(infos.get(i).getUrl());

                DownloadTask downloadTask = DownloadManagerEx.getTask(infos.get(i).url);

                if (downloadTask != null) {
                    taskIdKeys.add(downloadTask.getTaskId());
                }

                VideoDownloadManager.getInstance().removeInfo(downloadInfo);

            }
            DownloadManagerEx.deleteTasks(taskIdKeys, true, null);

        }

        /**
         * 设置任务状态
         *
         * @param url
         * @param status
         */
        public void setTaskStatus(String url, int status) {
            VideoDownloadManager.getInstance().setStatus(url, status);
        }

        public void cancelAll() {

            DownloadManagerEx.pauseAll();
        }

    }
}
