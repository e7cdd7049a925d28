/*
 * Records match reminders in the "matchredmine" table, one row per match id holding a remind time
 * and an is_remind flag. The static helpers reach the database through DatabaseManager, using the
 * application context from AppManager. addRemind inserts only when no row for the match exists,
 * isRemind reads the flag back, and removeRemind deletes the row. addRemind and removeRemind close
 * the writable database after writing.
 */
package com.evvenix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.app.AppManager;

public class MatchRemindStore {
	private MatchRemindStore(){}
	 
	/**
	 * 获取可写的数据库
	 */
	public static SQLiteDatabase getWritableDb() {
		return DatabaseManager.getInstance(AppManager.getInstance().getContext()).getWritableDatabase();
	}

	/**
	 * 获取可读的数据库
	 */
	public static SQLiteDatabase getReadableDb() {
		return DatabaseManager.getInstance(AppManager.getInstance().getContext()).getReadableDatabase();
	}

	/**
	 * 插入一条比赛通知
	 * 
	 * @param matchid
	 * @param notetime
	 * @return true 成功 <br/>
	 *         false 失败
	 */
	public static boolean addRemind(String matchid, String notetime) {
		SQLiteDatabase database = getWritableDb();
		if (database == null) {
			return false;
		}

		if (matchid == null || notetime == null) {
			return false;
		}

		ContentValues values = new ContentValues();
		values.put("match_id", matchid);
		values.put("remind_time", notetime);
		// Stored as the string "1". isRemind treats any value other than "0" as set.
		values.put("is_remind", "1");

		// 先检查该表中是否有相似的记录存在
		Cursor cursor = database.rawQuery(
				"SELECT * FROM matchredmine WHERE match_id = ?",
				new String[] { matchid });

		// A match that already has a row is refused, so a second call keeps the first remind time.
		// To change it, call removeRemind first.
		if (cursor == null || cursor.getCount() > 0) {
			//查询失败，或者已经有提醒了
			return false;
		}
		cursor.close();

		long id = database.insert("matchredmine", "", values);
		database.close();
		// insert reports failure as -1, which is turned into false here.
		if (id == -1) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 查询是否设置了提醒
	 * 
	 * @param matchid
	 *            需要查询的比赛id
	 * @return true 该比赛已经提醒 <br/>
	 *         false 该比赛未提醒
	 * */
	public static boolean isRemind(String matchid) {
			Cursor cursor = null;

	        StringBuilder sb = new StringBuilder(); 
	        sb.append("select * from matchredmine where match_id = ?");

			// 未绑定的参数按 NULL 处理
			cursor = getReadableDb().rawQuery(sb.toString(),
					matchid == null ? null : new String[] { matchid });
			boolean isRemind = false;
			// Each row overwrites the flag, so with several rows the last one decides. With no
			// rows the result stays false.
			while (cursor.moveToNext()) {
				String is_note = cursor.getString(cursor
						.getColumnIndex("is_remind"));

				// 如果查询的数据没有提醒那么 返回false 有提醒 返回true
				isRemind = !"0".equals(is_note);
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			return isRemind;
	}
	
	/**
	 * 取消该比赛的提醒
	 * 
	 * @param matchid
	 *            进行操作的match id
	 */
	public static void removeRemind(String matchid) {
		SQLiteDatabase database = getWritableDb();
		if (database == null) {
			return;
		}
		// Removes every row for the match id. It is a no-op when none exist.
		database.delete("matchredmine",
				 "match_id=?",
				new String[] { matchid });
		database.close();
	}
	
}
