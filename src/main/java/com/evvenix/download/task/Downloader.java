/*
 * create copies a section's positions and registers the task as observer, and launch starts the
 * thread whose run retries transfer after errors. transfer sends the Range request, hands a
 * probe's headers to the task, then writes each chunk through task.writeSection, reports progress
 * and throttled state changes, and ends with state 3 or 5 via notifyStateChanged. stop may be
 * called from any thread: it sets the flags the loops check and cancels the HTTP request to
 * unblock a read in progress.
 */
package com.evvenix.download.task;

import com.evvenix.component.utils.Logger;
import com.evvenix.download.core.http.HttpClient;
import com.evvenix.download.core.http.ResponseBody;
import com.evvenix.task.base.BaseRequest;
import com.evvenix.task.base.Request;
import com.evvenix.task.base.Response;
import com.evvenix.task.observer.BaseTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * Fetches one byte range of a DownloadTask (a section of the file, or one m3u8 segment) with a
 * range request on its own thread. It reports to the task as states: 2 while bytes arrive, 3 when
 * the range is done, 5 when it failed. A range whose end is not known yet (-1) is a probe: the
 * response headers go to the task, which then lays out the sections.
 */
public class Downloader extends BaseTask {
    private static final String TAG = "Downloader";
    /**
     * Retries after the first attempt, so up to four attempts in all.
     */
    private static final int MAX_RETRIES = 3;

    final DownloadTask task;
    private final int id;
    private final String url;
    /**
     * The task's byte count when this downloader was made; m3u8 progress counts on from it.
     */
    private final long baseSize;
    /**
     * Volatile because other threads read and set these while this downloader's thread moves
     * currentPos.
     */
    private volatile long startPos;
    private volatile long currentPos;
    private volatile long endPos;
    /**
     * Also set by stop, so isDone reports a stopped downloader as done.
     */
    private volatile boolean completed;
    private volatile boolean stopped;
    /**
     * Touched only by run on this downloader's thread.
     */
    private int retryCount;
    private Thread thread;

    private Downloader(DownloadTask task, int id, long baseSize) {
        this.task = task;
        this.id = id;
        this.baseSize = baseSize;
        // an m3u8 downloader fetches the task's current segment, resolved against the playlist
        this.url = task.isM3u8() ? URI.create(task.url).resolve(task.currentSegmentUrl).toString() : task.url;
    }

    /**
     * The section's positions are copied, so later changes to the section object do not reach this
     * downloader.
     */
    public static Downloader create(DownloadTask task, SectionData.Section section, int id, long downloadedSize) {
        Downloader downloader = new Downloader(task, id, downloadedSize);
        downloader.startPos = section.startPos;
        downloader.currentPos = section.currentPos;
        downloader.endPos = section.endPos;
        downloader.addObserver(task);
        return downloader;
    }

    public void launch() {
        // Running is set before the thread starts, and the priority is applied while the thread
        // exists but has not begun.
        state = STATE_RUNNING;
        thread = new Thread(this, TAG + id);
        updatePriority();
        thread.start();
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                // A normal return, whether complete, failed or stopped, ends the loop; only an
                // exception leads to a retry.
                transfer();
                return;
            } catch (Exception e) {
                releaseHttpTask();
                // An exception caused by stop's cancel ends the run quietly instead of being
                // retried or reported.
                if (stopped) {
                    return;
                }
                Logger.e(TAG, "[Downloader " + id + "] " + e, e);
                if (retryCount >= MAX_RETRIES) {
                    fail(DownloadTask.ERROR_NETWORK);
                    return;
                }
                // Each retry resumes from currentPos, so bytes already written are not fetched
                // again.
                retryCount++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    // An interrupt during the pause ends the run without reporting a failure.
                    return;
                }
            }
        }
    }

    private void transfer() throws Exception {
        boolean probe = endPos < 0;
        request = new Request();
        request.setUrl(url);
        // Example: currentPos 1000 and endPos 1999 send "bytes=1000-1999"; a probe from 0 sends
        // the open range "bytes=0-".
        request.setHeader("Range", "bytes=" + currentPos + "-" + (probe ? "" : String.valueOf(endPos)));
        httpTask = HttpClient.newInstance();
        httpTask.setConnectTimeout(timeout);
        Response response = httpTask.execute(request);
        setResponse(response);
        int code = response.getStatusCode();
        // Only 200 and 206 carry data; any other code fails at once, without a retry.
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            releaseHttpTask();
            fail(DownloadTask.ERROR_RESPONSE);
            return;
        }
        if (probe) {
            boolean go = task.isM3u8() ? task.onHeaderReceivedWithIndex(this, response, id)
                    : task.onHeaderReceived(this, response);
            if (!go) {
                // the task failed, was cancelled or resumes with other downloaders
                releaseHttpTask();
                return;
            }
        } else if (code == HttpURLConnection.HTTP_OK && currentPos > 0) {
            releaseHttpTask();
            fail(DownloadTask.ERROR_RESUME_WITHOUT_RANGE);
            return;
        }

        ResponseBody body = response.getBody();
        byte[] buffer = new byte[8192];
        long lastReport = 0;
        try {
            while (!stopped) {
                // a negative end means the length is unknown: read to the end of the stream
                long remaining = endPos < 0 ? buffer.length : endPos - currentPos + 1;
                // Zero means the range is complete, e.g. currentPos 2000 with endPos 1999.
                if (remaining <= 0) {
                    break;
                }
                // The count is at most the buffer length, so the int cast cannot overflow, and a
                // ranged read never passes endPos.
                int n = body.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (n < 0 || stopped) {
                    break;
                }
                // Written before currentPos advances, so if writing throws, the retry fetches this
                // chunk again.
                task.writeSection(id, currentPos, buffer, n);
                currentPos += n;
                bytes += n;
                if (task.isM3u8()) {
                    task.onSectionProgressWithStart(id, currentPos, n, baseSize);
                } else {
                    task.onSectionProgress(id, currentPos, n);
                }
                long now = System.currentTimeMillis();
                // lastReport starts at 0, so the first chunk reports at once, then at most once
                // per INTERVAL_MS.
                if (now - lastReport >= INTERVAL_MS) {
                    lastReport = now;
                    task.recordSpeedSample();
                    task.saveProgress();
                    state = 2; // bytes arrived
                    notifyStateChanged();
                }
            }
        } finally {
            releaseHttpTask();
        }
        // A stopped transfer reports neither done nor failed.
        if (stopped) {
            return;
        }
        // Example: endPos 1999 with a stream ending at currentPos 1500 throws, and run retries
        // from 1500.
        if (endPos >= 0 && currentPos <= endPos) {
            throw new IOException("stream ended at " + currentPos + " before " + endPos);
        }
        task.saveProgress();
        synchronized (task) {
            // done and reported under the task's lock, so another downloader's report cannot
            // see this range done (and finish the task) before this report has run
            completed = true;
            state = 3; // range done
            notifyStateChanged();
        }
    }

    private void fail(int code) {
        // Set before the state change is sent, so observers see the code with state 5.
        errorCode = code;
        state = 5; // failed
        notifyStateChanged();
    }

    /**
     * Stops the transfer; the downloader counts as done at once.
     */
    @Override
    public void stop() {
        stopped = true;
        completed = true;
        // Read once into a local, since transfer on the other thread can replace httpTask between
        // the check and the call.
        BaseRequest http = httpTask;
        if (http != null) {
            http.cancel();
        }
    }

    public void updatePriority() {
        Thread t = thread;
        if (t != null) {
            // Foreground tasks run at normal priority, background ones at the lowest.
            t.setPriority(task.isForeground() ? Thread.NORM_PRIORITY : Thread.MIN_PRIORITY);
        }
    }

    public int getId() {
        return id;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isDone() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRemainingSize() {
        // The end is inclusive: currentPos 1000 and endPos 1999 leave 1000 bytes.
        return endPos - currentPos + 1;
    }

    public long getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(long currentPos) {
        this.currentPos = currentPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }
}
