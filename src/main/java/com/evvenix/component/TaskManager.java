/*
 * Keeps an in-memory index of DownloadInfo records keyed by URL: allTasks holds every added
 * record, and indexTask files each one into downloadingTasks or waitingTasks by its status. Status
 * updates look a task up, change its fields under the instance lock and re-run indexTask so the
 * two status maps follow the new status. removeTask also deletes the record through
 * DownloadDatabase. Query methods copy map values into new lists, filter them through isTaskValid
 * and sort them with the two descending comparators.
 */
package com.evvenix.component;

import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.c.DownloadDatabase;
import com.evvenix.component.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 任务内存缓存
 */
public class TaskManager {

    private static final boolean DEBUG = false;
    /**
     * Keys of the map returned by getTasksByState.
     */
    public final static byte TYPE_ACTIVE = 0;
    public final static byte TYPE_FINISHED = 1;
    private final String TAG = TaskManager.class.getName();

    /**
     * Master map keyed by task URL; the status maps hold references to these same DownloadInfo
     * objects, so a field change made through one map is visible through the others.
     */
    private final Map<String, DownloadInfo> allTasks = new ConcurrentHashMap<String, DownloadInfo>();
    private final Map<String, DownloadInfo> downloadingTasks = new ConcurrentHashMap<String, DownloadInfo>();
    private final Map<String, DownloadInfo> waitingTasks = new ConcurrentHashMap<String, DownloadInfo>();
    private final Map<String, DownloadInfo> finishedTasks = new ConcurrentHashMap<String, DownloadInfo>();

    public synchronized void clearAll() {
        allTasks.clear();
        downloadingTasks.clear();
        waitingTasks.clear();
        finishedTasks.clear();
    }

    /**
     * Tasks with a null or empty URL are ignored; the URL is the key in every map.
     */
    public synchronized void addTask(DownloadInfo task) {
        if (task != null && task.url != null && task.url.length() != 0) {
            allTasks.put(task.url, task);
            indexTask(task.url, task);
        }
    }

    /**
     * Removes the id from allTasks and both status maps and deletes the database row even when no
     * in-memory task existed; returns whether allTasks held one.
     */
    public synchronized boolean removeTask(String taskId) {
        DownloadInfo task = allTasks.remove(taskId);
        downloadingTasks.remove(taskId);
        waitingTasks.remove(taskId);
        boolean ret = task != null;
        DownloadDatabase.getInstance().deleteDownloadInfo(taskId);
        return ret;
    }

    /**
     * Null or empty ids return null without a lookup, since ConcurrentHashMap.get throws on a null
     * key.
     */
    public synchronized DownloadInfo getTask(String taskId) {
        return (taskId == null || taskId.length() == 0) ? null : allTasks.get(taskId);
    }

    public synchronized DownloadInfo getDownloadingTask(String taskId) {
        return (taskId == null || taskId.length() == 0) ? null : downloadingTasks.get(taskId);
    }

    public DownloadInfo getFinishedTask(String taskId) {
        return (taskId == null || taskId.length() == 0) ? null : finishedTasks.get(taskId);
    }

    /**
     * The total is written only while resolveTotalSize reports 0, so the first known total sticks;
     * the received size is overwritten on every call.
     */
    public synchronized void updateSizes(String taskId, int receiveSize, int totalSize) {
        Logger2.error(TAG, "updateSize"+taskId+" totalSize|" + totalSize + " receiveSize:" + receiveSize +" "+taskId);
        DownloadInfo task = allTasks.get(taskId);
        if (task != null) {
            if(task.resolveTotalSize() == 0) {
                task.setTotalSize(totalSize);
            }
            task.downloadSize = receiveSize;
        }
    }

    /**
     * Does nothing when the status is unchanged, so indexTask runs only on real transitions; the
     * finish time is stamped once, on the first move to STATUS_FINISHED while dateTime is still 0.
     */
    public synchronized void updateStatus(String taskId, int status) {
        DownloadInfo task = allTasks.get(taskId);
        if (task != null && task.getStatus() != status) {
            task.withStatus(status);
            if (status == DownloadInfo.STATUS_FINISHED && task.dateTime == 0L) {
                task.dateTime = System.currentTimeMillis();
            }
            indexTask(taskId, task);
        }
    }

    /**
     * Same steps as updateStatus, but the task is looked up in finishedTasks and re-indexed under
     * its own URL rather than the given id.
     */
    public synchronized void updateFinishedStatus(String taskId, int status) {
        if (taskId == null || taskId.length() == 0) {
            return;
        }
        DownloadInfo task = finishedTasks.get(taskId);
        if (task != null && task.getStatus() != status) {
            task.withStatus(status);
            if (status == DownloadInfo.STATUS_FINISHED && task.dateTime == 0L) {
                task.dateTime = System.currentTimeMillis();
            }
            indexTask(task.url, task);
        }
    }

    /**
     * localPath must not be null when the task exists, since equals is called on it; the task is
     * returned whether or not anything changed, or null when the id is unknown.
     */
    public synchronized DownloadInfo updateTaskInfo(String taskId, String localPath, int status) {
        DownloadInfo task = allTasks.get(taskId);
        if (task != null && (!localPath.equals(task.getLocalPath()) || status != task.getStatus())) {
            task.setLocalPath(localPath);
            task.withStatus(status);
            if (status == DownloadInfo.STATUS_FINISHED && task.dateTime == 0L) {
                task.dateTime = System.currentTimeMillis();
            }
            indexTask(taskId, task);
        }
        return task;
    }

    /**
     * Finished, canceled and status-999 tasks go to downloadingTasks and leave waitingTasks; any
     * other status, e.g. STATUS_WAITING, removes the task from downloadingTasks and adds it to
     * waitingTasks. A key already present keeps its earlier object, because entries are only put
     * when missing.
     */
    private void indexTask(String taskId, DownloadInfo task) {

        if (task.getStatus() == DownloadInfo.STATUS_FINISHED
                || task.getStatus() == 999
                || task.getStatus() == DownloadInfo.STATUS_CANCELED ) {
            if (!downloadingTasks.containsKey(taskId)) {
                downloadingTasks.put(taskId, task);
            }
            waitingTasks.remove(taskId);
        } else {
            downloadingTasks.remove(taskId);
            if (!waitingTasks.containsKey(taskId)) {
                waitingTasks.put(taskId, task);
            }
        }
        refreshTaskState(task);
    }

    public void onTaskUpdated(DownloadInfo task) {
    }

    /**
     * Maps the status to TYPE_ACTIVE or TYPE_FINISHED when the task passes isTaskValid; a finished
     * task not yet silenced is silenced and passed to validateTask, so that happens at most once
     * per task. The counter pass runs in every case.
     */
    private void refreshTaskState(DownloadInfo task) {
        int type = -1;
        if (task != null && isTaskValid(task)) {
            switch (task.getStatus()) {
                case DownloadInfo.STATUS_DOWNLOADING:
                    type = TYPE_ACTIVE;
                    break;
                case DownloadInfo.STATUS_FINISHED:
                    type = TYPE_FINISHED;
                    if (!task.isSilenced()) {
                        task.silence();
                        validateTask(task);
                    }
                    break;
                default:
                    break;
            }
        }
        updateCounters(type, null);
    }

    private void updateCounters(int taskCategory, String taskId) {

        int activeCount = 0;
        for (DownloadInfo task : downloadingTasks.values()) {
            if (isTaskValid(task) && task.getStatus() == DownloadInfo.STATUS_FINISHED && !task.isNotified()) {
                ++activeCount;
            }
        }

        int pendingCount = 0;
        List<DownloadInfo> waitReadyList = new ArrayList<DownloadInfo>();
        for (DownloadInfo task : waitingTasks.values()) {
            switch (task.getStatus()) {
                case DownloadInfo.STATUS_WAITING:
                    if (isTaskValid(task)) pendingCount++;
                    break;
                case DownloadInfo.STATUS_DOWNLOADING:
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Snapshot copy made under the lock; callers can change the returned list without touching the
     * map.
     */
    public synchronized List<DownloadInfo> getAllTasks() {
        List<DownloadInfo> allTasks = new ArrayList<DownloadInfo>();
        for (DownloadInfo task : this.allTasks.values()) {
            allTasks.add(task);
        }
        return allTasks;
    }

    /**
     * Gathers finished tasks from downloadingTasks that pass isTaskValid under TYPE_ACTIVE, newest
     * dateTime first; a key is put only when its list is non-empty, so an empty map means nothing
     * matched.
     */
    public HashMap<Byte, ArrayList<DownloadInfo>> getTasksByState() {
        final HashMap<Byte, ArrayList<DownloadInfo>> tasksByState = new HashMap<Byte, ArrayList<DownloadInfo>>();
        ArrayList<DownloadInfo> downloadingList = new ArrayList<DownloadInfo>();
        ArrayList<DownloadInfo> finishedList = new ArrayList<DownloadInfo>();

        for (DownloadInfo task : downloadingTasks.values()) {
            if (isTaskValid(task) && task.getStatus() == DownloadInfo.STATUS_FINISHED) {
                downloadingList.add(task);
            }
        }

        if (downloadingList.size() > 0) {
            Collections.sort(downloadingList, BY_START_TIME);
            tasksByState.put(TYPE_ACTIVE, downloadingList);
        }
        if (finishedList.size() > 0) {
            Collections.sort(finishedList, BY_START_TIME);
            tasksByState.put(TYPE_FINISHED, finishedList);
        }
        return tasksByState;
    }

    // 按 dateTime 降序
    private static Comparator<DownloadInfo> BY_START_TIME = new Comparator<DownloadInfo>() {
        @Override
        public int compare(DownloadInfo t1, DownloadInfo t2) {
            return compareByDateTime(t1, t2);
        }

        public int compareByDateTime(DownloadInfo t1, DownloadInfo t2) {
            // Returns the sign of t2 minus t1: for t1 with 100 and t2 with 200 it returns 1, so
            // the task with 200 sorts ahead.
            long reverse = t2.dateTime - t1.dateTime;
            return (reverse > 0) ? 1 : ((reverse < 0) ? -1 : 0);
        }
    };

    /**
     * Entries of waitingTasks that pass isTaskValid, largest startOffset first, in a new list the
     * caller owns.
     */
    public List<DownloadInfo> getWaitingTasks() {
        final ArrayList<DownloadInfo> tasks = new ArrayList<DownloadInfo>();

        for (DownloadInfo task : waitingTasks.values()) {
            if (isTaskValid(task)) {
                tasks.add(task);
            }
        }
        Collections.sort(tasks, BY_RECEIVE_TIME);
        return tasks;
    }

    // 按 startOffset 降序
    private static Comparator<DownloadInfo> BY_RECEIVE_TIME = new Comparator<DownloadInfo>() {
        @Override
        public int compare(DownloadInfo t1, DownloadInfo t2) {
            return compareByStartOffset(t1, t2);
        }

        public int compareByStartOffset(DownloadInfo t1, DownloadInfo t2) {
            long reverse = t2.startOffset - t1.startOffset;
            return (reverse > 0) ? 1 : ((reverse < 0) ? -1 : 0);
        }
    };

    public int getWaitingCount() {
        int waitingCount = 0;
        if (waitingTasks != null) {
            for (DownloadInfo task : waitingTasks.values()) {
                if (isTaskValid(task)) {
                    ++waitingCount;
                }
            }
        }
        return waitingCount;
    }

    /**
     * Counts waitingTasks entries whose status is downloading or waiting and that pass
     * isTaskValid; the status test runs first and short-circuits the validity call.
     */
    public int getReadyCount() {
        int readyCount = 0;
        if (waitingTasks != null) {
            for (DownloadInfo task : waitingTasks.values()) {
                if ((task.getStatus() == DownloadInfo.STATUS_DOWNLOADING || task.getStatus() == DownloadInfo.STATUS_WAITING) && isTaskValid(task)) {
                    ++readyCount;
                }
            }
        }
        return readyCount;
    }


    /**
     * Write-once: startOffset is set only while still 0, so later calls keep the first value.
     */
    public void setFirstReceiveTime(String taskId, long t) {
        DownloadInfo task = allTasks.get(taskId);
        if (task != null && task.startOffset == 0L) {
            task.startOffset = t;
        }
    }

    /**
     * Write-once on endOffset under the same zero rule.
     */
    public void setStartTime(String taskId, long t) {
        DownloadInfo task = allTasks.get(taskId);
        if (task != null && task.endOffset == 0L) {
            task.endOffset = t;
        }
    }

    /**
     * Adds total to the task's progressRetries; unknown ids are ignored.
     */
    public void addTotalBytes(String taskId, long total) {
        DownloadInfo task = allTasks.get(taskId);
        if (task != null) {
            task.progressRetries += total;
        }
    }

    /**
     * Adds recv to the task's retryCount; unknown ids are ignored.
     */
    public void addReceivedBytes(String taskId, long recv) {
        DownloadInfo task = allTasks.get(taskId);
        if (task != null) {
            task.retryCount += recv;
        }
    }

    /**
     * Keeps the maximum seen: errorCode only rises, so 3 followed by 2 leaves 3.
     */
    public void setMaxCount(String taskId, int count) {
        DownloadInfo task = allTasks.get(taskId);
        if (task != null && task.errorCode < count) {
            task.errorCode = count;
        }
    }

    public void validateTask(DownloadInfo task) {
        DownloadInfo validTask = allTasks.get(task.url);
    }

    public boolean isTaskValid(DownloadInfo task) {
        return false;
    }
}
