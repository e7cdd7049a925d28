/*
 * Opens the database file named in DatabaseSchema and creates its tables when the file is first
 * created; exceptions during creation are printed, not rethrown.
 */
package com.evvenix.component.c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

    private static final String TAG = DownloadDbHelper.class.getSimpleName();

    public DownloadDbHelper(Context context) {

        super(context, DatabaseSchema.DATABASE_NAME, null, DatabaseSchema.DATABASE_VERSION);

    }


    private void createTables(SQLiteDatabase db) {
        try {
            DatabaseSchema.createTables(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void upgradeTables(SQLiteDatabase db) {
    }


    public void downgradeTables(SQLiteDatabase db) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeTables(db);
    }

    /**
     * Overriding onDowngrade replaces SQLiteOpenHelper's default, which throws when the stored
     * version is higher than the requested one.
     */
    @Override
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        downgradeTables(db);
    }
}
