/*
 * Maps DownloadInfo objects to rows of one SQLite table and back. Each query fetches the shared
 * handle from DownloadDatabase.getInstance().getDatabase(), builds values with toContentValues for
 * writes and rebuilds objects with fromCursor for reads. Rows are matched by VIDEO_URL, and
 * saveDownloadInfo pairs an existence check with an update or an insert to keep one row per url.
 * Failures are caught inside each method and reported as false, null or an empty array instead of
 * being thrown.
 */
package com.evvenix.component.c.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.c.DbTable;
import com.evvenix.component.c.DownloadDatabase;
import com.evvenix.component.utils.Logger2;

public class DownloadDao implements DbTable {
    public static final String TABLE_NAME = "DOWNLOAD_FILES";

    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_NAME = "NAME";
    public static final String COLUMN_VIDEO_URL = "VIDEO_URL";
    public static final String COLUMN_VIDEO_IMG_URL = "VIDEO_IMG_URL";
    public static final String COLUMN_TOTAL_FILE_SIZE = "TOTAL_FILE_SIZE";
    public static final String COLUMN_DOWNLOAD_SIZE = "DOWNLOAD_SIZE";
    public static final String COLUMN_TYPE = "TYPE";
    public static final String COLUMN_LOCAL_PATH = "LOCAL_PATH";
    public static final String COLUMN_VIDEO_ID = "VIDEO_ID";
    public static final String COLUMN_VIDEO_QUALITY = "VIDEO_QUALITY";
    public static final String COLUMN_STATUS = "STATUS";
    public static final String COLUMN_DATETIME = "DATETIME";
    public static final String COLUMN_M3U8FILESTR = "M3U8FILESTR";

    /**
     * VIDEO_URL has no unique constraint, so there is one row per url only if writers go through
     * saveDownloadInfo. Every data column is declared VARCHAR, which gives it SQLite text
     * affinity: integers put by toContentValues are stored as text and read back with
     * cursor.getInt.
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + COLUMN_NAME + " VARCHAR ," + COLUMN_VIDEO_URL + " VARCHAR," + COLUMN_VIDEO_IMG_URL + " VARCHAR," + COLUMN_TOTAL_FILE_SIZE + " VARCHAR ," + COLUMN_DOWNLOAD_SIZE + " VARCHAR ," + COLUMN_TYPE + " VARCHAR , " + COLUMN_LOCAL_PATH + " VARCHAR , " + COLUMN_VIDEO_ID + " VARCHAR," + COLUMN_VIDEO_QUALITY + " VARCHAR," + COLUMN_DATETIME + " VARCHAR," + COLUMN_M3U8FILESTR + " VARCHAR," + COLUMN_STATUS + " VARCHAR );";

    /**
     * True when at least one row has this url; any exception gives false, which makes
     * saveDownloadInfo insert.
     */
    private static boolean existsByUrl(DownloadInfo downloadFileInfo) {
        boolean result = false;
        try {
            String sql = " select * from " + TABLE_NAME + " where " + COLUMN_VIDEO_URL + " =?";

            Cursor cursor = DownloadDatabase.getInstance().getDatabase().rawQuery(sql, new String[]{downloadFileInfo.url});
            result = cursor.getCount() > 0;

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Matches any video id that starts with the prefix: for "abc" the pattern "abc%" matches both
     * "abc" and "abc123". A percent sign or underscore inside the prefix also acts as a wildcard.
     */
    private static boolean existsByVideoIdPrefix(String videoIdPrefix) {
        boolean result = false;
        try {
            String sql = " select * from " + TABLE_NAME + " where " + COLUMN_VIDEO_ID + " like ?";

            Cursor cursor = DownloadDatabase.getInstance().getDatabase().rawQuery(sql, new String[]{videoIdPrefix + "%"});
            result = cursor.getCount() > 0;

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rewrites every row with this url from all mapped fields. The count of changed rows is not
     * checked, so the result is false only when update throws.
     */
    private static boolean updateDownloadInfo(DownloadInfo downloadInfo) {
        Logger2.log("TTNotify", "modifyDownloadInfo" + " , hasNotify:" + downloadInfo.flags);

        boolean result = true;

        ContentValues values = toContentValues(downloadInfo);

        try {
            DownloadDatabase.getInstance().getDatabase().update(TABLE_NAME, values, COLUMN_VIDEO_URL + " = ?", new String[]{downloadInfo.url});
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * Inserts a new row without checking for an existing url. The row id from insert is not
     * checked, so false means only that an exception escaped insert.
     */
    public static boolean addDownloadInfo(DownloadInfo downloadInfo) {

        boolean result = true;
        ContentValues values = toContentValues(downloadInfo);
        try {
            DownloadDatabase.getInstance().getDatabase().insert(TABLE_NAME, null, values);
            Log.e("NewDownload", "addDownloadInfo" + downloadInfo.name);

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * Removes every row with this url and logs how many were removed; it returns true even when
     * none matched.
     */
    public static boolean deleteDownloadInfo(String url) {
        boolean result = true;
        try {
            int ret = DownloadDatabase.getInstance().getDatabase().delete(TABLE_NAME, COLUMN_VIDEO_URL + "=?", new String[]{url});
            Log.e("NewDownload", "deleteDownloadInfo" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    public static DownloadInfo findDownloadInfo(String url) {
        Cursor cursor = null;
        DownloadInfo downloadFileInfo = null;
        try {
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_VIDEO_URL + " = ?";

            cursor = DownloadDatabase.getInstance().getDatabase().rawQuery(sql, new String[]{url});
            // On an empty result moveToFirst leaves the cursor after the last row, so null is
            // returned; if several rows share the url, the first one is used.
            cursor.moveToFirst();
            downloadFileInfo = cursor.isAfterLast() ? null : fromCursor(cursor);

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadFileInfo;
    }

    /**
     * Writes eleven fields. Flags, dateTime, timestamp, the retry and speed counters and the
     * selection state are not stored, so they come back at their defaults.
     */
    private static ContentValues toContentValues(DownloadInfo downloadFileInfo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, downloadFileInfo.name);
        values.put(COLUMN_VIDEO_URL, downloadFileInfo.url);
        values.put(COLUMN_VIDEO_IMG_URL, downloadFileInfo.imageUrl);
        values.put(COLUMN_TOTAL_FILE_SIZE, downloadFileInfo.totalSize);
        values.put(COLUMN_DOWNLOAD_SIZE, downloadFileInfo.downloadSize);
        values.put(COLUMN_TYPE, downloadFileInfo.type);
        values.put(COLUMN_STATUS, downloadFileInfo.status);
        values.put(COLUMN_VIDEO_ID, downloadFileInfo.videoId);
        values.put(COLUMN_LOCAL_PATH, downloadFileInfo.localPath);
        values.put(COLUMN_M3U8FILESTR, downloadFileInfo.m3u8Str);
        values.put(COLUMN_VIDEO_QUALITY, downloadFileInfo.quality);
        return values;
    }

    /**
     * Reads the cursor's current row, so the caller must have positioned it. Fields not read here
     * keep their DownloadInfo initial values.
     */
    private static DownloadInfo fromCursor(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        info.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        info.url = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_URL));
        info.imageUrl = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_IMG_URL));
        info.totalSize = cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_FILE_SIZE));
        info.downloadSize = cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_SIZE));
        info.type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
        info.status = cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
        info.videoId = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_ID));
        info.localPath = cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_PATH));
        info.quality = cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_QUALITY));
        info.m3u8Str = cursor.getString(cursor.getColumnIndex(COLUMN_M3U8FILESTR));
        return info;
    }

    public static DownloadInfo[] getAllDownloadInfos() {
        // Stays empty when the table has no rows or the query throws.
        DownloadInfo[] fileInfoList = {};
        try {
            // Insertion order; VideoDownloadManager puts finished entries newest first.
            Cursor cursor = DownloadDatabase.getInstance().getDatabase().rawQuery("select * from " + TABLE_NAME + " order by " + COLUMN_ID, null);
            int rowCount = cursor.getCount();
            if (rowCount <= 0) {
                cursor.close();
                return fileInfoList;
            }
            // Sized to the cursor count so that each row fills one slot, in _ID order.
            fileInfoList = new DownloadInfo[rowCount];
            cursor.moveToFirst();
            int row = 0;
            while (!cursor.isAfterLast()) {
                fileInfoList[row++] = fromCursor(cursor);
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("NewDownload", "getAllDownloadFileInfo" + fileInfoList.length);
        return fileInfoList;
    }

    /**
     * Upsert by url: a url that is already stored is updated and a new one is inserted. The check
     * and the write are two separate statements, so they form one step only while the caller holds
     * a lock, such as DownloadDatabase's.
     */
    public static boolean saveDownloadInfo(DownloadInfo downloadFileInfo) {
        return existsByUrl(downloadFileInfo) ? updateDownloadInfo(downloadFileInfo) : addDownloadInfo(downloadFileInfo);
    }

    public static boolean hasVideoIdPrefix(String videoIdPrefix) {
        return existsByVideoIdPrefix(videoIdPrefix);
    }


    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateSql() {
        return CREATE_TABLE_SQL;
    }

}
