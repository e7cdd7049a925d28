/*
 * Reports busy while the download manager finds a download in progress.
 */
package com.evvenix.task.base;

import com.evvenix.component.download.VideoDownloadManager;

public class TaskHelper {

    /**
     * True while a download is transferring.
     */
    public static boolean isBusy() {
        return VideoDownloadManager.getInstance().findDownloading() != null;
    }
}
