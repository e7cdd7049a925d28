/*
 * Keeps a static, thread-safe map from url to DownloadTask and runs each task on a new thread
 * named after its id. The start, pause, remove and delete calls look tasks up in that map and use
 * isActive to decide whether to stop them or run them again.
 */
package com.evvenix.download.core;

import android.text.TextUtils;

import com.evvenix.component.ProgressCalculator;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.download.DownloadManager;
import com.evvenix.component.download.VideoDownloadManager;
import com.evvenix.download.task.DownloadTask;
import com.evvenix.task.observer.TaskObserver;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the download tasks, one thread each, keyed by url. Each task gets the next id.
 */
public class DownloadManagerEx {
    /**
     * One entry per url: a later addTask for the same url replaces the entry.
     */
    private static final Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();
    /**
     * Ids start at 1 and stay unique even when tasks are added from several threads.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static DownloadTask getTask(String url) {
        return url == null ? null : tasks.get(url);
    }

    public static void addObserver(String url, TaskObserver observer) {
        DownloadTask task = getTask(url);
        if (task != null) {
            task.addObserver(observer);
        }
    }

    /**
     * Creates the task saving fileName into saveDir (type 1 is m3u8) and starts it.
     */
    public static void addTask(String url, String saveDir, String fileName, long fileSize, int type,
                               DownloadInfo info, TaskObserver observer) {
        // The constructor takes fileName before saveDir, the reverse of this method's parameters.
        DownloadTask task = new DownloadTask(url, fileName, saveDir, fileSize, null, type, info);
        task.setTaskId(nextId.getAndIncrement());
        task.addObserver(observer);
        // Registered before the thread starts, so the task can be found as soon as it runs.
        tasks.put(url, task);
        execute(task);
    }

    /**
     * Pauses a waiting or running task and starts any other one again.
     */
    public static void startTask(DownloadTask task, TaskObserver observer) {
        if (task == null) {
            return;
        }
        task.addObserver(observer);
        // Acts as a toggle: an active task stops, a task in any other state runs again on a fresh
        // thread.
        if (isActive(task)) {
            task.stop();
        } else {
            // back to idle, then run again; saved sections let it resume
            task.reset();
            execute(task);
        }
    }

    public static void pauseAll() {
        for (DownloadTask task : tasks.values()) {
            if (isActive(task)) {
                task.stop();
            }
        }
    }

    /**
     * Starts every unfinished download that is not running, creating tasks where none exist.
     */
    public static void startAll() {
        for (DownloadInfo info : VideoDownloadManager.getInstance().getUnfinishedInfos()) {
            DownloadTask task = getTask(info.url);
            // && binds before ||: a task is started when there is none, or when it is neither
            // active nor in state 7.
            if (task == null || !isActive(task) && task.getState() != 7) {
                // Starting goes through DownloadManager.FACADE with the DownloadInfo, not through
                // this class's map.
                DownloadManager.FACADE.startTask(info, null, true);
            }
        }
    }

    public static void removeTask(String url) {
        // Taken out of the map first, so it can no longer be found while it stops.
        DownloadTask task = url == null ? null : tasks.remove(url);
        if (task != null && isActive(task)) {
            task.stop();
        }
    }

    public static void deleteFiles(DownloadInfo info) {
        deleteDir(info.localPath);
    }

    /**
     * Stops and forgets the tasks with these ids, taking the observer off them.
     */
    public static void deleteTasks(List<Integer> ids, boolean withFiles, TaskObserver observer) {
        // A ConcurrentHashMap iterator supports remove and does not throw if tasks change while it
        // runs.
        for (Iterator<DownloadTask> it = tasks.values().iterator(); it.hasNext(); ) {
            DownloadTask task = it.next();
            // The task id is boxed to Integer, so contains compares by value.
            if (ids.contains(task.getTaskId())) {
                it.remove();
                task.removeObserver(observer);
                if (isActive(task)) {
                    task.stop();
                }
                if (withFiles) {
                    deleteDir(task.getSaveDir());
                }
            }
        }
    }

    /**
     * States 0 (waiting), 1 (started) and 2 (receiving).
     */
    private static boolean isActive(DownloadTask task) {
        byte state = task.getState();
        // Every other state counts as inactive and can be started again.
        return state == 0 || state == 1 || state == 2;
    }

    private static void deleteDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            // Files go first because File.delete removes only an empty directory.
            ProgressCalculator.deleteDirFiles(dir);
            new File(dir).delete();
        }
    }

    private static void execute(DownloadTask task) {
        // No pool: each execute, a restart included, makes a new thread.
        new Thread(task, "DownloadTask" + task.getTaskId()).start();
    }
}
