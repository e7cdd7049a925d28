/*
 * Maps a URL and a media type to a file location on external storage and downloads the resource
 * there the first time it is asked for. getCachePaths computes every location: it hashes the URL
 * with MD5 into 32 lowercase hex digits, uses the first two digits as a subdirectory, and picks a
 * base directory and extension from the type. fetchCachedPath, isCached and deleteCached all take
 * their path from it, so a file written by one is found by the others.
 */
package com.evvenix.viewtemplet;

import android.os.Environment;
import android.util.Log;

import com.evvenix.AppConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MediaCache {

    /**
     * These four codes choose the branch in getCachePaths. Any other int matches no case and gives
     * empty paths, which fetchCachedPath turns into null.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_FILE = 3;


    /**
     * Each type also has its own extension and base directory, so one URL cached as two types
     * gives two separate files.
     */
    public static final String EXT_FILE = ".azgf";
    public static final String EXT_IMAGE = ".azgi";
    public static final String EXT_AUDIO = ".azga";
    public static final String EXT_VIDEO = ".azgv";


    /*
     * 根据url获取本地缓存文件的位置。 path[0] 目标目录 path[1] 完整路径。 不存在时抓取 返回新路径。
     * 抓取失败时返回null。
     */
    @SuppressWarnings("javadoc")
    public static String fetchCachedPath(String url, int type) {
        String path = null;
        if (url != null && url != "") {
            // Index 0 is the directory that must exist before writing, and index 1 is the full
            // file path inside it.
            String parentPath = getCachePaths(url, type)[0];
            path = getCachePaths(url, type)[1];
            if (path == "") {
                path = null;
            } else {
                // Nothing is read or written unless external storage is mounted. Otherwise the
                // result is null, even when the file is already on disk.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 目录不存在则建立
                    File parentDir = new File(parentPath);
                    if (!parentDir.exists()) {
                        // mkdirs creates the base directory and the two-digit hash subdirectory in
                        // one call.
                        parentDir.mkdirs();
                    }

                    File cacheFile = new File(path);
                    try {
                        if (!cacheFile.exists()) {
                            // 不存在，抓取
                            URL u = new URL(url);
                            // getContent returns the protocol handler's content object. A failed
                            // cast to InputStream goes to the catch like any network failure.
                            InputStream is = (InputStream) u.getContent();
                            BufferedInputStream bis = new BufferedInputStream(is);
                            // The output file is created before any bytes arrive; an exception
                            // in the loop removes the partial file in the catch below.
                            FileOutputStream fos = new FileOutputStream(cacheFile);
                            // Copies in 1 KB chunks until read returns -1 at end of stream.
                            byte[] buffer = new byte[1024];
                            int size = 0;
                            while ((size = bis.read(buffer)) != -1) {
                                fos.write(buffer, 0, size);
                            }
                            bis.close();
                            fos.close();
                            // The method calls itself after a complete download. The file now
                            // exists, so the second pass takes the else branch and returns the
                            // path without fetching again.
                            return fetchCachedPath(url, type);
                        } else {
                            // 存在,直接返回
                            Log.i("path", path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }
                        // Returning null tells the caller the resource is unavailable. Because the
                        // file was removed, the next call tries the download again.
                        path = null;
                    }
                } else {
                    path = null;
                }
            }
        }
        return path;
    }

    /**
     * Hex-encodes the MD5 digest of the UTF-8 bytes of src. The 16 digest bytes become 32
     * characters. A byte 0x0A gives "a" from toHexString and is padded to "0a", so every byte
     * takes exactly two digits and the prefix in getCachePaths stays aligned.
     */
    private static String md5(String src) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(src.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If MD5 or UTF-8 were unavailable, md5 would be null here or hold no input.
        byte[] by = md5.digest();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < by.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so a byte of -1 prints as "ff" and
            // not as the hex of a negative int.
            if (Integer.toHexString(0xFF & by[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & by[i]));
            } else
                sb.append(Integer.toHexString(0xFF & by[i]));
        }
        return sb.toString().toLowerCase();
    }

    /**
     * 该文件是否已缓存
     *
     * @param url
     * @param type
     * @return
     */
    public static boolean isCached(String url, int type) {
        // Only checks that the file is present. It ignores storage state and file size. An unknown
        // type gives an empty path and returns false.
        String path = getCachePaths(url, type)[1];
        if (path != "") {
            return new File(path).exists();
        }
        return false;
    }

    /**
     * 删除缓存的文件
     *
     * @param url
     * @param type
     * @return is success
     */
    public static boolean deleteCached(String url, int type) {
        // Success means the file is absent afterwards, so a URL that was never cached also returns
        // true. The second exists check decides, not the result of delete.
        String path = getCachePaths(url, type)[1];
        if (path != "") {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
            if (!f.exists()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("javadoc")
    public static String[] getCachePaths(String url, int type) {
        // Returns {directory, file path}. For example, if the hash starts with "3f", an image goes
        // to AppConfig.imagePath + "3f/" + hash + EXT_IMAGE.
        if (url != null && url != "") {
            String path = "";
            String parentPath = "";

            // If hashing throws, these fallbacks stay: the name "error" with no subdirectory.
            String md5Url = "error"; // 做哈希处理，防止key非法导致意外。
            String md5UrlDir = "";
            try {
                md5Url = md5(url);
                // The two-character prefix spreads files over up to 256 subdirectories, one for
                // each value of the first digest byte.
                md5UrlDir = md5Url.substring(0, 2) + "/";
            } catch (Exception e) {

            }

            // For an unknown type no case matches and both strings stay empty. Callers treat an
            // empty path as not cached.
            switch (type) {
            case TYPE_IMAGE:
                parentPath = AppConfig.imagePath + md5UrlDir;
                path = parentPath + md5Url + EXT_IMAGE;
                break;
            case TYPE_AUDIO:
                parentPath = AppConfig.rootPath + "audio/" + md5UrlDir;
                path = parentPath + md5Url + EXT_AUDIO;
                break;
            case TYPE_VIDEO:
                // Video files go under AppConfig.videoStoragePath and not under rootPath as audio does.
                parentPath = AppConfig.videoStoragePath + md5UrlDir;
                path = parentPath + md5Url + EXT_VIDEO;
                break;
            case TYPE_FILE:
                parentPath = AppConfig.cachePathBase + md5UrlDir;
                path = parentPath + md5Url + EXT_FILE;
                break;
            }

            return new String[] { parentPath, path };
        }
        return new String[] { null, null };
    }
}
