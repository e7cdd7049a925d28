/*
 * Builds and creates download directories: a type number picks a subfolder under ROOT_DIR on
 * external storage when it is mounted and writable, otherwise the app's internal files directory
 * is used. getRootPath always asks for external storage via the app context; DownloadManager's
 * startDownload passes type 8 and appends "<videoId>_<quality>".
 */
package com.evvenix.component.download;

import android.content.Context;
import android.os.Environment;

import com.evvenix.AppConfig;
import com.evvenix.component.AppContext;
import com.evvenix.component.utils.Logger2;

import java.io.File;

public class DownloadPathUtils {

    private static final String TAG = DownloadPathUtils.class.getSimpleName();
    /**
     * The leading slash lets it be appended straight to a storage root path.
     */
    public static final String ROOT_DIR = "/" + AppConfig.appFolder;

    public static String getRootPath(int downloadType) {
        return getPathForType(AppContext.getAppContext(), downloadType, true);
    }

    /**
     * The mkdirs result isn't checked, so the path is returned even if creation failed.
     */
    public static String getPathForType(Context context, int downloadType, boolean isExternalAvailable) {
        String folder = getTypeFolder(downloadType);
        String parentFolder = ROOT_DIR;

        String directory = resolveBaseDir(context, parentFolder + folder, isExternalAvailable);
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Logger2.debug(TAG, "getRootPath:" + downloadType + " " + directory);
        return directory;
    }

    /**
     * Only type 8 gets "/Video/"; every other number maps to "/default/".
     */
    private static String getTypeFolder(int downloadType) {
        String folder;
        switch (downloadType) {
            // 8: 视频
            case 8:
                folder = "/Video/";
                break;
            default:
                folder = "/default/";
                break;
        }
        return folder;
    }

    /**
     * On the internal fallback the parentFolder argument is ignored and the bare files directory
     * with a trailing slash is returned, so all types share it; externally the result is the
     * storage root plus ROOT_DIR plus the type folder, ending in a slash.
     */
    private static String resolveBaseDir(Context context, String parentFolder, boolean isExternalAvailable) {
        String basePath = null;
        if (isExternalAvailable && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File root = Environment.getExternalStorageDirectory();
            // A mounted but unwritable external root also falls back to internal storage.
            if (root.canWrite()) {
                File cache = new File(Environment.getExternalStorageDirectory().getPath() + parentFolder);
                if (!cache.exists()) {
                    cache.mkdirs();
                }
                basePath = cache.getAbsolutePath();
                if (basePath != null && !basePath.endsWith("/")) {
                    basePath = basePath + "/";
                }
            } else {
                basePath = context.getFilesDir().getAbsolutePath();
                if (basePath != null && !basePath.endsWith("/")) {
                    basePath = basePath + "/";
                }
            }
        } else {
            basePath = context.getFilesDir().getAbsolutePath();
            if (basePath != null && !basePath.endsWith("/")) {
                basePath = basePath + "/";
            }
        }
        return basePath;
    }

}
