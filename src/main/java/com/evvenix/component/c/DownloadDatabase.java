/*
 * Process-wide holder of the download database. getInstance builds one object with the application
 * context, and its constructor opens the database through DownloadDbHelper. getDatabase hands the
 * open SQLiteDatabase to DownloadDao, which calls back through getInstance for every query. The
 * synchronized wrappers route reads and writes to DownloadDao while holding this object's lock.
 */
package com.evvenix.component.c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.component.AppContext;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.c.a.DownloadDao;

public class DownloadDatabase {

    private final static String TAG = DownloadDatabase.class.getName();

    private DownloadDbHelper dbHelper = null;
    private SQLiteDatabase db = null;
    private Context context;
    private static DownloadDatabase instance = null;
    private static Object lock = new Object();

    private DownloadDatabase(Context context) {
        this.context = context;
        openDatabase();
    }


    private void openDatabase() {
        if (dbHelper == null) {
            dbHelper = new DownloadDbHelper(context);
        }
        if (db == null) {
            // An exception here is printed and leaves db null, so the next getDatabase call tries
            // to open the database again.
            try {
                // Caution: use getWritableDatabase() to open/create a database.
                db = dbHelper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static DownloadDatabase getInstance() {
        // Double-checked locking on lock, so concurrent first callers build only one instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DownloadDatabase(AppContext.getAppContext());
                }
            }
        }
        return instance;
    }


    public boolean isHelperReady() {
        return this.dbHelper != null;
    }


    public SQLiteDatabase getDatabase() {
        if (db == null) {
            openDatabase();
        }
        if (!db.isOpen()) {
            synchronized (dbHelper) {
                dbHelper.onOpen(db);
            }
        }
        return db;
    }


    /**
     * These wrappers serialize callers on this instance; code that calls DownloadDao directly does
     * not take this lock.
     */
    public synchronized boolean saveDownloadInfo(DownloadInfo downloadInfo) {
        return DownloadDao.saveDownloadInfo(downloadInfo);
    }

    public synchronized boolean hasVideoIdPrefix(String videoId) {
        return DownloadDao.hasVideoIdPrefix(videoId);
    }

    public synchronized boolean addDownloadInfo(DownloadInfo downloadInfo) {
        return DownloadDao.addDownloadInfo(downloadInfo);
    }

    public synchronized boolean deleteDownloadInfo(String url) {
        return DownloadDao.deleteDownloadInfo(url);
    }

    public synchronized DownloadInfo findDownloadInfo(String url) {
        return DownloadDao.findDownloadInfo(url);
    }

    public synchronized DownloadInfo[] getAllDownloadInfos() {
        return DownloadDao.getAllDownloadInfos();
    }


}
