/*
 * Gives the video download folder from DownloadPathUtils' root path 8 as a File; making the File
 * does not create the folder.
 */
package com.evvenix.download.lib.task.config;

import com.evvenix.component.download.DownloadPathUtils;

import java.io.File;

public class DownloadConfig {

    /**
     * The folder the videos are downloaded to.
     */
    public static File getDownloadDir() {
        return new File(DownloadPathUtils.getRootPath(8));
    }
}
