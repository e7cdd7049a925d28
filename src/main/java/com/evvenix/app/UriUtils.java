/*
 * Turns a URI into a file path: file URIs and scheme-less ones give their path directly, others
 * are looked up in the content resolver's data column.
 */
package com.evvenix.app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths behind file and media-store content URIs.
 */
public class UriUtils {

    /** The file path of uri, or null when it names no file. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // No scheme means the URI came from a bare path such as "/sdcard/a.mp4".
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the data column is asked for, so its value is read at index 0 below.
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached on a null or empty cursor and on any exception, which is swallowed.
        return null;
    }
}
