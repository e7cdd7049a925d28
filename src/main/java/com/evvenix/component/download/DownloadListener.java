/*
 * Callbacks a downloader reports to, keyed by url or key: start, status, progress in units and
 * bytes, speed, task creation, raw data and buffer writes, and size changes. Implementers must
 * supply every method.
 */
package com.evvenix.component.download;

/**
 * 类说明： 下载监听者
 *
 */
public interface DownloadListener {

    public void onDownloadStart(String url);

    public void onStatusChanged(String url, int status);

    public void onProgress(String url, int downloaded, int totalSize);

    /**
     * Byte counts here are long, while onProgress carries only int values.
     */
    public void onProgressBytes(String url, int downloaded, long downloadedSizeBytes, long totalSizeBytes);

    public void onSpeedChanged(String url, long speed);

    public void onDownloadCreated(String url, String taskName, int totalSize, String apkFileName, String savePath, boolean supportRange);

    public void onDataReceived(String key, byte[] data, int length);

    public void onDataReceivedEx(String key, byte[] data, int offset, int length, String url);

    public void onBufferWritten(String key, byte[] buffer, int position);

    public void onSizeChanged(String key, long size);

    public void onChunkWritten(String key, byte[] data, int length);

    public void onRemainingChanged(String key, long remaining);

    public void onTotalSizeChanged(String key, long totalSize);

}
