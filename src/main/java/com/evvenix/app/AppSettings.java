/*
 * Static setters that write app-wide configuration into the shared static fields of ApiNames and
 * AppConfig.
 */
package com.evvenix.app;

import android.os.Environment;

import com.evvenix.AppConfig;
import com.evvenix.ui.BaseApplication;

public class AppSettings {

    /**
     * An empty value leaves the previous URL in place, and a null value throws
     * NullPointerException from equals; setApiKey follows the same rule.
     */
    public static void setBaseUrl(String value) {
        if (!value.equals("")) {
            ApiNames.baseUrl = value;
        }
    }

    public static void setApiKey(String value) {
        if (!value.equals("")) {
            ApiNames.apiKey = value;
        }
    }

    public static void setSdcardPath(String path) {
        AppConfig.sdcardPath = path;
    }

    /**
     * Rebuilds every external path under the folder, so it must be called before those paths are
     * used and after BaseApplication.appContext is set.
     */
    public static void setAppFolder(String folder) {
        // Order matters here: versionPath reuses imagePath and photoTempPath reuses cachePathBase,
        // so those must be set first. For folder "demo", rootPath is the external storage path
        // plus "/demo/", imagePath ends in "/demo/image/" and photoTempPath ends in
        // "/demo/cache/photo.tmp".
        AppConfig.appFolder = folder;
        AppConfig.rootPath = Environment.getExternalStorageDirectory().getPath() + "/" + folder + "/";
        AppConfig.imagePath = AppConfig.rootPath + "image/";
        AppConfig.versionPath = AppConfig.imagePath + "version/";
        AppConfig.jsonPath = AppConfig.rootPath + "json/";
        AppConfig.cachePathBase = AppConfig.rootPath + "cache/";
        // Unlike the other paths, databasePath and cacheRoot sit in the app's internal data
        // directory, the parent of its files directory, whatever the folder is.
        AppConfig.databasePath = BaseApplication.appContext.getFilesDir().getParent() + "/databases/";
        AppConfig.cacheRoot = BaseApplication.appContext.getFilesDir().getParent() + "/data/";
        AppConfig.tempPath = AppConfig.rootPath + ".temp/";
        AppConfig.photoTempPath = AppConfig.cachePathBase + "photo.tmp";
        AppConfig.cachePath = AppConfig.rootPath + "cache/";
        AppConfig.audioPath = AppConfig.rootPath + "audio/";
        AppConfig.talentPath = AppConfig.rootPath + "talent/";
        AppConfig.downloadPath = AppConfig.rootPath + "download/";
        // This is integer division: a densityDpi of 480 gives 80.
        AppConfig.retryCount =  BaseApplication.appContext.getResources().getDisplayMetrics().densityDpi / 6;
    }

    public static void setThemeFlag(String flag) {
        AppConfig.fontGradientFlag = flag;
    }
}
