/*
 * Holds one process-wide SQLiteOpenHelper for the three tables; getDatabase hands out the writable
 * database, which the helper opens and, on first use, fills through onCreate.
 */
package com.evvenix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database "netcache.db" (in the app's databases folder, AppConfig.databasePath):
 * response cache (CacheStore), read marks (ReadStatusStore) and match reminders
 * (MatchRemindStore). One helper per process; a closed database is reopened on the next call.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "netcache.db";
    private static final int VERSION = 1;

    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived singleton from holding an Activity.
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        // getWritableDatabase opens the database again if it was closed, so callers may close it
        // after use.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One cache row per key; value and time are stored as given.
        db.execSQL("CREATE TABLE cache (_id TEXT PRIMARY KEY, value TEXT, time INTEGER)");
        // The composite key allows one read flag per id and status type.
        db.execSQL("CREATE TABLE status (_id TEXT NOT NULL, status_type INTEGER NOT NULL, read INTEGER,"
                + " PRIMARY KEY (_id, status_type))");
        // No key, so the same match id may appear in several rows.
        db.execSQL("CREATE TABLE matchredmine (match_id TEXT, remind_time TEXT, is_remind TEXT, user_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
