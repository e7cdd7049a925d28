package com.evvenix.support.component.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Files in the app's cache folder, e.g. cropped pictures before upload.
 */
public class CacheManager {
    private static CacheManager instance;
    private final File dir;

    private CacheManager(Context context) {
        dir = context.getCacheDir();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Creates the cache file name, emptied first when replace is set; null if it cannot be made. */
    public File createFile(String name, boolean replace) {
        File file = new File(dir, name);
        try {
            if (replace && file.exists()) {
                file.delete();
            }
            dir.mkdirs();
            file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
