/*
 * Remembers one time value per (userId, storeId) pair in TABLE_TIME through a single shared
 * instance. insert acts as an upsert for a pair, query reads it back, and update rewrites it for
 * all of a user's stores at once. Each call opens and closes the database itself.
 */
package com.dorvalix.cloudcentral.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class HistoryComplaintTimeDao {

	private DBHelper db;
	private SQLiteDatabase sqLite;
	private static HistoryComplaintTimeDao timeDao;
	
	private HistoryComplaintTimeDao(Context context){
		db = new DBHelper(context);
	}
	
	public static HistoryComplaintTimeDao getInstance(Context context){
		if(timeDao == null){
			timeDao = new HistoryComplaintTimeDao(context);
		}
		return timeDao;
	}
	
	/**
	 * Returns the time of the last matching row, or "" when the pair has no row.
	 */
	public String query(String userId ,String storeId){
		sqLite = db.getWritableDatabase();
		String time = "";
		Cursor cursor = sqLite.query("TABLE_TIME", null, "userId=? and storeId=?", new String[]{userId,storeId}, null, null, null);
		while(cursor.moveToNext()){
			time = cursor.getString(cursor.getColumnIndex("time")) ;
		}
		cursor.close();
		closeDB(sqLite);
		return time;
	}
	
	public void update(String userId,String time){
		sqLite = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("time", time);
		// Matches on userId only, so the time of every store for that user changes.
		sqLite.update("TABLE_TIME", values, "userId=?", new String[]{userId});
		closeDB(sqLite);
	}
	
	public void insert(String userId , String storeId ,String time){
		sqLite = db.getWritableDatabase();
		Cursor cursor = sqLite.query("TABLE_TIME", null, "userId=? and storeId=?", new String[]{userId,storeId}, null, null, null);
		ContentValues values = new ContentValues();
		values.put("time", time);
		// Adds a row when the pair is new, or otherwise overwrites its time.
		if(cursor.getCount() == 0){
			values.put("userId", userId);
			values.put("storeId", storeId);
			sqLite.insert("TABLE_TIME", null, values);
		}else{
			sqLite.update("TABLE_TIME", values, "userId=? and storeId=?", new String[]{userId ,storeId});
		}
		cursor.close();
		closeDB(sqLite);
	}
	
	
	private void closeDB(SQLiteDatabase db){
		if(db != null && db.isOpen())
			db.close();
	}
}
