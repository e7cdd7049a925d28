/*
 * Lists the tables of the download database and runs their DDL. createTables executes each table's
 * create statement and dropTables drops each table by name; both loop over the static tables
 * array. DownloadDbHelper passes the database name and version defined here to SQLiteOpenHelper.
 */
package com.evvenix.component.c;

import android.database.sqlite.SQLiteDatabase;

import com.evvenix.component.c.a.DownloadDao;

public class DatabaseSchema {

    public final static int DATABASE_VERSION = 1;
    public final static String DATABASE_NAME = "com.evvenix.download";

    private final static String TAG = DatabaseSchema.class.getName();

    private static final DownloadDao downloadDao = new DownloadDao();


    /**
     * Only tables in this array are created and dropped, so a new DbTable must be added here.
     */
    private static final DbTable tables[] = {downloadDao};

    public  static DatabaseSchema instance = null;

    public static DatabaseSchema getInstance() {
        if (instance == null) {
            instance = new DatabaseSchema();
        }
        return instance;
    }

    private DatabaseSchema() {
    }

    // Create table
    public static void createTables(SQLiteDatabase db) {
        for (int i = 0; i < tables.length; i++) {
            db.execSQL(tables[i].getCreateSql());
        }
    }

    // Drop table
    public static void dropTables(SQLiteDatabase db) {
        for (int i = 0; i < tables.length; i++) {
            db.execSQL("drop table if exists " + tables[i].getTableName());
        }
    }

    public static void configure(SQLiteDatabase db, boolean enabled) {

    }
}
