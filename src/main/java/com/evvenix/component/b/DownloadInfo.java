/*
 * Holds the in-memory state of one download entry: its source and image url, local path, sizes,
 * status, retry and speed counters, type and playlist text. Most fields are public and can also be
 * reached through getters and setters, several of which return this so calls can be chained.
 * Identity rests on url alone through equals, hashCode and toString, and two bits of flags track
 * notification state. DownloadDao copies only part of these fields to and from table columns.
 */
package com.evvenix.component.b;

public class DownloadInfo {
    private boolean summaryRow;
    private boolean selected;
    /**
     * Bit field: markNotified sets 0x1 and silence sets 0x2, each without touching the other bit,
     * and clearFlags resets both to 0.
     */
    public int flags = 0;

    public String videoId;
    public String url = "";
    public String imageUrl = "";
    public String localPath = "";
    public String name = "";
    /**
     * Holds one of the STATUS_ constants and starts at STATUS_WAITING (0).
     */
    public int status = 0;
    public long timestamp = 0;
    public int downloadSize = 0;
    public int totalSize = 0;
    public long dateTime = 0;
    /**
     * Fallback that resolveTotalSize returns while both totalSize and downloadSize are still 0.
     */
    public int defaultTotalSize = 0;
    public int progressRetries = 0;
    public int retryCount = 0;
    public int errorCode = 0;
    public long startOffset = 0;
    public long endOffset = 0;
    public long speedSampleTime = 0;
    public long speedSampleBytes = 0;
    public long speed = 0;
    /**
     * Values for type; only TYPE_VOD makes isVod true.
     */
    public static final int TYPE_VOD = 1;
    public static final int TYPE_LIVE = 2;
    /**
     * Starts at 0, which is neither TYPE_VOD nor TYPE_LIVE, so a fresh entry is not VOD until type
     * is set.
     */
    public int type = 0;
    public String quality = "";
    public String m3u8Str = "";

    public int extraFlags = 0;

    public static final int ERROR_UNKNOWN = 999;
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_CANCELED = 11;
    public static final int MAX_RETRY = 8;


    public void setM3u8Str(String m3u8Str) {
        this.m3u8Str = m3u8Str;
    }

    public String getM3u8Str() {
        return m3u8Str;
    }


    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public boolean isVod() {
        return type == TYPE_VOD;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public DownloadInfo setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
        return this;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public DownloadInfo setDateTime(long dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public long getDateTime() {
        return dateTime;
    }

    public DownloadInfo setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Example: totalSize 0, downloadSize 0 and defaultTotalSize 500 give 500, but totalSize 0 with
     * downloadSize 100 gives 0, because the fallback applies only before any bytes are counted.
     */
    public int resolveTotalSize() {
        return (totalSize == 0 && downloadSize == 0) ? defaultTotalSize : totalSize;
    }

    public DownloadInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public DownloadInfo setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public DownloadInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    /**
     * Chainable form of setStatus; getStatusCode is the matching reader.
     */
    public DownloadInfo withStatus(int status) {
        setStatus(status);
        return this;
    }

    public int getStatusCode() {
        return getStatus();
    }

    /**
     * Returns the resolved size rather than the raw field, so it can differ from what setTotalSize
     * stored and from what DownloadDao persists.
     */
    public int getTotalSize() {
        return resolveTotalSize();
    }

    public DownloadInfo withTotalSize(int totalSize) {
        setTotalSize(totalSize);
        return this;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True when bit 0x1 is set, whatever the state of bit 0x2.
     */
    public boolean isNotified() {
        return ((flags & 0x1) == 0x1);
    }

    public void markNotified() {
        flags = flags | 0x1;
    }

    public boolean isSilenced() {
        return ((flags & 0x2) == 0x2);
    }

    public void silence() {
        flags = flags | 0x2;
    }

    public void clearFlags() {
        flags = 0;
    }

    public boolean isSummaryRow() {
        return summaryRow;
    }

    public void setSummaryRow(boolean summaryRow) {
        this.summaryRow = summaryRow;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Equality is by url only, so two entries with the same url are equal whatever their status or
     * sizes. Apart from the identity check, an object whose url is null is equal to nothing.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && obj instanceof DownloadInfo) {
            DownloadInfo other = (DownloadInfo) obj;
            if (other.url != null) {
                return other.url.equals(this.url);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        if (this.url != null) {
            hash += 33 * this.url.hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        // Returns the url, which may be null.
        return url;
    }
}
