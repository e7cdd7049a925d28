/*
 * Static file helpers for the app's storage, all blocking on the caller's thread. Text reads go
 * through readStream, which turns a stream into UTF-8 text and closes it. readTextFile prefers the
 * unpacked data pack under AppConfig.cacheRoot and falls back to the asset of the same relative
 * path, and displayLocalImage makes the same choice for images. The rest copies assets and gallery
 * images, measures and clears folders, and lists storage roots.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.evvenix.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Files, assets and the app's data folders. Game data (e.g. "guide/tblhero/total/total.json") is
 * read from the unpacked data pack in AppConfig.cacheRoot, else from the assets of the same path.
 */
public class FileUtils {

    /** Folder for downloaded videos below a storage root. */
    private static final String STORAGE_SUFFIX = "/AnZoLOL/video/";

    private FileUtils() {
    }

    /**
     * Roots of the mounted storages: the primary external storage first, then removable ones.
     */
    public static ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(Environment.getExternalStorageDirectory().getPath());
        // One entry per storage volume, each being the app's folder inside it; an entry is null
        // for a volume that is not mounted.
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getPath();
            // Cutting at /Android/data/ turns the app folder into the volume root; end > 0 leaves
            // a path starting with it unchanged, and contains drops the primary storage listed a
            // second time.
            int end = path.indexOf("/Android/data/");
            if (end > 0) {
                path = path.substring(0, end);
            }
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    public static String getStorageSuffix(Context context) {
        // The context is not read; every storage root gets the same suffix.
        return STORAGE_SUFFIX;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop, and a partial read writes
        // only its n bytes.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    /** The whole stream as UTF-8 text; closes it. */
    static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** An asset as UTF-8 text, or null when it cannot be read. */
    public static String readAssetFile(Context context, String path) {
        try {
            return readStream(context.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }

    public static String readAssetString(Context context, String path) {
        return readAssetFile(context, path);
    }

    public static String readAssetText(Context context, String path) {
        return readAssetFile(context, path);
    }

    /** A data file from the unpacked data pack, else the asset of that path; null if neither. */
    public static String readTextFile(Context context, String path) {
        File file = new File(AppConfig.cacheRoot, path);
        // If the pack file exists but cannot be read the result is null; the asset is tried only
        // when no such file exists.
        if (file.isFile()) {
            try {
                return readStream(new FileInputStream(file));
            } catch (IOException e) {
                return null;
            }
        }
        return readAssetFile(context, path);
    }

    public static String readFile(Context context, String path) {
        return readTextFile(context, path);
    }

    /** Shows dir + name from the data pack, else from the assets. */
    public static void displayLocalImage(Context context, String name, ImageView view, String dir) {
        File file = new File(AppConfig.cacheRoot, dir + name);
        String uri = file.isFile() ? Uri.fromFile(file).toString() : "assets://" + dir + name;
        ImageLoader.getInstance().displayImage(uri, view);
    }

    /** Copies an asset folder with its sub-folders; existing files are overwritten. */
    public static void copyAssetsToDir(Context context, String assetDir, String destDir) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetDir);
            if (names == null) {
                return;
            }
            new File(destDir).mkdirs();
            for (String name : names) {
                String child = assetDir + "/" + name;
                String[] sub = assets.list(child);
                // assets.list gives an empty array for a file, so any name with children is
                // treated as a folder and recursed into.
                if (sub != null && sub.length > 0) {
                    copyAssetsToDir(context, child, destDir + "/" + name);
                } else {
                    InputStream in = assets.open(child);
                    OutputStream out = new FileOutputStream(new File(destDir, name));
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                        out.close();
                    }
                }
            }
        } catch (IOException e) {
            // An IOException stops the rest of the copy and is only printed; callers get no
            // signal.
            e.printStackTrace();
        }
    }

    /**
     * Copies the image into the album folder named after the app folder (AppConfig.appFolder) and
     * tells the media scanner. Throws when the source is missing or the copy fails.
     */
    public static File saveImageToGallery(Context context, File source) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("no image " + source);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppConfig.appFolder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name is the current time in milliseconds, so each save makes a new file.
        File dest = new File(dir, System.currentTimeMillis() + ".jpg");
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(dest);
        try {
            copy(in, out);
        } finally {
            in.close();
            out.close();
        }
        // The scan broadcast lets the gallery list the file without waiting for a full rescan.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        return dest;
    }

    /** "0" for nothing, else B, K, M or G with one decimal, e.g. 1536 gives "1.5K". */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0";
        }
        if (size < 1024) {
            return size + "B";
        }
        String units = "KMG";
        double value = size / 1024.0;
        int unit = 0;
        // Divides by 1024 until below 1024 or at G: 5242880 gives "5.0M", and larger sizes stay in
        // G, so 2 TB gives "2048.0G".
        while (value >= 1024 && unit < units.length() - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%c", value, units.charAt(unit));
    }

    /** Free bytes on the internal storage that holds the data pack (AppConfig.cacheRoot). */
    public static long getAvailableInternalSize() {
        File dir = new File(AppConfig.cacheRoot).getAbsoluteFile();
        // getUsableSpace gives 0 for a path that does not exist, so the nearest existing parent is
        // measured instead.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace();
    }

    public static long getFileSize(String path) {
        // File.length is 0 for a missing path.
        return new File(path).length();
    }

    /** Bytes of a file, or of all files below a folder. */
    public static long getPathSize(String path) {
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        // listFiles is null for a plain file, and for a folder that cannot be listed, which ends
        // the recursion at that entry's length.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /** Deletes everything inside the folder; the folder itself stays. */
    public static void clearDirectory(String path) {
        File[] children = new File(path).listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            // Children are emptied first because File.delete fails on a folder that is not empty.
            clearDirectory(children[i].getPath());
            children[i].delete();
        }
    }

    /**
     * Removes cached data: the image, cache and json folders and the image loader's caches.
     * Preferences and databases stay.
     */
    public static void clearAppData(Context context) {
        clearDirectory(AppConfig.imagePath);
        clearDirectory(AppConfig.cachePathBase);
        clearDirectory(AppConfig.jsonPath);
        // Clearing needs an initialised loader, so before init only the folders are cleared.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    public static void clearData(Context context) {
        clearAppData(context);
    }
}
