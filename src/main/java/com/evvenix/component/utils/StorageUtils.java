/*
 * Space figures for a download folder as text in the context's locale: the summed size below dir,
 * and the space this app can use on dir's volume.
 */
package com.evvenix.component.utils;

import android.content.Context;
import android.text.format.Formatter;

import com.evvenix.support.component.util.FileUtils;

import java.io.File;

public class StorageUtils {

    /**
     * Bytes held by the files below dir, formatted for display.
     */
    public static String getUsedSize(String dir, Context context) {
        return Formatter.formatFileSize(context, FileUtils.getPathSize(dir));
    }

    /**
     * Free bytes on the storage that holds dir, formatted for display.
     */
    public static String getAvailableSize(String dir, Context context) {
        // getUsableSpace gives 0 when dir does not exist, so that case shows a zero size.
        return Formatter.formatFileSize(context, new File(dir).getUsableSpace());
    }
}
