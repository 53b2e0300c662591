/*
 * Reads and writes a user's nickname, image URL and description in TABLE_GROUP_INFO, keyed by
 * USERID. Each method opens the database, writes inside a transaction where it writes at all, and
 * closes it before returning. The query and delete methods act on the user id that Global holds
 * for the context, and use "" when that id is null. Nothing here catches exceptions, so database
 * errors reach the caller.
 */
package com.dorvalix.cloudcentral.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvalix.cloudcentral.bean.group.GroupInfoResponse;
import com.dorvalix.cloudcentral.constant.Global;

public class GroupInfoDao {

	private Context context;

	private DBHelper dbHelper;

	private SQLiteDatabase db;

	public GroupInfoDao(Context context) {
		this.context = context;
		dbHelper = new DBHelper(context);
	}

	/**
	 * Always inserts a new row, even if the user already has one.
	 */
	public void saveInfo(GroupInfoResponse been) {
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("USERID", been.getUserId());
		values.put("NICKNAME", been.getNickName());
		values.put("IMAGEURL", been.getImageUrl());
		values.put("DESC", been.getDesc());
		db.insert("TABLE_GROUP_INFO", null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Updates the nickname and description when the user already has a row, and inserts a row
	 * without an image URL otherwise.
	 */
	public void saveInfo(String userid, String nickName, String doc) {
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query("TABLE_GROUP_INFO", null, "USERID=?",
				new String[] { userid }, null, null, null);
		while (cursor.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put("NICKNAME", nickName);
			values.put("DESC", doc);
			// This update runs once for each row the cursor returns, and each run rewrites all of
			// that user's rows.
			db.update("TABLE_GROUP_INFO", values, "USERID=?",
					new String[] { userid });
		}
		if (cursor.getCount() < 1) {
			ContentValues values = new ContentValues();
			values.put("USERID", userid);
			values.put("NICKNAME", nickName);
			values.put("DESC", doc);
			db.insert("TABLE_GROUP_INFO", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		db.close();
	}

	public GroupInfoResponse queryUser() {
		GroupInfoResponse been = new GroupInfoResponse();
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("TABLE_GROUP_INFO", null, "USERID = ?",
				new String[] { Global.getUserId(context) == null ? "" : Global
						.getUserId(context) }, null, null, null);
		// When several rows match, the last row read wins; with none, an empty bean is returned.
		// The bean's user id is never set.
		while (cursor.moveToNext()) {
			been.setDesc(cursor.getString(cursor
					.getColumnIndex("DESC")));
			been.setImageUrl(cursor.getString(cursor
					.getColumnIndex("IMAGEURL")));
			been.setNickName(cursor.getString(cursor
					.getColumnIndex("NICKNAME")));
		}
		cursor.close();
		db.close();
		return been;
	}

	/**
	 * Deletes the current user's rows from TABLE_GROUP_INFO.
	 */
	public void deleteInsurance() {
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		db.delete(
				"TABLE_GROUP_INFO",
				"USERID = ?",
				new String[] { Global.getUserId(context) == null ? "" : Global
						.getUserId(context) });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
}
