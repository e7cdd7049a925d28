/*
 * Stores string values by id in the "cache" table, each with the time it was written in
 * milliseconds, and reads them back with or without an age limit. putCache replaces any row with
 * the same id, getCacheIfFresh compares the stored time with the current time, and removeCache and
 * clearCache delete rows. Every method takes its database from DatabaseManager and catches
 * exceptions, so a failure ends as a null result or no change.
 */
package com.evvenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvenix.support.component.util.Logger;

import java.util.Date;

public class CacheStore {
	public static String getCacheIfFresh(String id, int second, Context context) {
		if (id == null)
			return null;

		String result = null;

		SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("cache", new String[] { "value",
					"time" }, "_id = ?", new String[] { id }, null, null, null);

			if (cursor != null && cursor.moveToNext()) {
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				// A value counts as fresh while its age is at most second seconds. For example,
				// time 1000000 and second 60 accept any current time up to 1060000. The 1000L
				// keeps the product in long arithmetic.
				if (new Date().getTime() <= time + second * 1000L) {
					result = cursor.getString(cursor.getColumnIndex("value"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	public static String getCache(String id, Context context) {
		if (id == null)
			return null;
		String result = null;

		SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("cache", new String[] { "value",
					"time" }, "_id = ?", new String[] { id }, null, null, null);
			// When no row matches, moveToFirst is false and getString throws. The empty catch then
			// leaves result null.
			cursor.moveToFirst();
			result = cursor.getString(cursor.getColumnIndex("value"));
		} catch (Exception e) {

		} finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	public static void putCache(String id, String value, Context context) {

		// Empty ids and empty values are never stored, so reads return null for them.
		if (TextUtils.isEmpty(id))
			return;

		if (TextUtils.isEmpty(value))
			return;

		SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("value", value);
			values.put("time", new Date().getTime());

			// Deleting before inserting keeps at most one row per id and resets its time, which is
			// what getCacheIfFresh measures age from.
			db.delete("cache", "_id = ?", new String[] { id });
			db.insert("cache", "", values);
		} catch (Exception e) {

		}
	}

	public static void removeCache(String id, Context context) {

		if (TextUtils.isEmpty(id))
			return; 

		SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
 
		try {
			ContentValues values = new ContentValues();
			values.put("_id", id); 
			
			// LIKE with % on both sides removes every row whose id contains the given id. For
			// example, "news" also removes "news_12" and "oldnews". The number of rows removed is
			// logged.
			int i = db.delete("cache", "_id like ?", new String[] { "%" + id + "%" });
			
			Logger.debug("deleteCache :" + id + ",count:" + i);
		} catch (Exception e) {

		}
	}

	public static void clearCache(Context context) {
		SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
		try {
			db.delete("cache", null, null);
		} catch (Exception e) {

		}
	}

}
