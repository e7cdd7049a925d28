/*
 * Downloads one remote resource to local storage, either as a single file split into byte-range
 * sections fetched by parallel Downloader workers, or as an M3U8 playlist whose segments are
 * fetched one after another into numbered .ts files. run picks the path: it resumes from saved
 * section data when a size, progress and file name are known, otherwise it probes with one worker
 * (single file) or fetches and parses the playlist (M3U8). Workers report back through the
 * TaskObserver callbacks and the header, progress and write methods, which split ranges, relaunch,
 * fall back to one worker or fail the task. finishDownloadTask renames the temp file once every
 * worker is done. downloadedSize, sectionData and outputFile are shared with the workers, guarded
 * by sectionDataLock and fileLock, and each state change is published through notifyStateChanged.
 */
package com.evvenix.download.task;

import android.os.Environment;
import android.text.TextUtils;

import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.AppContext;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.m3u8.parse.M3u8Parser;
import com.evvenix.component.m3u8.parse.M3u8Playlist;
import com.evvenix.component.m3u8.parse.M3u8Segment;
import com.evvenix.component.m3u8.parse.ParseException;
import com.evvenix.component.utils.Logger;
import com.evvenix.component.utils.Logger2;
import com.evvenix.download.core.http.HttpClient;
import com.evvenix.download.core.http.NetworkUtils;
import com.evvenix.task.base.Request;
import com.evvenix.task.base.Response;
import com.evvenix.download.core.http.ResponseBody;
import com.evvenix.task.observer.BaseTask;
import com.evvenix.task.observer.TaskObserver;
import com.evvenix.download.core.task.storage.StorageUtils;
import com.evvenix.resources.base.StringRes;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts both as a task run by the task framework and as the observer of its own Downloader workers,
 * so worker lifecycle events arrive in the synchronized onStart, onReceiving, onCompleted and
 * onStopped methods below.
 */
public class DownloadTask extends BaseTask implements TaskObserver {
    private static final String TAG = "DownloadTask";
    public static final int NONE = -1;
    /**
     * isM3u8 compares the whole flags value with TYPE_M3U8, so a task counts as M3U8 only when its
     * flags equal 1 exactly; any extra bit, such as FLAG_NO_CACHE, makes it a single-file task.
     */
    public static final int TYPE_M3U8 = 1;
    public static final int TYPE_SINGLE = 2;


    public static final String TEMP_SUFFIX = ".vtmp"; // 下载文件未完成...临时文件后缀
    /**
     * renameToFinal appends this to M3U8 segment names and saveM3u8Segments uses it for the local
     * paths written into the playlist, so the two must stay the same.
     */
    public static final String TS_SUFFIX = ".ts";
    public static final String M3U8_SUFFIX = ".m3u8";


    /**
     * Bits read from the constructor's flags: FLAG_NO_CACHE sets isNoCache, FLAG_PRIVATE_STORAGE
     * sets isPrivateStorage and FLAG_OFFLINE_PLAY sets isOfflinePlay; the setters for the latter
     * two also keep the matching bit in typeFlags.
     */
    public static final int FLAG_NO_CACHE = 1 << 5;
    public static final int FLAG_PRIVATE_STORAGE = 1 << 7;

    public static final int FLAG_OFFLINE_PLAY = 1 << 12;

    /**
     * Codes stored in taskErrorCode. Workers report codes from the same list through getErrorCode,
     * which onStopped dispatches on and handleTaskFailed copies into the task.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_SDCARD = 1; // 没有SDCard
    public static final int ERROR_NO_SPACE = 2; // sdcard空间不够
    public static final int ERROR_NETWORK = 3; // 网络错误
    public static final int ERROR_FILE_DELETED = 4; // 文件被删除
    public static final int ERROR_WRITE = 5; // 文件写入错误
    public static final int ERROR_RESPONSE = 6; // 返回错误
    /**
     * onStopped treats this code, when at least two workers have failed, as a cue to retry with
     * one worker as long as the network type has not changed since run started.
     */
    public static final int ERROR_CONNECTION_LIMIT = 7;
    public static final int ERROR_REDIRECT = 8; // 重定向错误
    public static final int ERROR_RENAME_FAILED = 9; // 重命名失败
    public static final int ERROR_RESUME_WITHOUT_RANGE = 10; // 支持range的资源,但续传时不支持range了
    /**
     * Set by parse failures in run and parseM3u8, by index-file write failures in
     * saveM3u8IndexFile, and by playlist rereads in startM3u8Segments respectively.
     */
    public static final int ERROR_M3U8_PARSE = 11;
    public static final int ERROR_M3U8_SAVE = 12;
    public static final int ERROR_M3U8_REBUILD = 13;
    public static final int ERROR_UNKNOWN = 101;


    /**
     * Parses a Content-Range value: for "bytes 0-1023/4096" group 1 is 0, group 2 is 1023 and
     * group 3 is 4096; a total of "*" is also accepted. Only group 1 is used, to decide range
     * support.
     */
    private static final Pattern RANGE_PATTERN = Pattern.compile("[^\\d]*(\\d+)\\-(\\d+)\\/(\\d+|\\*)");

    /**
     * Threshold for adjustDownloaderCount's worker count, and the fallback speed in
     * getSpeedOrDefault before any bytes have arrived in the current run.
     */
    private static long MIN_SECTION_SIZE = 1 << 17; // 128K 最小分区大小

    /**
     * Last error, reported by getTaskErrorCode and getErrorMessage; only reset sets it back to
     * ERROR_NONE.
     */
    protected int taskErrorCode;
    /**
     * Seeded by the constructor, then recomputed on each header response: true only when
     * Content-Range starts at byte 0 and storage is not private. When false, adjustDownloaderCount
     * forces one worker and saveProgress writes nothing.
     */
    protected boolean supportRange;
    private String m3u8FileName = "";

    /**
     * With startDownloadedSize, marks the beginning of the current run so calculateSpeed can
     * average over it and accumulateCostTime can add its duration; both are reset when a run
     * starts over or a worker fails.
     */
    protected long lastStartTime;
    /**
     * Bytes written so far, updated by the progress callbacks under sectionDataLock. For single
     * files it is clamped to fileSize; for M3U8 it keeps growing across segments.
     */
    protected long downloadedSize;
    protected long startDownloadedSize;
    /**
     * Total length from the constructor or the probe's Content-Length; zero or less means unknown,
     * in which case getProgress returns 0 and finishDownloadTask adopts downloadedSize.
     */
    protected long fileSize;

    protected String fileName = "";
    /**
     * Defaults to the storage default when the constructor gets an empty directory; only a
     * directory the caller did not choose is replaced by the header callbacks.
     */
    protected String saveDir;
    protected String url;

    /**
     * Indexed by worker id, so slot i holds the worker for section i. Many loops only walk it when
     * its size equals maxDownloaderNum, so changing one without the other skips those loops.
     */
    protected List<Downloader> downloaders;
    /**
     * Retry limit in parseM3u8 for empty bodies, read errors and playlists that fail to parse; the
     * 403 and unknown-host paths there use a literal 3.
     */
    private final int maxRetryTimes = 3;
    /**
     * Target number of parallel workers: 1 for M3U8, 2 for single files at construction, lowered
     * by adjustDownloaderCount and the fallback handlers.
     */
    protected int maxDownloaderNum;
    /**
     * Start, current and end positions per section id; renameTask moves the hidden .dltmp file
     * along with it when the task is renamed.
     */
    protected SectionData sectionData = new SectionData();
    /**
     * Set by stop and read through isInterrupted; only setInterrupted clears it.
     */
    private boolean isInterrupted;
    private boolean isSilent;
    private boolean isForeground;
    private long timeStamp;
    /**
     * Response tag from the last header, exposed through getETag and cleared by handleTaskRestart.
     */
    private String responseTag;
    /**
     * While true, the header callbacks ignore any saved section file and allocate new sections.
     */
    private boolean isFreshStart = true;
    /**
     * Once set by a fallback handler, adjustDownloaderCount keeps the task at one worker on every
     * later resume.
     */
    private boolean isRangeFallback;
    private boolean isNoCache;
    private String extraHeader;
    private String savedFileName;
    private boolean isPrivateStorage;
    private long lastDownloadedSize;
    /**
     * Network type when run last started; onStopped compares it with the current type to choose
     * between retrying with one worker and failing.
     */
    private int apnType;
    /**
     * Milliseconds of active downloading summed over runs by accumulateCostTime; used in the final
     * speed log.
     */
    private long costTime;
    private int typeFlags;
    private String contentType;
    private boolean finishedFlag;
    /**
     * Passed to HttpClient.setCacheable in parseM3u8; nothing in this class sets it to true.
     */
    private boolean useCache = false;
    private boolean dirSpecified = false;
    /**
     * Serializes opening the output file in the header callbacks when several workers receive
     * headers together.
     */
    private final Object sectionLock = new Object();

    /**
     * Up to four (downloadedSize, time) pairs, oldest first; the queue itself is the lock for all
     * access to it.
     */
    private Queue<SpeedSample> speedSamples;

    private boolean isOfflinePlay;
    /**
     * Text of the current playlist: the raw downloaded text after parseM3u8, then the
     * re-serialized playlist with local segment paths after each saveM3u8Segments.
     */
    private String m3u8Content = "";
    /**
     * Playlist segments that have a URI; run and startM3u8Segments rebuild it, and pendingSegments
     * is filled from it.
     */
    private ArrayList<M3u8Segment> segments = new ArrayList<M3u8Segment>();
    private M3u8Playlist m3u8Playlist;
    /**
     * Segment being fetched now; onHeaderReceivedWithIndex names the temp file after its index,
     * and saveM3u8Segments rewrites its URI once it is done.
     */
    private M3u8Segment currentSegment;
    /**
     * Remote address of currentSegment, exposed by getDescription; after a restart
     * startM3u8Segments uses it to find where to continue.
     */
    protected String currentSegmentUrl;
    /**
     * Segments not yet started, consumed head first by pollNextSegment; empty means the last
     * segment is running or done.
     */
    private Queue<M3u8Segment> pendingSegments = new LinkedList<>();
    protected String videoId;
    protected String videoTag;
    protected String definition;
    /**
     * downloadedSize at the end of the last finished segment; when nonzero, run uses it as the
     * starting point of an M3U8 run.
     */
    protected long resumeOffset;
    /**
     * Content-Length of the current segment, used by allocateM3u8Sections as the section length
     * and zeroed when moving to the next segment.
     */
    protected long segmentLength;
    /**
     * Guards sectionData together with the downloadedSize updates that worker threads make through
     * the progress callbacks.
     */
    private final Object sectionDataLock = new Object();
    /**
     * Open handle on the temp file all workers write through writeSection; replaced by
     * createOutputFile, createTempFile and renameTask, and closed and cleared by closeOutputFile.
     */
    protected RandomAccessFile outputFile;
    /**
     * Guards outputFile so seeks, writes and reopening never interleave between threads.
     */
    private final Object fileLock = new Object();
    /**
     * Consecutive getSpeed calls that measured zero; from the third one on, getSpeed stops
     * substituting the run average.
     */
    private int zeroSpeedCount;

    /**
     * Delegates with state 0 and a null playlist file name, so an M3U8 task derives its index file
     * name from fileName.
     */
    public DownloadTask(int taskId, String url,
                        String fileName, String fileSaveDir, long startDownloadedSize,
                        long fileSize, boolean supportByteRange, String contentType,
                        int flags, boolean fresh) {
        this(taskId, (byte) 0, url, fileName,
                fileSaveDir, startDownloadedSize, fileSize,
                supportByteRange, contentType, flags, fresh, flags, null);
    }

    /**
     * Starts a new task with no bytes downloaded and range support assumed, and takes the video
     * id, type and quality from info so reparseVideoUrl can request a fresh address later; info
     * must not be null.
     */
    public DownloadTask(String url,
                        String fileName, String fileSaveDir, long fileSize,
                        String contentType,
                        int flags, DownloadInfo info) {
        this(-1, url, fileName,
                fileSaveDir, 0, fileSize, true, contentType,
                flags, false);
        this.videoId = info.videoId;
        this.videoTag = String.valueOf(info.type);
        this.definition = info.quality;
    }

    public DownloadTask(int taskId, byte state, String url,
                        String fileName, String fileSaveDir, long startDownloadedSize,
                        long fileSize, boolean supportByteRange, String contentType,
                        int flags, boolean fresh, long costTime, String m3u8FileName) {
        super();
        isInterrupted = false;
        isSilent = false;
        isNoCache = false;
        extraHeader = "";
        savedFileName = "";
        responseTag = null;
        lastDownloadedSize = 0;
        maxDownloaderNum = 1;
        // Only a starting value; run replaces it with the current network type each time it
        // begins.
        apnType = NetworkUtils.getDefaultApnType();

        maxRetries = 3;
        downloaders = new ArrayList<Downloader>();
        isPrivateStorage = (FLAG_PRIVATE_STORAGE & flags) == FLAG_PRIVATE_STORAGE;
        this.taskId = taskId;
        this.state = state;
        isNoCache = (flags & FLAG_NO_CACHE) > 0;
        isOfflinePlay = (flags & FLAG_OFFLINE_PLAY) > 0;
        request = new Request();
        request.setType((byte) 0x68);
        this.url = url;
        request.setUrl(this.url);

        // An empty or null directory falls back to the default; only a caller-given directory sets
        // dirSpecified, which stops the header callbacks from moving the download.
        if (TextUtils.isEmpty(fileSaveDir)) {
            saveDir = StorageUtils.getDefaultSaveDir();
        } else {
            saveDir = fileSaveDir;
            dirSpecified = true;
        }
        this.fileName = fileName;
        // typeFlags has to be set before the isM3u8 calls below, since isM3u8 reads it.
        setFlags(flags);
        // Example: an M3U8 task named movie with no explicit index name stores its playlist as
        // movie.m3u8, while a single-file task keeps an empty index name.
        if (m3u8FileName == null) {
            if (isM3u8() && fileName != null && !fileName.equals("")) {
                this.m3u8FileName = this.fileName + M3U8_SUFFIX;
            }
        } else {
            this.m3u8FileName = m3u8FileName;
        }
        // M3U8 segments are fetched by a single worker; single files start with two workers, which
        // adjustDownloaderCount may lower to one.
        if (isM3u8()) {
            maxDownloaderNum = 1;
        } else {
            maxDownloaderNum = 2;
        }
        this.fileSize = fileSize;
        this.downloadedSize = startDownloadedSize;
        Logger.e(TAG, "[DownloadTask]DownloadTask construct, mFileSize=" + this.fileSize
                + ",mDownloadedSize=" + this.downloadedSize);
        this.costTime = costTime;
        this.supportRange = supportByteRange;
        if (fresh) {
            addFlag(2);
        }
        speedSamples = new LinkedList<SpeedSample>();

        this.contentType = contentType;
    }

    public long getLastDownloadedSize() {
        return lastDownloadedSize;
    }

    public void setLastDownloadedSize(long size) {
        lastDownloadedSize = size;
    }

    public boolean isNoCache() {
        return isNoCache;
    }

    public boolean isOfflinePlay() {
        return isOfflinePlay;
    }

    /**
     * Returns the id of the first worker in state 5, but only when more than one worker exists; a
     * lone worker or none gives -1.
     */
    public int getFailedSectionIndex() {
        if (downloaders != null && downloaders.size() > 1) {
            for (Downloader downloader : downloaders) {
                if (downloader.getState() == 5) {
                    return downloader.getId();
                }
            }
        }
        return -1;
    }

    /**
     * Keeps the field and the FLAG_PRIVATE_STORAGE bit of typeFlags in step. Setting the bit also
     * makes isM3u8 false, since isM3u8 compares the whole value, which is why
     * handleResumeWithoutRange sets only the field for M3U8 tasks.
     */
    public void setPrivateStorage(boolean isPrivate) {
        isPrivateStorage = isPrivate;
        if (isPrivate) {
            typeFlags |= FLAG_PRIVATE_STORAGE;

        } else {
            typeFlags &= ~FLAG_PRIVATE_STORAGE;
        }
    }

    /**
     * Keeps the field and the FLAG_OFFLINE_PLAY bit of typeFlags in step; as with
     * setPrivateStorage, setting the bit changes what isM3u8 returns.
     */
    public void setOfflinePlay(boolean isOfflinePlay) {
        this.isOfflinePlay = isOfflinePlay;
        if (isOfflinePlay) {
            typeFlags |= FLAG_OFFLINE_PLAY;

        } else {
            typeFlags &= ~FLAG_OFFLINE_PLAY;
        }
    }

    public int getDownloaderCount() {
        return downloaders.size();
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setFreshStart(boolean freshStart) {
        isFreshStart = freshStart;
    }

    public boolean isFreshStart() {
        return isFreshStart;
    }

    /**
     * Sums each current worker's own retry count; workers already removed from the list no longer
     * count.
     */
    public int getRetryCount() {
        int retryCount = 0;
        int size = downloaders.size();
        for (int i = 0; i < size; i++) {
            retryCount += downloaders.get(i).getRetryCount();
        }
        return retryCount;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public void setSilent(boolean silent) {
        isSilent = silent;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String dir) {
        saveDir = dir;
    }

    /**
     * Multiplies before dividing to keep integer precision: 512 of 2048 bytes gives 25. An unknown
     * size of zero gives 0 instead of dividing.
     */
    public int getProgress() {
        return (fileSize != 0) ? (int) (downloadedSize * 100 / fileSize) : 0;
    }

    @Override
    public String getTag() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reports the segment address being fetched rather than the task URL that getTag returns.
     */
    @Override
    public String getDescription() {
        return currentSegmentUrl;
    }

    public void setRedirectUrl(String url) {
        currentSegmentUrl = url;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Moves the temp file and reopens outputFile on the new name under fileLock, then moves the
     * hidden section file and repoints sectionData under sectionDataLock. fileName changes last,
     * so until then other methods still build paths from the old name.
     */
    public void renameTask(String newName) {
        synchronized (fileLock) {
            File tmpOldFile = new File(saveDir, fileName + TEMP_SUFFIX);
            File tmpNewFile = new File(saveDir, newName + TEMP_SUFFIX);
            tmpOldFile.renameTo(tmpNewFile);
            // When the rename did not produce the new temp file, an empty one is created so the
            // RandomAccessFile below opens an existing file.
            if (tmpOldFile != null && !tmpNewFile.exists()) {
                try {
                    tmpNewFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                outputFile = new RandomAccessFile(tmpNewFile, "rw");
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

        }
        synchronized (sectionDataLock) {
            // 修改mSectionData的文件名
            new File(saveDir, "." + fileName + ".dltmp").
                    renameTo(new File(saveDir, "." + newName +
                            ".dltmp"));
            if (sectionData != null) {
                sectionData.setFilePath(saveDir, newName);
            }
        }
        fileName = newName;
    }

    /**
     * Holding fileLock keeps each seek and write pair together, since every worker shares one
     * RandomAccessFile and its single file pointer. Example: offset 4096 with size 1024 fills
     * bytes 4096 to 5119. Nothing is written while no output file is open.
     */
    public void writeSection(int id, long offset, byte[] buffer,
                             long size) throws IOException {
        synchronized (fileLock) {
            if (outputFile != null) {
                outputFile.seek(offset);
                outputFile.write(buffer, 0, (int) size);
            }
        }

    }

    public void start() {
        state = 1;
        notifyStateChanged();
    }

    public void restart() {
        state = 6;
        notifyStateChanged();
    }

    /**
     * Recording an error always moves the task to state 5, the state that every failure path in
     * this class uses.
     */
    public void setErrorCode(int code) {
        taskErrorCode = code;
        state = 5;
        notifyStateChanged();
    }

    /**
     * Moves section id's current position to endPos and adds size to the task total; an id that
     * sectionData does not know is ignored entirely. For single files the total is capped at
     * fileSize, e.g. 4990 plus a 20-byte update on a 5000-byte file gives 5000.
     */
    public void onSectionProgress(int id, long endPos, long size) {
        synchronized (sectionDataLock) {
            SectionData.Section data = sectionData
                    .getSection(id);
            if (data != null) {
                data.currentPos = endPos;
                downloadedSize += size;
                if (!isM3u8() && fileSize > 0 && downloadedSize > fileSize) {
                    downloadedSize = fileSize;
                }
            }
        }
    }

    /**
     * Like onSectionProgress, except a zero total is first seeded with startPos so a worker
     * resuming mid-file counts the bytes before its start. Example: startPos 8192 and size 512
     * from a zero total give 8704.
     */
    public void onSectionProgressWithStart(int id, long endPos, long size,
                                           long startPos) {
        synchronized (sectionDataLock) {
            SectionData.Section data = sectionData
                    .getSection(id);
            if (data != null) {
                if (downloadedSize == 0) {
                    downloadedSize = startPos;
                }
                data.currentPos = endPos;
                downloadedSize += size;
                if (!isM3u8() && fileSize > 0 && downloadedSize > fileSize) {
                    downloadedSize = fileSize;
                }
            }

        }
    }

    /**
     * Measures bytes per second from the oldest stored sample to now, e.g. 1000 bytes at the
     * sample and 5000 bytes two seconds later give 2000. The run average from calculateSpeed
     * replaces a lower reading unless the reading has been zero three or more times in a row.
     */
    public float getSpeed() {
        SpeedSample sample;
        synchronized (speedSamples) {
            sample = speedSamples.peek();
        }

        long currentTime = System.currentTimeMillis();
        // 数量
        long currentSize = downloadedSize;

        float speed = 0F;
        if (sample != null) {
            // Two readings in the same millisecond would divide by zero, so that case counts as
            // zero speed.
            if (sample.time == currentTime) {
                speed = 0F;
            } else {
                speed = (float) (currentSize - sample.size) * 1000
                        / (currentTime - sample.time);
            }
        }
        if (speed == 0.0F) {
            zeroSpeedCount++;
        } else {
            zeroSpeedCount = 0;
        }
        float _speed = calculateSpeed();
        return zeroSpeedCount < 3 && speed < _speed ? _speed : speed;
    }

    /**
     * Trims before adding, so the queue holds at most four samples and getSpeed measures from the
     * oldest of them.
     */
    public void recordSpeedSample() {
        synchronized (speedSamples) {
            if (speedSamples.size() > 3) {
                speedSamples.poll();
            }
            speedSamples.offer(new SpeedSample(downloadedSize, System
                    .currentTimeMillis()));
        }
    }

    public void setETag(String eTag) {
        responseTag = eTag;
    }

    public String getETag() {
        return responseTag;
    }

    public int getMaxDownloaderNum() {
        return maxDownloaderNum;
    }

    public void setMaxDownloaderNum(int num) {
        maxDownloaderNum = num;
    }

    public boolean isSupportRange() {
        return supportRange;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long time) {
        timeStamp = time;
    }

    public long getCostTime() {
        return costTime;
    }

    /**
     * Adds the wall time since lastStartTime; callers that keep downloading afterwards reset
     * lastStartTime themselves, as onStopped and generateSectionsAndStart do.
     */
    public void accumulateCostTime() {
        costTime += System.currentTimeMillis() - lastStartTime;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String type) {
        contentType = type;
    }

    public int getFlags() {
        return typeFlags;
    }

    public void setFlags(int flags) {
        this.typeFlags = flags;
    }

    public boolean isFinished() {
        return finishedFlag;
    }

    public void setFinished(boolean finished) {
        finishedFlag = finished;
    }

    public boolean isInterrupted() {
        return isInterrupted;
    }

    public void setInterrupted(boolean b) {
        isInterrupted = b;
    }

    /**
     * True when either the finished file or its .vtmp temp file exists; an empty name or directory
     * gives false.
     */
    public boolean isFileExists() {
        boolean exists = false;
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(saveDir)) {

            File saveFile = new File(saveDir, fileName);
            exists = saveFile.exists();
            if (!exists) {
                File tmpTaskFile = new File(saveDir, fileName + TEMP_SUFFIX);
                exists = tmpTaskFile.exists();
            }

        }
        return exists;
    }

    /**
     * Only the codes listed have a localized message; ERROR_NONE, the connection-limit, redirect,
     * rename, range and M3U8 codes all give an empty string.
     */
    public String getErrorMessage() {
        String message = "";
        switch (taskErrorCode) {
            case ERROR_NO_SDCARD:
                message = AppContext.getAppContext().getString(StringRes.error_code_no_sdcard);
                break;
            case ERROR_NO_SPACE:
                message = AppContext.getAppContext().getString(StringRes.error_code_no_space);
                break;
            case ERROR_NETWORK:
                message = AppContext.getAppContext().getString(StringRes.error_code_network_error);
                break;
            case ERROR_FILE_DELETED:
                message = AppContext.getAppContext().getString(StringRes.error_code_file_deleted);
                break;
            case ERROR_WRITE:
                message = AppContext.getAppContext().getString(StringRes.error_code_write_exception);
                break;
            case ERROR_RESPONSE:
                message = AppContext.getAppContext().getString(StringRes.error_code_response_error);
                break;
            case ERROR_UNKNOWN:
                message = AppContext.getAppContext().getString(StringRes.error_code_unknown);
                break;
            default:
                message = "";
                break;
        }
        return message;
    }

    /**
     * Clears the cancel flag, speed history and error so the task can run again; downloadedSize
     * and section positions are left as they are.
     */
    public void reset() {
        cancelled = false;
        synchronized (speedSamples) {
            speedSamples.clear();
        }
        taskErrorCode = ERROR_NONE;
        state = 0; // 状态设置为STATE_NONE
        notifyStateChanged();
    }

    /**
     * Drops all progress and workers and reports ERROR_FILE_DELETED; used when bytes were counted
     * but neither the final nor the temp file is on disk.
     */
    protected void failTask() {
        clearDownloadState();
        taskErrorCode = ERROR_FILE_DELETED;
        state = 5;
        notifyStateChanged();
    }

    /**
     * Three outcomes: a task whose file vanished is failed outright, a repeated call does nothing,
     * and otherwise the task is cancelled. A task in state 1 or 2 moves to 7 and its workers are
     * stopped; any other state goes to 6 through onCancelled at once.
     */
    @Override
    public void stop() {
        Logger.e(TAG, "======== [DownloadTask] 任务取消 =========" + taskId);
        // Stopping the task cancels it.
        isInterrupted = true;
        accumulateCostTime();
        // Checked before the cancelled flag, so even a repeated stop reports a file that
        // disappeared.
        if (downloadedSize > 0 && !isFileExists()) {
            Logger.e(TAG, "======== [DownloadTask] File not exist after downloading =========" + taskId);
            if (downloaders.size() == maxDownloaderNum) {
                for (int i = 0; i < maxDownloaderNum; i++) {
                    try {
                        Downloader d = downloaders.get(i);
                        if (d != null)
                            d.stop();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
            failTask();
            return;
        }
        if (cancelled) {
            return;
        }
        Logger.e(TAG, "[DownloadTask] Cancel task implemented.");
        cancelled = true;
        if (state == 1 || state == 2) {
            state = 7;
        } else {
            Logger.e(TAG, "[DownloadTask]Cancel taskCanceled");
            onCancelled();
            return;
        }

        // 在取消状态下, 要终止所有线程; 对于已经结束, 已经取消, 则不需要再cancel了
        boolean isAllCanceled = true;// 是否所有的线程都处于cancel状态
        // Workers are only stopped when the list is full. If every one is done right after stop,
        // the task moves straight to 6; otherwise it stays at 7 until updateCancelState or
        // onDownloaderFinished sees them end.
        if (downloaders.size() == maxDownloaderNum) {
            for (int i = 0; i < maxDownloaderNum; i++) {
                Downloader tt = downloaders.get(i);
                if (tt != null) {
                    if (!tt.isDone()) {
                        tt.stop();
                        if (!tt.isDone()) {
                            isAllCanceled = false;
                        }
                    }
                }
            }
        }
        // 如果所有的线程都已经结束了
        if (isAllCanceled) {
            state = 6;
        }
        notifyStateChanged();
    }

    protected void onCancelled() {
        Logger.e(TAG, "取消任务");
        state = 6;
        notifyStateChanged();
    }

    /**
     * Stores the flag and asks each worker to update its priority; run uses the flag for its own
     * thread priority.
     */
    public void setForeground(boolean isForeground) {
        this.isForeground = isForeground;
        stopAllDownloaders();
    }

    public boolean isPrivateStorage() {
        return isPrivateStorage;
    }

    private void stopAllDownloaders() {
        if (downloaders != null) {
            int size = downloaders.size();
            for (int i = 0; i < size; i++) {
                Downloader tt = downloaders.get(i);
                if (tt != null) {
                    tt.updatePriority();
                }
            }
        }
    }

    public boolean isForeground() {
        return isForeground;
    }

    /**
     * Resumes from disk: adjusts the worker count, opens the output file, then rebuilds or
     * allocates sections. For M3U8 a failed open does not stop it, since each segment opens its
     * own temp file in onHeaderReceivedWithIndex. An IOException from section loading becomes
     * ERROR_WRITE, or ERROR_NO_SPACE when StorageUtils reports less than 2024 available.
     */
    private void resumeDownload() {
        Logger.e(TAG, "[DownloadTask]resume 未完成的 task");
        adjustDownloaderCount();
        try {
            if (!createOutputFile() && !isM3u8()) {
                Logger.e(TAG, "创建本地文件失败");
                return;
            }
            if (cancelled) {
                onCancelled();
                return;
            }
            generateSectionsAndStart();
        } catch (IOException ioex) {
            taskErrorCode = ERROR_WRITE;
            if (StorageUtils.getAvailableSpace() < 2024) {
                taskErrorCode = ERROR_NO_SPACE;
            }
            state = 5;
            notifyStateChanged();
        }
    }

    /**
     * Synchronized on the task, so run and parseM3u8 never execute at the same time. Chooses among
     * resuming an M3U8, fetching and parsing a new playlist, resuming a single file, or probing it
     * with one worker.
     */
    @Override
    public synchronized void run() {
        Logger.e(TAG, "============= [DownloadTask] 开始  run [id:" + taskId + "] mIsForground ="
                + isForeground);
        if (isForeground) {
            Thread.currentThread()
                    .setPriority(Thread.NORM_PRIORITY);
        } else {
            Thread.currentThread()
                    .setPriority(Thread.MIN_PRIORITY);
        }
        state = 1;
        notifyStateChanged();

        // 获取开始点
        if (isM3u8()) {
            // A resumed M3U8 measures progress from the end of the last finished segment when
            // resumeOffset has been set.
            startDownloadedSize = (resumeOffset == 0) ? downloadedSize : resumeOffset;
        } else {
            startDownloadedSize = downloadedSize;
        }
        lastStartTime = System.currentTimeMillis();
        apnType = NetworkUtils.getApnType();
        if (isM3u8()) {
            Logger.e(TAG, "开始M3U8流程 mStartDownloadedSize= " + startDownloadedSize + ",mApnType" + apnType);
            if (canResumeM3u8()) {
                Logger.e(TAG, "[DownloadTask] [Task id:" + taskId + "]: 开始恢复M3U8下载");
                resumeDownload();
            } else {
                try {
                    m3u8Playlist = parseM3u8();
                    // When parseM3u8 gave up with an error it has already reported it; a null or
                    // empty playlist is not reported again here.
                    if (m3u8Playlist != null && !m3u8Playlist.segments.isEmpty()) {
                        Logger.e(TAG, "[DownloadTask] [Task id:" + taskId + "]: M3U8 解析成功");
                        if (segments != null) {
                            segments.clear();
                        }
                        segments.addAll(m3u8Playlist.segments);
                        if (pendingSegments != null) {
                            pendingSegments.clear();
                        }

                        if (segments != null && segments.size() > 0) {
                            List<M3u8Segment> list = new ArrayList<M3u8Segment>();

                            // Segments without a URI cannot be fetched and are dropped before
                            // queuing; segment indexes used for file names come from
                            // m3u8Playlist.segments, not from this list.
                            for (M3u8Segment segment : segments) {
                                if (segment.uri == null) {
                                    list.add(segment);
                                }
                            }
                            segments.removeAll(list);
                        }
                        pendingSegments.addAll(segments);
                        if (segments != null && segments.isEmpty() == false) {
                            // The index file is written before any segment starts, so after a
                            // restart startM3u8Segments can rebuild the queue from disk.
                            if (saveM3u8IndexFile(m3u8Content)) {
                                Logger.e(TAG, "[DownloadTask] [Task id:" + taskId + "]: M3U8 文件保存成功");
                                startM3u8Downloaders();
                            } else {
                                taskErrorCode = ERROR_M3U8_PARSE;
                                state = 5;
                                notifyStateChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    taskErrorCode = ERROR_M3U8_PARSE;
                    state = 5;
                    notifyStateChanged();
                }
            }
        } else {
            if (canResumeFile()) {
                Logger.e(TAG, "[DownloadTask] [Task id:" + taskId + "]: 开始恢复下载");
                resumeDownload();
            } else {
                Logger.e(TAG, "[DownloadTask] [Task id:" + taskId + "]: 开始侦查下载");
                startSingleDownloader();
            }
        }
    }

    /**
     * Fetches the playlist with request, following 300 to 307 redirects, and returns the parsed
     * result or null. Empty bodies, read errors and parse errors retry up to maxRetryTimes; a 403
     * or unknown host requests a new address, waits and retries up to three times. Cancellation or
     * any other status returns null at once, as does any other exception, which also sets
     * ERROR_M3U8_PARSE.
     */
    public synchronized M3u8Playlist parseM3u8() {
        int retryCount = 0;
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        // Rebuilt from url when absent, the same way the constructor builds it, so the loop always
        // has an address to fetch.
        if (request == null) {
            request = new Request();
            request.setType((byte) 0x68);
            request.setUrl(url);
        }
        M3u8Playlist playlist = null;
        while (true) {
            // A new client per attempt, so each retry or redirect opens a fresh connection with
            // the current request URL.
            httpTask = HttpClient.newInstance();
            httpTask.setCacheable(useCache);
            httpTask.setConnectTimeout(timeout);
            try {
                Response response = httpTask.execute(request);
                setResponse(response);

                int statusCode = response.getStatusCode();
                if (cancelled) {
                    onCancelled();
                    playlist = null;
                } else if (statusCode == HttpURLConnection.HTTP_OK
                        || statusCode == HttpURLConnection.HTTP_PARTIAL) {
                    Logger.e(TAG, "[Downloader] Connect Success !");
                    ResponseBody is = null;
                    ByteArrayOutputStream m3u8Str = null;
                    try {
                        is = response.getBody();
                        m3u8Str = new ByteArrayOutputStream();
                        if (null == is) {
                            // A missing body leads to a new request in the loop, up to maxRetryTimes.
                            if (retryCount >= maxRetryTimes) {
                                taskErrorCode = ERROR_M3U8_PARSE;
                                state = 5;
                                notifyStateChanged();
                                return null;
                            }
                            retryCount++;
                            continue;
                        }
                        byte[] readBuf = new byte[8192];
                        // Reads in 8 KB chunks until end of stream, an empty read or cancellation;
                        // a cancelled read still goes on to parse whatever arrived.
                        while (!cancelled) {
                            int len = is.read(readBuf, 0, 8192);
                            if (len > 0 && !cancelled) {
                                m3u8Str.write(readBuf, 0, len);
                            } else {
                                break;
                            }
                        }
                        m3u8Str.flush();

                        String m3u8Content = m3u8Str.toString("UTF-8");
                        m3u8Str.close();
                        is.close();
                        Logger.e(TAG, "[DownloadTask] [Task id:" + taskId
                                + "]: M3U8 文件获取成功" + m3u8Content);
                        // Only a non-empty body replaces the stored text, so an empty response
                        // leaves the previous playlist in m3u8Content.
                        if (!TextUtils.isEmpty(m3u8Content)) {
                            this.m3u8Content = m3u8Content;
                        }
                        try {
                            playlist = M3u8Parser.parse(m3u8Content);
                            return playlist;
                        } catch (ParseException e) {
                            if (retryCount >= maxRetryTimes) {
                                taskErrorCode = ERROR_M3U8_PARSE;
                                state = 5;
                                notifyStateChanged();
                                return playlist;
                            }
                            // A body that does not parse is treated like a stale address: a new
                            // one is requested before the next fetch.
                            reparseVideoUrl();
                        }
                        retryCount++;
                        continue;
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (retryCount >= maxRetryTimes) {
                            taskErrorCode = ERROR_M3U8_PARSE;
                            state = 5;
                            notifyStateChanged();
                            return null;
                        }
                        retryCount++;
                        continue;
                    } finally {
                        if (m3u8Str != null) {
                            m3u8Str.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    }
                } else if (statusCode >= HttpURLConnection.HTTP_MULT_CHOICE
                        && statusCode <= 307) { // 可以处理重定向
                    String locationUrl = response.getLocation();
                    Logger.e(TAG, "[Downloader] Download Task request old url:"
                            + request.getUrl());
                    request.setUrl(locationUrl);
                    Logger.e(TAG, "[Downloader] Download Task 302,location:" + locationUrl);
                    Logger.e(TAG, "[Downloader] Download Task request new url:"
                            + request.getUrl());
                    continue;
                } else if (statusCode == HttpURLConnection.HTTP_FORBIDDEN &&
                        retryCount < 3) {
                    reparseVideoUrl();
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        Logger.e(TAG, "[Downloader] sleep 3000 ",
                                e);
                    }
                    retryCount++;
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if ((e instanceof UnknownHostException) && retryCount < 3) {
                    reparseVideoUrl();
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e1) {
                        Logger.e(TAG, "[Downloader] sleep 3000 ",
                                e1);
                    }
                    retryCount++;
                    continue;
                }
                taskErrorCode = ERROR_M3U8_PARSE;
                state = 5;
                notifyStateChanged();
            }
            // Reached after cancellation, an unhandled status or an unrecoverable exception;
            // playlist is still null in each of these cases, since a successful parse returns
            // earlier.
            return playlist;
        }
    }

    /**
     * Asks the video.parse API for a fresh address for videoId and, on success, swaps request's
     * URL to the one matching definition (sd, shd or hd); other definitions, empty answers and
     * errors leave it unchanged. The 3-second sleep follows the request, so an answer that arrives
     * within it is used by the caller's next attempt. Without a videoId it returns at once.
     */
    protected void reparseVideoUrl() {
        if (videoId != null) {
            Logger.e(TAG, "[Downloader] video url is failure  and parse again");
            HashMap<String, String> params = new HashMap<>();
            params.put("params[id]", videoId);
            params.put("api", "video.parse");
            JsonParser.sendRequest(params, "", new RequestCallbacks.SuccessCallback<String>() {

                @Override
                public void onResponse(String jsonString) {
                    VideoParseBean videoUrlBean = DownloadTask.this.parseBean(jsonString, VideoParseBean.class);
                    if (videoUrlBean != null && videoUrlBean.getData() != null) {
                        String newUrl = "";
                        if (DownloadTask.this.isSdDefinition()) {
                            newUrl = videoUrlBean.getData().getVideo_urls().getSd();
                        } else if (DownloadTask.this.isShdDefinition()) {
                            newUrl = videoUrlBean.getData().getVideo_urls().getShd();
                        } else if (DownloadTask.this.isHdDefinition()) {
                            newUrl = videoUrlBean.getData().getVideo_urls().getHd();
                        }

                        Logger.e(TAG, "[Downloader] new video url is " + newUrl);
                        if (!TextUtils.isEmpty(newUrl)) {
                            DownloadTask.this.request.setUrl(newUrl);
                        }
                    }
                }

                @Override
                public void onStart() {
                }
            }, new RequestCallbacks.ErrorCallback() {
                @Override
                public void onErrorResponse(VolleyError e) {
                }
            });

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses startDownloadedSize, which run sets from resumeOffset or downloadedSize just before
     * calling this.
     */
    protected boolean canResumeM3u8() {
        return fileSize > 0 && (startDownloadedSize > 0) &&
                !TextUtils.isEmpty(fileName);
    }

    /**
     * Needs a known size, some progress and a valid name; otherwise run probes the file from
     * scratch.
     */
    protected boolean canResumeFile() {
        return fileSize > 0 && (downloadedSize > 0) &&
                !TextUtils.isEmpty(fileName) && StorageUtils.isFileNameValid(fileName);
    }

    /**
     * Launches a single worker on a new section 0; splitting into more sections happens later in
     * onHeaderReceived through allocateSections.
     */
    protected void startSingleDownloader() {
        Downloader downloader = Downloader.create(this, sectionData
                .newSection(0), 0, -1);
        // Inserting at index 0 keeps slot 0 tied to section 0, as allocateSections expects when it
        // reuses that worker.
        downloaders.add(0, downloader);
        if (cancelled) {
            Logger.e(TAG, "[DownloadTask] [Task id:" + taskId + "] mCanceled==true, cancel it first");
            onCancelled();
            return;
        }
        downloader.setCompleted(false);
        Logger.e(TAG, "[DownloadTask] [Task id:" + taskId + "]: 开始启动 Downloader : "
                + downloader.getId());
        downloader.launch();
    }

    /**
     * Takes one queued segment per worker slot, sets currentSegmentUrl to its address before
     * creating the worker, and launches it; stops early when the queue runs out. With
     * maxDownloaderNum at 1 this starts exactly one segment.
     */
    protected void startM3u8Downloaders() {
        for (int threadId = 0; threadId < maxDownloaderNum; threadId++) {
            pollNextSegment();
            if (currentSegment == null)
                break;
            SectionData.Section data = sectionData
                    .newSection(threadId);
            currentSegmentUrl = currentSegment.uri.toString();
            Downloader downloader = Downloader.create(this, data, threadId,
                    downloadedSize);
            downloaders.add(threadId, downloader);
            if (cancelled) {
                Logger.e(TAG, "[DownloadTask] [Task id:" + taskId + "] mCanceled==true, cancel it first");
                onCancelled();
                break;
            }
            downloader.setCompleted(false);
            Logger.e(TAG, "[DownloadTask] [Task id:" + taskId + "]: 开始启动 M3U8 Downloader : "
                    + downloader.getId());
            downloader.launch();
        }

    }

    /**
     * Renames fileName.vtmp to fileName, adding .ts first for M3U8, so temp 3.vtmp becomes 3.ts
     * and fileName keeps the suffix afterwards. Returns true when there was no temp file to
     * rename.
     */
    protected boolean renameToFinal() {
        File saveFile = new File(saveDir, fileName + TEMP_SUFFIX);
        boolean success = true;
        if (saveFile != null && saveFile.exists()) {
            if (isM3u8()) {
                //对于m3u8的再改成ts
                fileName += TS_SUFFIX;
            }
            success = saveFile.renameTo(new File(saveDir, fileName));
        }
        return success;
    }

    /**
     * Finalizes once all workers are done. A file of known size with fewer bytes is reset to zero
     * and reported as ERROR_UNKNOWN; otherwise the output is closed, renamed and checked, saved
     * section data is deleted, and the task moves to state 3.
     */
    public void finishDownloadTask() {
        Logger.e(TAG, "[DownloadTask]finishDownloadTask");
        accumulateCostTime();
        if (fileSize > 0 && downloadedSize < fileSize) {
            Logger.e(TAG, "[DownloadTask]finishDownloadTask ERRORCODE_UNKNOWN, mDownloadedSize="
                    + downloadedSize + ", mFileSize=" + fileSize);
            taskErrorCode = ERROR_UNKNOWN;
            state = 5;
            synchronized (sectionDataLock) {
                downloadedSize = 0;
                sectionData.reset(true);
            }
            notifyStateChanged();
            return;
        }
        // Closing before the rename releases the handle and trims any bytes beyond fileSize.
        closeOutputFile();
        if (!renameToFinal()) {
            Logger.e(TAG, "[DownloadTask]finishDownloadTask ERROR_RENAME_FAILED");
            taskErrorCode = ERROR_RENAME_FAILED;
            state = 5;
            notifyStateChanged();
        } else {
            if (!isFileExists()) {
                Logger.e(TAG, "[DownloadTask]File not exist after downloading.");
                failTask();
                return;
            }
            clearSectionData();
            // An unknown length takes the byte count, so getProgress reads 100 afterwards.
            if (fileSize <= 0) {
                fileSize = downloadedSize;
            }
            Logger.e(TAG, "[DownloadTask] file size:" + fileSize + ",downloadedSize:" + downloadedSize);
            Logger.e(TAG, "[DownloadTask] cost time:" + (costTime / 1000) + "s");
            Logger.e(TAG, "[DownloadTask] retry times:" + getRetryCount());
            // Speed in KB/s from total size and accumulated time, e.g. 10,240,000 bytes over
            // 20,000 ms gives 500.
            Logger.e(TAG, "[DownloadTask] speed:" + (fileSize / 1024f * 1000 / costTime) + "KB/S");
            // 更新UI
            state = 3;
            notifyStateChanged();
        }
    }

    /**
     * Persists section positions only for ranged downloads, since without range support
     * generateSectionsAndStart rebuilds sections anyway.
     */
    public void saveProgress() {
        if (supportRange) {
            synchronized (sectionDataLock) {
                sectionData.save(downloadedSize, maxDownloaderNum);
            }
        }
    }

    /**
     * Reads saved sections for saveDir and fileName; a negative saved total leaves downloadedSize
     * as it was.
     */
    private void loadSectionData() throws IOException {
        synchronized (sectionDataLock) {
            sectionData.load(saveDir, fileName,
                    maxDownloaderNum);
            if (sectionData.getDownloadedSize() >= 0) {
                downloadedSize = sectionData.getDownloadedSize();
            }
        }
    }

    public void setSourceFile(File sourceFile) {
        sectionData.setSourceFile(sourceFile);
    }

    public void clearSectionData() {
        sectionData.clear();
    }

    /**
     * Rebuilds one worker per section and launches those with work left. Finished or out-of-range
     * sections still get a worker, marked completed, so the list stays full; if every section is
     * done the task finishes at once. sectionData must hold a section for each index below
     * maxDownloaderNum.
     */
    protected void restoreDownloaders() {
        Logger.e(TAG, "[DownloadTask]restoring downloaders from data");
        downloaders.clear();
        boolean isFinishedAll = true;
        for (int i = 0; i < maxDownloaderNum; i++) {
            SectionData.Section data = sectionData.getSection(i);
            downloaders.add(i,
                    Downloader.create(this, data, i,
                            downloadedSize));
            Downloader downloader = downloaders.get(i);
            if (data.isFinished() || data.isOutOfRange()) {
                // 分段下载已经完成, 则此downloader不需要再处理了,
                downloader.setCompleted(true);
            } else {
                if (cancelled) {
                    onCancelled();
                    return;
                }
                Logger.e(TAG, "[DownloadTask]new thread with startPos:" + data);
                downloader.setCompleted(false);
                downloader.launch();
                isFinishedAll = false;
            }
        }
        // 如果所有的段都已经下载完毕, 则直接处理重命名和flag置位
        if (isFinishedAll) {
            finishDownloadTask();
        }
    }


    /**
     * Handles the probing worker's response: recomputes range support, takes the tag and length,
     * adjusts the worker count and opens the output file. It then either restores saved sections
     * and returns false, or allocates new ones, reusing the worker in slot 0 and launching the
     * rest, and returns true. A failed open or cancellation returns false.
     */
    public boolean onHeaderReceived(Downloader downloader, Response response) {
        Logger.e(TAG, "[DownloadTask][" + taskId + "]: 侦查到HTTP Header信息");
        supportRange = false;
        String boundsString = response.getContentRange();
        if (boundsString != null) {
            Matcher matcher = RANGE_PATTERN.matcher(boundsString);
            if (matcher.find()) {
                long start = Long.parseLong(matcher.group(1));
                Logger.e(TAG, "[DownloadTask]**** Start range - " + start);

                Logger.e(TAG, "[DownloadTask]**** Start currentPos - 1");
                // Example: "bytes 0-99/1000" gives start 0 and range support, "bytes 100-199/1000"
                // leaves it off, and a response without Content-Range leaves it off too.
                supportRange = start == 0 ? true : false;
            }
        }
        resetRangeFlag(isPrivateStorage);
        responseTag = response.getResponseTag();
        setFileSizeInternal(response.getContentLength());
        adjustDownloaderCount();

        // Private storage or an invalid file name moves the download to the default directory,
        // unless the caller chose the directory.
        if ((isPrivateStorage || !StorageUtils.isFileNameValid(fileName)) && !dirSpecified) {
            saveDir = StorageUtils.getDefaultSaveDir();
        }

        Logger.e(TAG, "[DownloadTask][" + taskId + "]: 侦查后文件名:" + fileName + ",目录="
                + saveDir);

        boolean created;
        synchronized (sectionLock) {
            created = createOutputFile();
        }
        if (created) {
            Logger.e(TAG, "[DownloadTask]content-type: "
                    + response.getContentType().getName());
            Logger.e(TAG, "[DownloadTask]content-value:"
                    + response.getContentType().getValue());
            Logger.e(TAG, "[DownloadTask]content-disposition: "
                    + response.getContentDisposition());
            if (cancelled) {
                onCancelled();
                return false;
            }

            // A resumed task whose section file restores for the new size and worker count
            // continues from it instead of starting over.
            if (!isFreshStart && loadSectionDataFromFile()) {
                restoreDownloaders();
                return false;
            }
            sectionData.setFilePath(saveDir, fileName);
            sectionData.reset(true);
            allocateSections(true);
            return true;
        }
        return false;
    }

    /**
     * Per-segment counterpart of onHeaderReceived: uses Content-Length as segmentLength, names the
     * temp file after the segment's index in the parsed playlist, and allocates one section
     * spanning the segment.
     */
    public boolean onHeaderReceivedWithIndex(Downloader downloader, Response response, int index) {
        Logger.e(TAG, "[DownloadTask][" + taskId + "]: 侦查到HTTP Header信息");
        supportRange = false;
        String boundsString = response.getContentRange();
        if (boundsString != null) {
            Matcher matcher = RANGE_PATTERN.matcher(boundsString);
            if (matcher.find()) {
                long start = Long.parseLong(matcher.group(1));
                Logger.e(TAG, "[DownloadTask]**** Start range - " + start);

                Logger.e(TAG, "[DownloadTask]**** Start currentPos - 1");
                supportRange = start == 0 ? true : false;
            }
        }
        resetRangeFlag(isPrivateStorage);
        responseTag = response.getResponseTag();
        setSegmentLength(response.getContentLength());
        int currentIndex = -1;
        if (m3u8Playlist != null && m3u8Playlist.segments.size() > 0) {
            currentIndex = m3u8Playlist.segments.indexOf(currentSegment);
        }
        // Example: the fourth playlist entry writes 3.vtmp, later renamed to 3.ts; a segment not
        // found in m3u8Playlist is named -1.
        fileName = String.valueOf(currentIndex);
        if ((isPrivateStorage || !StorageUtils.isFileNameValid(fileName)) && !dirSpecified) {
            saveDir = StorageUtils.getDefaultSaveDir();
        }

        Logger.e(TAG, "[DownloadTask][" + taskId + "]: 侦查后文件名:" + fileName + ",目录="
                + saveDir);

        boolean created;
        synchronized (sectionLock) {
            created = createTempFile();
        }
        if (created) {

            if (cancelled) {
                onCancelled();
                return false;
            }

            if (!isFreshStart && loadSectionDataFromFile()) {
                restoreDownloaders();
                return false;
            }
            sectionData.setFilePath(saveDir, fileName);
            sectionData.reset(true);
            allocateM3u8Sections(true);
            return true;
        }
        return false;
    }

    protected void setFileSizeInternal(long fileSize) {
        this.fileSize = fileSize;
    }

    protected void setSegmentLength(long segmentLength) {
        this.segmentLength = segmentLength;
    }

    /**
     * Private storage disables ranged downloading whatever the server replied.
     */
    protected void resetRangeFlag(boolean isPrivateStorage) {
        if (isPrivateStorage) {
            supportRange = false;
        }
    }

    /**
     * Opens the single-file output: the temp file normally, or the final file when progress exists
     * but the temp file is gone. If progress exists and neither file does, the task fails and its
     * section file is deleted. I/O errors set ERROR_WRITE, or ERROR_NO_SPACE when available space
     * is under 2024.
     */
    protected boolean createOutputFile() {
        boolean bCreated = false;
        try {
            File dirFile = new File(saveDir);
            dirFile.mkdirs();
            File saveFile = new File(saveDir, fileName
                    + TEMP_SUFFIX);
            if (downloadedSize > 0 && !saveFile.exists()) {
                saveFile = new File(saveDir, fileName);
            }
            if (downloadedSize > 0 && !isFileExists()) {
                Logger.e(TAG, "[DownloadTask]File not exist after downloading.");
                failTask();
                File sectionTmpFile = new File(saveDir,
                        ("." + fileName + ".dltmp"));
                if (sectionTmpFile != null && sectionTmpFile.exists()) {
                    sectionTmpFile.delete();
                }
                return bCreated;
            }
            // A file is only created when absent, so bytes already on disk are kept for resuming.
            if (saveFile != null && !saveFile.exists()) {
                saveFile.delete();
                saveFile.createNewFile();
            }
            outputFile = new RandomAccessFile(saveFile, "rw");
            bCreated = true;
        } catch (Exception e) {
            e.printStackTrace();
            taskErrorCode = ERROR_WRITE;
            if (StorageUtils.getAvailableSpace() < 2024) {
                taskErrorCode = ERROR_NO_SPACE;
            }
            state = 5;
            notifyStateChanged();
        }
        return bCreated;
    }

    /**
     * Opens the temp file for the current segment name, closing the previous segment's handle
     * first so only one is open at a time.
     */
    protected boolean createTempFile() {
        boolean bCreated = false;
        try {
            File dirFile = new File(saveDir);
            dirFile.mkdirs();
            File saveFile = new File(saveDir, fileName
                    + TEMP_SUFFIX);
            if (saveFile != null && !saveFile.exists()) {
                saveFile.createNewFile();
            }
            if (outputFile != null) {
                outputFile.close();
            }
            outputFile = new RandomAccessFile(saveFile, "rw");
            bCreated = true;
        } catch (Exception e) {
            e.printStackTrace();
            taskErrorCode = ERROR_WRITE;
            if (StorageUtils.getAvailableSpace() < 2024) {
                taskErrorCode = ERROR_NO_SPACE;
            }
            state = 5;
            notifyStateChanged();
        }
        return bCreated;
    }

    /**
     * Rewrites m3u8FileName with the given text: an existing file is renamed aside with a
     * timestamp suffix and deleted, then a new empty file is written from offset 0, so no older,
     * longer content remains. On failure returns false with ERROR_M3U8_SAVE, or ERROR_NO_SPACE
     * when space is short.
     */
    protected boolean saveM3u8IndexFile(String m3u8Content) {
        boolean created = true;
        RandomAccessFile indexFile = null;
        try {
            File dirFile = new File(saveDir);
            dirFile.mkdirs();
            File saveFile = new File(saveDir, m3u8FileName);
            if (saveFile != null) {
                File saveFileBak = new File(saveFile.getAbsolutePath()
                        + System.currentTimeMillis());
                saveFile.renameTo(saveFileBak);
                saveFileBak.delete();
                saveFile.createNewFile();
            }
            indexFile = new RandomAccessFile(saveFile, "rw");
            indexFile.seek(0);
            // getBytes uses the platform charset, which on Android is UTF-8, matching the decoding
            // in parseM3u8.
            indexFile.write(m3u8Content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            created = false;
            taskErrorCode = ERROR_M3U8_SAVE;
            if (StorageUtils.getAvailableSpace() < 2024) {
                taskErrorCode = ERROR_NO_SPACE;
            }
            state = 5;
            notifyStateChanged();
            Logger2.d(TAG, "newSavedM3u8IndexFile error" + e.getMessage());
        } finally {
            if (indexFile != null) {
                try {
                    indexFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return created;
    }

    /**
     * Restores sections for the current size and worker count; only a successful restore replaces
     * downloadedSize.
     */
    private boolean loadSectionDataFromFile() {
        boolean created = sectionData.restore(saveDir, fileName,
                fileSize, maxDownloaderNum);
        if (created) {
            downloadedSize = sectionData.getDownloadedSize();
        }
        return created;
    }

    /**
     * allocate sections to downloaders.
     *
     * @param sectionsFromDB : True: the first section is reused from the existing section data; False:
     *                       all sections are recreated
     */
    protected void allocateSections(boolean sectionsFromDB) {
        // Example: 1000 bytes over 3 workers gives block 333 and ranges 0 to 332, 333 to 665 and
        // 666 to 999, the last range taking the remainder.
        long block = fileSize / maxDownloaderNum;
        if (!sectionsFromDB) {
            sectionData.reset(false);
        }
        // The total restarts at zero, since every section begins at its own start position.
        downloadedSize = 0;

        for (int id = 0; id < maxDownloaderNum; id++) {
            long startPos = id * block;
            long endPos = (id + 1) * block - 1;

            if (id == maxDownloaderNum - 1) {
                endPos = fileSize - 1;
            }

            // Slot 0 keeps the worker that received the header; it only gets its new bounds and is
            // not launched again here.
            if (id == 0 && sectionsFromDB) {
                if (sectionData.getSectionCount() <= 0) {
                    sectionData.newSection(id);
                }
                SectionData.Section data = sectionData
                        .getSection(id);
                data.startPos = startPos;
                data.setEndPos(endPos);
                data.currentPos = startPos;
                Downloader downloader = (downloaders.size() > 0)
                        ? downloaders.get(0) : Downloader.create(this, data, id, downloadedSize);
                if (downloaders.size() == 0) {
                    downloaders.add(id, downloader);
                }
                downloader = downloaders.get(id);
                downloader.setStartPos(startPos);
                downloader.setEndPos(endPos);
                downloader.setCurrentPos(startPos);
                Logger.e(TAG, "[DownloadTask] thread with startPos:" + startPos + " endPos:" + endPos);
            } else {
                SectionData.Section data = sectionData
                        .newSection(id);
                data.startPos = startPos;
                data.setEndPos(endPos);
                data.currentPos = startPos;
                Logger.e(TAG, "[DownloadTask]new thread with startPos:" + startPos + " endPos:" + endPos);

                // Replaces any old worker in this slot so each id maps to the worker for its new
                // section.
                if (id >= 0 && id < downloaders.size()) {
                    downloaders.remove(id);
                }
                downloaders.add(id, Downloader.create(this, data, id,
                        downloadedSize));
                if (cancelled) {
                    onCancelled();
                    break;
                }
                Downloader d = downloaders.get(id);
                d.setCompleted(false);
                d.launch();
            }
        }
    }

    /**
     * After a restart, rebuilds the queue from the saved index file, but only while no segment is
     * current. Saved segments carry local paths, so the scan skips entries until one whose address
     * equals currentSegmentUrl or starts with http; e.g. saved a and b with remote c and d give
     * currentSegment c and pending d. A parse error, empty playlist or absent name, directory or
     * URL fails the task.
     */
    protected void startM3u8Segments() {
        if (!TextUtils.isEmpty(saveDir) && !TextUtils.isEmpty(fileName) && currentSegmentUrl != null) {
            if (currentSegment == null) {
                try {
                    m3u8Playlist = M3u8Parser.parse(StorageUtils.readFile(AppContext.getAppContext(),
                            saveDir, m3u8FileName));
                } catch (ParseException e) {
                    taskErrorCode = ERROR_M3U8_REBUILD;
                    state = 5;
                    notifyStateChanged();
                    return;
                }
                if (m3u8Playlist != null && !m3u8Playlist.segments.isEmpty()) {
                    ArrayList<M3u8Segment> list = new ArrayList<M3u8Segment>();
                    list.addAll(m3u8Playlist.segments);
                    if (segments != null) {
                        segments.clear();
                    }
                    segments.addAll(list);
                    if (pendingSegments != null) {
                        pendingSegments.clear();
                    }
                    Logger.e(TAG, "[DownloadTask] rebuildM3u8Element m3U8 恢复成功");
                    if (list != null && list.size() > 0) {
                        ArrayList<M3u8Segment> emptySegments = new ArrayList<M3u8Segment>();
                        for (M3u8Segment segment : list) {
                            if (segment.uri == null) {
                                emptySegments.add(segment);
                            }
                        }
                        list.removeAll(emptySegments);
                    }
                    if (list != null && list.size() > 0) {
                        // 跳过已下载完成的分段, 从当前分段继续
                        ArrayList<M3u8Segment> skippedSegments = new ArrayList<M3u8Segment>();
                        for (M3u8Segment segment : list) {
                            String segUrl = segment.uri.toString();
                            if (currentSegmentUrl.equals(segUrl) || segUrl.startsWith("http")) {
                                currentSegment = segment;
                                break;
                            }
                            skippedSegments.add(segment);
                        }
                        if (skippedSegments.size() < list.size()) {
                            list.removeAll(skippedSegments);
                        }
                        pendingSegments.addAll(list);
                        // The head is the segment just made current, so it is taken off the queue
                        // again.
                        pendingSegments.poll();
                    }
                } else {
                    taskErrorCode = ERROR_WRITE;
                    state = 5;
                    notifyStateChanged();
                }
            }
        } else {
            taskErrorCode = ERROR_WRITE;
            state = 5;
            notifyStateChanged();
        }
    }

    /**
     * Gives the single worker one section covering the whole segment, e.g. a 2,000,000-byte
     * segment spans 0 to 1,999,999. With true it reuses slot 0's worker without launching; with
     * false it creates and launches a new worker from startDownloadedSize.
     */
    protected void allocateM3u8Sections(boolean sectionsFromDB) {
        long block = segmentLength;
        if (!sectionsFromDB) {
            sectionData.reset(false);
        }
        long startPos = 0;
        long endPos = block - 1;
        downloadedSize = 0;

        if (sectionsFromDB) {
            if (sectionData.getSectionCount() <= 0) {
                sectionData.newSection(0);
            }
            SectionData.Section data = sectionData
                    .getSection(0);
            data.startPos = startPos;
            data.setEndPos(endPos);
            data.currentPos = startPos;
            Downloader downloader = (downloaders.size() > 0)
                    ? downloaders.get(0) : Downloader.create(this, data, 0, downloadedSize);
            if (downloaders.size() == 0) {
                downloaders.add(0, downloader);
            }
            downloader = downloaders.get(0);
            downloader.setStartPos(startPos);
            downloader.setEndPos(endPos);
            downloader.setCurrentPos(startPos);
        } else {
            SectionData.Section section = sectionData
                    .newSection(0);
            section.startPos = startPos;
            section.setEndPos(endPos);
            section.currentPos = startPos;
            Logger.e(TAG, "[DownloadTask]new thread with startPos:" + startPos
                    + " endPos:" + endPos);
            downloaders.add(0, Downloader.create(this, section, 0,
                    startDownloadedSize));
            if (cancelled) {
                onCancelled();
                return;
            }
            Downloader downloader = downloaders.get(0);
            downloader.setCompleted(false);
            downloader.launch();
        }
    }

    /**
     * Without range support sections are rebuilt from scratch, for M3U8 after its queue is
     * restored. With range support it reuses in-memory sections if valid, else ones loaded from
     * disk, else allocates new ones, then restarts the speed baseline.
     */
    private void generateSectionsAndStart() throws IOException {
        downloaders.clear();
        if (!supportRange) {
            if (isM3u8()) {
                Logger.e(TAG, "generateSectionsAndStart 开启多M3U8下载");
                startM3u8Segments();
                // startM3u8Segments sets state 5 on every failure, and allocation is skipped then.
                if (state != 5) {
                    allocateM3u8Sections(false);
                }
            } else {
                Logger.e(TAG, "generateSectionsAndStart 开启多单文件多线程下载");
                allocateSections(false);
            }
        } else {
            if (isSectionDataValid()) {
                restoreDownloaders();
            } else {
                loadSectionData();
                if (isSectionDataValid()) {
                    restoreDownloaders();
                } else {
                    if (isM3u8()) {
                        allocateM3u8Sections(false);
                    } else {
                        allocateSections(false);
                    }
                }
            }
            startDownloadedSize = downloadedSize;
            lastStartTime = System.currentTimeMillis();
        }
    }

    protected boolean isSectionDataValid() {
        boolean bValid = sectionData.isValid(fileSize,
                maxDownloaderNum);
        if (!bValid) {
            Logger.e(TAG, "SectionData 数据不合法");
        }
        return bValid;
    }

    /**
     * Average bytes per second since this run began, e.g. 3,000,000 more bytes after 6000 ms gives
     * 500,000.
     */
    private float calculateSpeed() {
        // 计算平均速度
        return (float) (downloadedSize - startDownloadedSize) * 1000
                / (System.currentTimeMillis() - lastStartTime);
    }

    /**
     * Used by rebalanceDownloaders as a split threshold; before any progress in this run it falls
     * back to MIN_SECTION_SIZE.
     */
    private long getSpeedOrDefault() {
        long speed = (long) calculateSpeed();
        return speed == 0 ? MIN_SECTION_SIZE : speed;
    }

    /**
     * Splits mine's remaining range at its midpoint and hands the upper half to theirs, which has
     * finished. Example: mine at 100 with end 301 splits at 200, keeping 100 to 200, and theirs
     * gets 201 to 301. If mine failed while theirs did not, mine is relaunched instead.
     */
    private void helpWithUnfinishedPart(Downloader mine, Downloader theirs) {
        if (mine == null || theirs == null)
            return;
        Logger.info(TAG, "[DownloadTask], lauch downloader[" + theirs.getId()
                + "] to help download[" + mine.getId() + "] handle not finish part!");
        if ((mine.getState() == 5) && (theirs.getState() != 5)) {
            mine.setCompleted(false);
            mine.launch();
            return;
        }
        // 其中的一个线程已经结束了,则另一个线程将其未下载内容接收
        // 将downloader指向的section的后半部分交给已完成的downloader
        Logger.e(TAG,
                "[DownloadTask]Downloader " + theirs.getId() + " had ended;");
        Logger.e(TAG,
                "[DownloadTask]get new task from downloader " + mine.getId());
        long start = mine.getCurrentPos();
        long end = mine.getEndPos();
        // 计算出待分割section开始的位置
        long sectionResplit = (start + end) / 2;
        mine.setEndPos(sectionResplit);
        synchronized (sectionDataLock) {
            SectionData.Section endSection = sectionData
                    .getSection(mine.getId());
            // If mine's section record is gone, theirs is neither changed nor relaunched.
            if (endSection == null) {
                return;
            }
            endSection.setEndPos(sectionResplit);
            theirs.setStartPos(sectionResplit + 1);
            theirs.setCurrentPos(sectionResplit + 1);
            theirs.setEndPos(end);
            endSection = sectionData
                    .getSection(theirs.getId());
            endSection.startPos = sectionResplit + 1;
            endSection.currentPos = sectionResplit + 1;
            endSection.setEndPos(end);
        }
        theirs.setCompleted(false);
        theirs.setStopped(false);
        theirs.launch();
    }

    /**
     * Moves the task from 7 to 6 once no worker remains in state 7; any other task state is left
     * alone.
     */
    public void updateCancelState() {
        // 是否所有的线程都处于cancel状态
        boolean isAllCanceled = true;
        for (Downloader d : downloaders) {
            if (d != null && d.getState() == 7) {
                isAllCanceled = false;
                break;
            }
        }
        // 如果所有的线程都已经结束了
        if ((isAllCanceled) && (state == 7)) {
            state = 6;
        }
    }

    /**
     * A prefix check of saveDir against the device's data directory path.
     */
    public boolean isInDataDirectory() {
        String rootDir = Environment.getDataDirectory().getAbsolutePath();
        if (!TextUtils.isEmpty(saveDir) && saveDir.startsWith(rootDir)) {
            return true;
        }
        return false;
    }

    /**
     * Handles a worker completing in M3U8 mode. The finished segment's local path goes into the
     * index file first. With nothing queued, the last segment is renamed and the whole task
     * checked; otherwise the finished temp file is renamed, the next segment taken and a new
     * worker launched in the same slot.
     */
    protected synchronized void onSegmentFinished(Downloader downloader) {
        saveM3u8Segments();
        if (pendingSegments.isEmpty()) {
            renameToFinal();
            onDownloaderFinished(downloader);
        } else if (currentSegment == null) {
            onDownloaderFinished(downloader);
        } else if (downloader != null && downloader.isDone()) {
            renameToFinal();
            segmentLength = 0;
            // Saved as the resume point run uses if the task restarts later.
            resumeOffset = downloadedSize;
            pollNextSegment();
            currentSegmentUrl = currentSegment.uri.toString();
            if (downloaders.size() > 0 && downloaders.contains(downloader)) {
                downloaders.remove(downloader);
            }

            SectionData.Section data = sectionData
                    .newSection(downloader.getId());
            downloadedSize = downloader.task.downloadedSize;
            Downloader tdownloader = Downloader.create(this, data, downloader.getId(),
                    downloadedSize);
            downloaders.add(downloader.getId(), tdownloader);
            if (cancelled) {
                Logger.e(TAG, "[DownloadTask] [Task id:" + taskId + "] mCanceled==true, cancel it first");
                onCancelled();
                return;
            }
            tdownloader.setCompleted(false);
            Logger.e(TAG, "[DownloadTask] [Task id:" + taskId + "]: 开始启动 M3U8Downloader : "
                    + tdownloader.getId());
            tdownloader.launch();
        }
    }

    /**
     * Leaves currentSegment null when the queue is empty, which callers treat as no work left.
     */
    private void pollNextSegment() {
        currentSegment = pendingSegments.poll();
    }

    /**
     * Points the finished segment's URI at saveDir plus the index and .ts in the parsed playlist,
     * e.g. index 3 becomes saveDir + "/3.ts", then rewrites the index file from the re-serialized
     * playlist. Does nothing when no segment is current or saveDir is empty.
     */
    private synchronized void saveM3u8Segments() {
        M3u8Playlist m3u8PlayList = m3u8Playlist;
        ArrayList<M3u8Segment> trackSegments = null;
        if (m3u8PlayList != null && m3u8PlayList.segments != null) {
            if (!TextUtils.isEmpty(saveDir) && currentSegment != null) {
                trackSegments = m3u8PlayList.segments;
                int index = trackSegments.indexOf(currentSegment);
                if (index != -1 && trackSegments != null) {
                    trackSegments.get(index).uri = URI.create(saveDir + "/" + index + TS_SUFFIX);
                }
            }
            if (trackSegments != null) {
                m3u8PlayList.segments = trackSegments;
                m3u8Content = m3u8PlayList.toString();
                saveM3u8IndexFile(m3u8Content);
            }
        }
    }

    /**
     * Decides what a worker ending means for the task. Workers beyond maxDownloaderNum are stopped
     * and dropped first. If not all are done and every active worker ended in state 5 or 3 with at
     * least one 5, the task fails. A cancelled task with no worker in state 7 is cancelled;
     * otherwise the task is finished once all workers are done.
     */
    private void onDownloaderFinished(Downloader downloader) {
        boolean isNeedVaild = false;
        boolean isAllPaused;
        boolean allDownloadersDone;

        int size = downloaders.size();
        // maxDownloaderNum can drop to 1 during a fallback while older workers are still in the
        // list.
        if (size > maxDownloaderNum) {
            for (int i = size - 1; i >= maxDownloaderNum; i--) {
                if (i >= 0 && i < downloaders.size()) {
                    Downloader tt = downloaders.remove(i);
                    if (tt != null) {
                        tt.stop();
                    }
                }
            }
        }
        // A list of any other length counts as not done, so the task cannot finish from this call.
        if (downloaders.size() == maxDownloaderNum) {
            allDownloadersDone = true;
            isAllPaused = true;
            for (int i = 0; i < maxDownloaderNum; i++) {
                Downloader d = downloaders.get(i);
                if (d != null) {
                    if (!d.isDone()) {
                        allDownloadersDone = false;
                        if (d.getState() == 7) {
                            isAllPaused = false;
                        }
                    }
                } else {
                    allDownloadersDone = false;
                }
            }
        } else {
            Logger.e(TAG, "[DownloadTask]mDownloaders.size() != mMaxDownloaderNum = "
                    + maxDownloaderNum);
            Logger.e(TAG, "[DownloadTask]mDownloaders.size() = " + downloaders.size());
            allDownloadersDone = false;
            isAllPaused = true;
        }

        // 判断是否所有的downloader都已结束，且存在失败的downloader
        if (!allDownloadersDone) {
            boolean isTaskFailed = true;
            Downloader failedDownloader = null;
            if (downloaders.size() == maxDownloaderNum) {
                for (int i = 0; i < maxDownloaderNum; i++) {
                    Downloader d = downloaders.get(i);
                    if (d != null && !d.isIdle()) {
                        int status = d.getState();
                        if ((status != 5) && (status != 3)) {
                            isTaskFailed = false;
                        }
                        if (status == 5) {
                            failedDownloader = d;
                        }
                    }
                }
            }
            // 任务失败
            if (isTaskFailed && (failedDownloader != null)) {
                handleTaskFailed(failedDownloader);
                return;
            }
        }
        Logger.e(TAG, "[DownloadTask] task file:" + getFileName() + " finished downloader id:"
                + downloader.getId());
        // 任务被取消
        if (isAllPaused && cancelled) {
            cancelled = false;
            onCancelled();
        } else {//非用户取消
            // Playlist entries still holding remote addresses do not exist as files, so an M3U8
            // task only finishes once every entry points at a saved segment; a parse error leaves
            // it unfinished.
            if (isM3u8()) {
                if (!TextUtils.isEmpty(m3u8Content)) {
                    try {
                        M3u8Playlist playlist = M3u8Parser.parse(m3u8Content);
                        if (playlist != null) {
                            ArrayList<M3u8Segment> tmpsegments = playlist.segments;
                            if (tmpsegments != null && tmpsegments.size() > 0) {
                                for (int i = 0; i < tmpsegments.size(); i++) {
                                    if (tmpsegments.get(i).uri != null) {
                                        String segUrl = tmpsegments.get(i).uri.toString();
                                        if (!TextUtils.isEmpty(segUrl)) {
                                            File segFile = new File(segUrl);
                                            if (!segFile.exists()) {
                                                Logger.e(TAG, "File not exsit " + segFile.getPath());
                                                allDownloadersDone = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        isNeedVaild = allDownloadersDone;
                    } catch (ParseException e) {
                    }
                }
            } else {
                isNeedVaild = allDownloadersDone;
            }
            if (isNeedVaild) {
                finishDownloadTask();
            }

        }
    }

    protected void onTaskCompleted(Downloader downloader) {
        rebalanceDownloaders(downloader);
        onDownloaderFinished(downloader);
    }

    /**
     * When a worker is done, finds the first other worker whose remaining bytes exceed one second
     * at the run's average speed, or MIN_SECTION_SIZE before any progress, and splits its range.
     * Example: at 500,000 bytes per second a worker with 300,000 bytes left is not split.
     */
    protected void rebalanceDownloaders(Downloader finishedDownloader) {
        if (finishedDownloader == null || !finishedDownloader.isDone())
            return;
        int finishedDownloaderIndex = finishedDownloader.getId();

        //search for the one that can be split
        int counterIndex = -1;

        int size = downloaders.size();
        for (int i = 0; i < maxDownloaderNum; i++) {
            if (i != finishedDownloaderIndex
                    && i < size
                    && finishedDownloaderIndex < size
                    && downloaders.get(i).getRemainingSize() > getSpeedOrDefault()) {
                counterIndex = i;
                break;
            }
        }

        if (counterIndex == -1)
            return;

        Downloader counterDownloader = downloaders.get(counterIndex);
        // the finished downloader takes over the second half of the counter downloader's section
        helpWithUnfinishedPart(counterDownloader, finishedDownloader);
    }

    /**
     * Drops counted bytes, workers and section positions together so none of them refers to
     * progress the others no longer have.
     */
    private void clearDownloadState() {
        downloadedSize = 0;
        downloaders.clear();
        sectionData.reset(true);
    }

    @Override
    public synchronized void onStart(BaseTask downloader) {
    }

    @Override
    public synchronized void onRunning(BaseTask downloader) {
    }

    /**
     * Ignored once the task is in state 5. A worker still receiving while the task is at 7, or
     * while nobody observes the task, is stopped; otherwise the task moves to 2.
     */
    @Override
    public synchronized void onReceiving(BaseTask downloader) {
        if (state == 5) {
            return;
        }
        if (state == 7 ||
                observers == null || observers.size() == 0) {
            Downloader d = (Downloader) downloader;
            d.stop();
            return;
        }
        if (cancelled)
            return;
        state = 2;
        notifyStateChanged();
    }

    /**
     * M3U8 workers move on to the next segment; single-file workers may take over part of
     * another's range before completion is checked.
     */
    @Override
    public synchronized void onCompleted(BaseTask downloader) {
        Logger.e(TAG, "[DownloadTask] completed flow:" + downloader.getTotalBytes());
        if (isM3u8()) {
            onSegmentFinished((Downloader) downloader);
        } else {
            onTaskCompleted((Downloader) downloader);
        }
    }

    /**
     * A worker stopped in state 5 is handled only while the task is not at 5 and no other worker
     * is still active. Two or more failures with the connection-limit code resume with one worker
     * on an unchanged network type; lost range support restarts without ranges; a redirect error
     * restarts from url; anything else fails the task. Any other stop counts as a completion.
     */
    @Override
    public synchronized void onStopped(BaseTask downloader) {
        Logger.e(TAG, "[DownloadTask] onTaskFailed id : " + taskId);
        Downloader d = (Downloader) downloader;
        if (d.getState() == 5 && state != 5) {
            // The speed baseline restarts here so the time spent failing is left out of the
            // average.
            startDownloadedSize = downloadedSize;
            lastStartTime = System.currentTimeMillis();
            boolean realFailed = true;
            int failedCount = 0;
            if (downloaders.size() == maxDownloaderNum) {
                for (int i = 0; i < maxDownloaderNum; i++) {
                    Downloader tt = downloaders.get(i);
                    if (tt != null && tt != d && !tt.isDone() && !tt.isIdle()
                            && tt.getState() != 5
                            && tt.getState() != 3) {
                        Logger.e(TAG, "[DownloadTask]downloader:" + tt
                                + " d status:" + (int) tt.getState());
                        realFailed = false;
                    }
                    if ((tt != null) && (tt.getState() == 5)) {
                        failedCount++;
                    }
                }
            }
            Logger.e(TAG, "[DownloadTask]downloader:" + d
                    + " downloader real failed:" + realFailed);
            Logger.e(TAG, "[DownloadTask]downloader:" + d
                    + " downloader status failed error:" + (int) d.getState());
            Logger.e(TAG, "[DownloadTask]downloader:" + d
                    + " downloader failed error:" + d.getErrorCode());

            if (!realFailed)
                return;

            Logger.e(TAG, "[DownloadTask]real failed with error code:"
                    + d.getErrorCode());
            if (failedCount >= 2
                    && d.getErrorCode() == ERROR_CONNECTION_LIMIT) {
                Logger.e(TAG, "[DownloadTask]failedNum=" + failedCount + ",errcode=7");
                if (apnType == NetworkUtils.getApnType())
                    handleResumeWithOneDownloader(d);
                else
                    handleTaskFailed(d);
            } else if (d.getErrorCode() == ERROR_RESUME_WITHOUT_RANGE) {
                handleResumeWithoutRange();
            } else if (d.getErrorCode() == ERROR_REDIRECT) {
                handleTaskRestart(url, d);
            } else { // 真正下载失败了
                handleTaskFailed(d);
            }
        } else {
            onTaskCompleted(d);
        }
    }

    @Override
    public synchronized void onFinish(BaseTask downloader) {
    }

    /**
     * Stops the other workers, clears progress, tag and sections, and starts over from url with a
     * new probe or the next queued segment; onStopped passes the task's own url.
     */
    protected void handleTaskRestart(String url, Downloader d) {
        Logger.e(TAG, "[DownloadTask]handleTaskRestart");
        this.url = url;
        request.setUrl(url);
        if (downloaders.size() == maxDownloaderNum) {
            for (int i = 0; i < maxDownloaderNum; i++) {
                Downloader tt = downloaders.get(i);
                if (tt != null && !tt.isDone() && tt != d) {
                    tt.stop();
                }
            }
        }
        startDownloadedSize = downloadedSize = 0;
        responseTag = null;
        lastStartTime = System.currentTimeMillis();
        state = 2;
        sectionData.reset(true);
        if (isM3u8()) {
            startM3u8Downloaders();
        } else {
            startSingleDownloader();
        }
    }

    /**
     * isRangeFallback makes adjustDownloaderCount, called from resumeDownload, cut the task to one
     * worker before sections are rebuilt.
     */
    private void handleResumeWithOneDownloader(Downloader d) {
        Logger.e(TAG, "[DownloadTask]handleResumeWithOneDownloader");
        if (downloaders.size() == maxDownloaderNum) {
            for (int i = 0; i < maxDownloaderNum; i++) {
                Downloader tt = downloaders.get(i);
                if (tt != null && !tt.isDone() && tt != d) {
                    tt.stop();
                }
            }
        }
        accumulateCostTime();
        isRangeFallback = true;
        state = 2;
        resumeDownload();
    }

    /**
     * Drops to one worker and private storage, which keeps range support off on the next header,
     * then starts a fresh probe or the next queued segment.
     */
    private void handleResumeWithoutRange() {
        Logger.e(TAG, "[DownloadTask]handleResumeWithoutRange");
        accumulateCostTime();
        isRangeFallback = true;
        maxDownloaderNum = 1;
        if (isM3u8()) {
            // For M3U8 only the field is set, because setPrivateStorage would add a bit to
            // typeFlags and isM3u8 would then return false.
            isPrivateStorage = true;
        } else {
            setPrivateStorage(true);
        }
        state = 2;
        if (isM3u8()) {
            startM3u8Downloaders();
        } else {
            startSingleDownloader();
        }
    }

    /**
     * state is set to 5 first, so callbacks from the workers stopped below return early in
     * onReceiving and are not handled again in onStopped. ERROR_FILE_DELETED also discards all
     * progress.
     */
    private void handleTaskFailed(Downloader d) {
        Logger.e(TAG, "[DownloadTask]handleTaskFailed");
        state = 5;
        accumulateCostTime();
        taskErrorCode = d.getErrorCode();
        if (taskErrorCode == ERROR_FILE_DELETED) {
            clearDownloadState();
        }
        if (downloaders.size() == maxDownloaderNum) {
            for (int i = 0; i < maxDownloaderNum; i++) {
                Downloader tt = downloaders.get(i);
                if (tt != null && !tt.isDone() && tt != d) {
                    tt.stop();
                }
            }
        }
        closeOutputFile();
        notifyStateChanged();
    }

    /**
     * The size-based choice runs only when maxDownloaderNum is 0, which the constructor never
     * leaves it at; e.g. a 200,000-byte ranged file off mobile networks gets 2 workers. A range
     * fallback or lack of range support then forces 1 in every case.
     */
    protected void adjustDownloaderCount() {
        if (maxDownloaderNum == 0) {
            if (supportRange && !isRangeFallback) {
                if (fileSize < MIN_SECTION_SIZE) {
                    maxDownloaderNum = 1;
                } else if (fileSize < MIN_SECTION_SIZE * 2) {
                    maxDownloaderNum = 2;
                } else {
                    maxDownloaderNum = 3;
                }
            } else {
                maxDownloaderNum = 1;
            }

            if (NetworkUtils.isMobileNetwork()) {
                maxDownloaderNum = 1;
            }
        }
        if (isRangeFallback) {
            maxDownloaderNum = 1;
        }
        if (!supportRange) {
            maxDownloaderNum = 1;
        }
    }

    /**
     * Trims the file to fileSize when more was written, e.g. 5120 bytes on a 5000-byte file
     * becomes 5000, then closes it and clears the handle so writeSection drops later writes.
     */
    public void closeOutputFile() {
        if (outputFile != null) {
            try {
                if (fileSize > 0 && outputFile.length() > fileSize) {
                    outputFile.setLength(fileSize);
                }
                outputFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            outputFile = null;
        }

    }

    public void onStop(BaseTask task) {
    }

    public String getSavedFileName() {
        return savedFileName;
    }

    public void setSavedFileName(String name) {
        this.savedFileName = name;
    }

    public String getRequestExtra() {
        return extraHeader;
    }

    public void setRequestExtra(String request) {
        extraHeader = request;
    }

    /**
     * True only when the flags equal TYPE_M3U8 exactly; setting the private-storage or
     * offline-play bit makes it false.
     */
    public boolean isM3u8() {
        return typeFlags == TYPE_M3U8;
    }

    public static boolean isM3u8Type(int type) {
        return type == TYPE_M3U8;
    }

    public int getTaskErrorCode() {
        return taskErrorCode;
    }

    public String getM3u8FileName() {
        return m3u8FileName;
    }

    public void setM3u8FileName(String m3u8FileName) {
        this.m3u8FileName = m3u8FileName;
    }


    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTag() {
        return videoTag;
    }

    public void setVideoTag(String videoTag) {
        this.videoTag = videoTag;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    /**
     * These checks pick which returned address reparseVideoUrl uses; the comparison is
     * case-sensitive and a null definition matches none.
     */
    public boolean isSdDefinition() {
        return "sd".equals(definition);
    }

    public boolean isHdDefinition() {
        return "hd".equals(definition);
    }

    public boolean isShdDefinition() {
        return "shd".equals(definition);
    }

    public int getApnType() {
        return apnType;
    }


    public String getM3u8Content() {
        return m3u8Content;
    }

    public void setM3u8Content(String m3u8Content) {
        this.m3u8Content = m3u8Content;
    }
}
