/*
 * Tracks read flags for item ids in the "status" table, where each row holds _id, status_type and
 * an integer read. The public methods bind one of two type constants to private helpers. The
 * default type is queried for a list of ids and marked only when absent. The alternate type is
 * inserted, deleted and read back as a whole map. Helpers take the database from DatabaseManager
 * and print and swallow exceptions, so a failure yields an empty map or no change.
 */
package com.evvenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ReadStatusStore {

	/**
	 * status_type values. Rows of the two types are kept apart, so one id can have a row of each.
	 */
	public static final int STATUS_TYPE_DEFAULT = 0;
	public static final int STATUS_TYPE_ALT = 1;

	public static HashMap<String, Boolean> getReadStatuses(Context context,
			List<String> ids) {
		return queryReadStatuses(context, ids, STATUS_TYPE_DEFAULT);
	}

	public static void markRead(Context context, String id) {
		markReadIfAbsent(context, id, STATUS_TYPE_DEFAULT);
	}

	/**
	 * Inserts without checking for an existing row, unlike markRead.
	 */
	public static void markReadAsType1(Context context, String id) {
		insertReadStatus(context, id, STATUS_TYPE_ALT);
	}

	public static void clearReadStatus(Context context, String id) {
		deleteReadStatus(context, id, STATUS_TYPE_ALT);
	}

	public static HashMap<String, Integer> getReadStatusMap(Context context) {
		return queryStatusMap(context, STATUS_TYPE_ALT);
	}

	/**
	 * Builds an IN clause with one placeholder per id. For example, ids [a, b, c] give " WHERE _id
	 * IN (?,?,?) AND status_type=0" with arguments a, b, c. A null or empty list skips the query
	 * and returns an empty map. Ids with no row are missing from the map rather than mapped to
	 * false.
	 */
	private static HashMap<String, Boolean> queryReadStatuses(Context context,
			List<String> ids, int statusType) {
		// 返回指定id的阅读状态，statusType 指定查询的状态类型
		Cursor c = null;
		HashMap<String, Boolean> result = new HashMap<String, Boolean>();
		try {
			if (ids != null && ids.size() > 0) {
				StringBuilder sb = new StringBuilder();
				String condition = null;
				String[] args = new String[ids.size()];
				int index = 0;
				sb.append("(");
				Iterator<String> iterator = ids.iterator();
				while (iterator.hasNext()) {
					sb.append("?" + ",");
					// String.valueOf turns a null element into the text "null", so it is matched
					// as that string.
					args[index++] = String.valueOf(iterator.next());
				}
				// Drops the trailing comma left by the loop, so "(?,?," becomes "(?,?".
				sb.deleteCharAt(sb.length() - 1);

				condition = new StringBuilder().append(" WHERE _id IN ")
						.append(sb.append(")").toString()).append(" AND status_type=")
						.append(statusType).toString();
				c = DatabaseManager.getInstance(context).getDatabase()
						.rawQuery("SELECT * FROM status" + condition, args);

				// Any nonzero read value maps to true.
				while (c.moveToNext()) {
					result.put(
							c.getString((c.getColumnIndex("_id"))),
							c.getInt(c
									.getColumnIndex("read")) != 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	private static void markReadIfAbsent(Context context, String id,
			int statusType) {
		Cursor c = null;
		String condition = new StringBuilder().append(" WHERE _id=?")
				.append(" AND status_type=").append(statusType)
				.toString();
		try {
			SQLiteDatabase db = DatabaseManager.getInstance(context)
					.getDatabase();
			// 未绑定的参数按 NULL 处理
			c = db.rawQuery("SELECT * FROM status" + condition,
					id == null ? null : new String[] { id });

			// A row is written only when none exists for this id and type. An existing row is kept
			// as it is, even if its read value is 0.
			if (!c.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("_id", id);
				values.put("status_type", statusType);
				values.put("read", 1);
				db.insert("status", "", values);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Maps each id of the given type to its raw read integer. If an id has several rows, a later
	 * row overwrites the earlier value in the map.
	 */
	private static HashMap<String, Integer> queryStatusMap(Context context,
			int statusType) {
		Cursor c = null;
		HashMap<String, Integer> result = new HashMap<String, Integer>();

		try {
			SQLiteDatabase db = DatabaseManager.getInstance(context)
					.getDatabase();
			c = db.query("status", new String[] {
					"_id", "read" },
					"status_type=" + statusType,
					null, null, null, null);
			while (c.moveToNext()) {
				String newsId = c.getString(c
						.getColumnIndex("_id"));
				int read = c.getInt(c
						.getColumnIndex("read"));
				result.put(newsId, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	private static void insertReadStatus(Context context, String id,
			int statusType) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance(context)
					.getDatabase();

			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("status_type", statusType);
			values.put("read", 1);
			db.insert("status", "", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void deleteReadStatus(Context context, String id,
			int statusType) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance(context)
					.getDatabase();
			// Only the row of the given type is removed. A row of the other type for the same id
			// stays.
			db.delete("status",
					"_id=? and status_type=?",
					new String[] { id, String.valueOf(statusType) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
