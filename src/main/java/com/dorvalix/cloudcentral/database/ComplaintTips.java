/*
 * Tracks, per user and store, an unread count of complaint messages as two text counters, and
 * returns their difference. sum_num is the total reported by the server and read_num is how many
 * were seen. updateOrInsert records the server total, updateReadStatus marks everything read,
 * updateSumReadStatus zeroes both counters, and query reports the gap. One shared instance from
 * getInstance owns the DBHelper and reopens the database into the db field on each call.
 */
package com.dorvalix.cloudcentral.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ComplaintTips {

	private static ComplaintTips complaintTips;

	private SQLiteDatabase db;

	private DBHelper dbHelper;

	private Context context;

	private ComplaintTips(Context context) {
		this.context = context;
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
	}

	/**
	 * Not synchronized; the first Context passed is kept for the life of the process, and later
	 * ones are ignored.
	 */
	public static ComplaintTips getInstance(Context context) {
		if (complaintTips == null) {
			complaintTips = new ComplaintTips(context);
		}
		return complaintTips;
	}

	/**
	 * Returns sum_num minus read_num for the first matching row, so 5 and 3 give 2. It returns -1
	 * when there is no row or when either value is not an integer, because the parse exception is
	 * caught.
	 */
	public int query(String userId, String storeId) {
		Cursor cursor = null;
		int num = -1;
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.query(DBHelper.TABLE_COMPLAINT_TIPS_TABLE, null, "userId=? and storeId=?", new String[] { userId, storeId }, null, null, null);
			if (cursor.moveToNext()) {
				String sumNum = cursor.getString(cursor.getColumnIndex("sum_num"));
				String readNum = cursor.getString(cursor.getColumnIndex("read_num"));
				num = Integer.parseInt(sumNum) - Integer.parseInt(readNum);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return num;
	}

	public void updateOrInsert(String userId, String storeId, String sumTime, String sumNum) {
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			cursor = db.query(DBHelper.TABLE_COMPLAINT_TIPS_TABLE, null, "userId=? and storeId=?", new String[] { userId, storeId }, null, null, null);
			ContentValues cv = new ContentValues();
			if (cursor.moveToNext()) {
				String _time = cursor.getString(cursor.getColumnIndex("time"));
				String _sumNum = cursor.getString(cursor.getColumnIndex("sum_num"));
				cursor.getString(cursor.getColumnIndex("read_num"));
				// An unchanged time and total skip the write; the finally block still closes the
				// cursor and the database.
				if (sumTime.equals(_time) && sumNum.equals(_sumNum)) {
					return; //最新的状态，无需更新数据库。
				}
				// read_num is kept, so a new total of 8 after 5 read leaves 3 unread.
				cv.put("sum_num", sumNum);
				cv.put("time", sumTime);
				db.update(DBHelper.TABLE_COMPLAINT_TIPS_TABLE, cv, "userId=? and storeId=?", new String[] { userId, storeId });
			} else {
				cv.put("userId", userId);
				cv.put("storeId", storeId);
				cv.put("time", sumTime);
				cv.put("sum_num", sumNum);
				// A new row starts with nothing read, so the whole total counts as unread.
				cv.put("read_num", "0");
				db.insert(DBHelper.TABLE_COMPLAINT_TIPS_TABLE, null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDB(db);
		}
	}

	public void updateReadStatus(String userId, String storeId) {
		// Locks on the helper while reading and writing; the other methods here take no such lock.
		synchronized (dbHelper) {
			db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query(DBHelper.TABLE_COMPLAINT_TIPS_TABLE, null, "userId=? and storeId=?", new String[] { userId, storeId }, null, null, null);
			if (cursor.moveToNext()) {
				// Copying the total into read_num makes query return 0 until updateOrInsert stores
				// a larger total.
				String sum_count = cursor.getString(cursor.getColumnIndex("sum_num"));
				ContentValues values = new ContentValues();
				values.put("read_num", sum_count);
				db.update(DBHelper.TABLE_COMPLAINT_TIPS_TABLE, values, "userId=? and storeId=?", new String[] { userId, storeId });
			}
			if (cursor != null) {
				cursor.close();
			}
			closeDB(db);
		}
	}

	public void updateSumReadStatus(String userId, String storeId) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("sum_num", "0");
		values.put("read_num", "0");
		db.update(DBHelper.TABLE_COMPLAINT_TIPS_TABLE, values, "userId=? and storeId=?", new String[] { userId, storeId });
		closeDB(db);
	}

	private void closeDB(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
