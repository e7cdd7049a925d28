/*
 * Static helpers for the download folder: its path and free space, a check on file names, and
 * reading a saved file back as text.
 */
package com.evvenix.download.core.task.storage;

import android.content.Context;

import com.evvenix.component.download.DownloadPathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtils {

    /**
     * The default download folder, without the trailing "/".
     */
    public static String getDefaultSaveDir() {
        // java.io.File drops a trailing separator, so the absolute path does not end in "/".
        return new File(DownloadPathUtils.getRootPath(0)).getAbsolutePath();
    }

    /**
     * Free bytes where downloads are saved.
     */
    public static long getAvailableSpace() {
        // getUsableSpace returns 0 when the path names no partition, e.g. a folder that does not
        // exist.
        return new File(getDefaultSaveDir()).getUsableSpace();
    }

    /**
     * A plain file name: not empty, no path separator, not "." or "..".
     */
    public static boolean isFileNameValid(String name) {
        // Only '/' counts as a path separator here.
        return name != null && name.length() > 0 && name.indexOf('/') < 0
                && !name.equals(".") && !name.equals("..");
    }

    /**
     * The UTF-8 text of dir/name, null when it cannot be read.
     */
    public static String readFile(Context context, String dir, String name) {
        // try-with-resources closes the stream on every path, a failed read included.
        try (InputStream in = new FileInputStream(new File(dir, name))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end; a non-empty buffer never gets 0 back.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing file throws FileNotFoundException, an IOException, so it gives null as
            // well.
            return null;
        }
    }
}
