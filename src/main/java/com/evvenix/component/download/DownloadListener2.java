/*
 * Limit callbacks passed by DownloadManager to DownloadManager2.checkDownload; all but
 * onLimitNotWifiAllStart receive a DownloadInfo.
 */
package com.evvenix.component.download;

import com.evvenix.component.b.DownloadInfo;

public interface DownloadListener2 {

    void onLimitNotWifiStart(DownloadInfo downloadInfo);

    void onLimitNotWifiAllStart();

    void onLimitStorageLow(DownloadInfo downloadInfo);

    void onLimitNetworkDisconnect(DownloadInfo downloadInfo);
}
