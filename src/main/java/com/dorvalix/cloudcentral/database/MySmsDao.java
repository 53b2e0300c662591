/*
 * Stores received push messages in MY_SMS_TABLE, reads them back newest first, and marks unread
 * ones as read. The writable connection is opened once in the constructor and shared by every
 * method until closeDB, so callers must call closeDB when done. Rows use s_read "0" for unread and
 * "1" for read.
 */
package com.dorvalix.cloudcentral.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvalix.cloudcentral.bean.MySmsBean;
import com.dorvalix.cloudcentral.util.CMLog;

import java.util.ArrayList;

public class MySmsDao {
	private SQLiteDatabase db;

	public MySmsDao(Context context) {
		DBHelper dbHelper = new DBHelper(context);
		db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Flips every unread row (s_read "0") to read ("1") and returns how many rows changed. The
	 * result is 0 when nothing was unread.
	 */
	public int updateMySmsFlag(){
		ContentValues values = new ContentValues();
		values.put("s_read", "1");
		return db.update("MY_SMS_TABLE", values, "s_read" +"=?", new String[]{"0"});
	}

	/**
	 * Copies each bean field into one new row. The _id column is not set here.
	 */
	public long addMySms(MySmsBean outlet){
		long record;
		ContentValues values = new ContentValues();
		values.put("s_id", outlet.getS_id());
		values.put("s_userid", outlet.getUserId());
		values.put("s_storeId", outlet.getStoreId());
		values.put("s_content", outlet.getContent());
		values.put("s_read", outlet.getFlag());
		values.put("s_time", outlet.getTime());
		values.put("s_from", outlet.getFrom());
		values.put("s_type", outlet.getType());
		values.put("s_extPara", outlet.getExtPara());
		record = db.insert("MY_SMS_TABLE", null, values);
		return record; //通过值判断插入是否成功 -1失败
		
	}
	/**
	 * 获取所有我的消息
	 * @return
	 */
	public ArrayList<MySmsBean> getAllMySmsByStore() {
		Cursor c = null;
		ArrayList<MySmsBean> mySms = null;
		// No store or user filter is applied despite the method name: every row is read, newest
		// first because _id is sorted descending.
		String SQL = "select * from MY_SMS_TABLE order by _id desc";
		c = db.rawQuery(SQL, null);
		// With a cursor, the result is an empty list when the table has no rows. Null is returned
		// only when no cursor came back.
		if (null != c) {
			mySms = new ArrayList<MySmsBean>();
			while (c.moveToNext()) {
				MySmsBean sms = new MySmsBean();
				sms.setId(c.getInt(c
						.getColumnIndex("_id")));
				sms.setUserId(c.getString(c
						.getColumnIndex("s_userid")));
				sms.setContent(c.getString(c
						.getColumnIndex("s_content")));
				sms.setStoreId(c.getString(c
						.getColumnIndex("s_storeId")));
				sms.setTime(c.getString(c
						.getColumnIndex("s_time")));
				sms.setFlag(c.getString(c
						.getColumnIndex("s_read")));
				sms.setFrom(c.getString(c
						.getColumnIndex("s_from")));
				sms.setS_id(c.getInt(c
						.getColumnIndex("s_id")));
				sms.setType(c.getString(c
						.getColumnIndex("s_type")));
				sms.setExtPara(c.getString(c
						.getColumnIndex("s_extPara")));
				mySms.add(sms);
			}
			CMLog.i("info", "查询我的消息数据");
			c.close();
		}
		return mySms;
	}
	/**
	 * 获取指定用户所有我的消息
	 * @return
	 */
	public ArrayList<MySmsBean> getAllMySmsByUserId(String userId) {
		Cursor c = null;
		ArrayList<MySmsBean> mySms = null;
		// Same column mapping as getAllMySmsByStore, limited to rows whose s_userid matches
		// userId. userId is bound as a parameter, not spliced into the SQL.
		String SQL = "select * from MY_SMS_TABLE where s_userid=? order by _id desc";
		c = db.rawQuery(SQL, new String[]{userId});
		if (null != c) {
			mySms = new ArrayList<MySmsBean>();
			while (c.moveToNext()) {
				MySmsBean sms = new MySmsBean();
				sms.setId(c.getInt(c
						.getColumnIndex("_id")));
				sms.setUserId(c.getString(c
						.getColumnIndex("s_userid")));
				sms.setContent(c.getString(c
						.getColumnIndex("s_content")));
				sms.setStoreId(c.getString(c
						.getColumnIndex("s_storeId")));
				sms.setTime(c.getString(c
						.getColumnIndex("s_time")));
				sms.setFlag(c.getString(c
						.getColumnIndex("s_read")));
				sms.setFrom(c.getString(c
						.getColumnIndex("s_from")));
				sms.setS_id(c.getInt(c
						.getColumnIndex("s_id")));
				sms.setType(c.getString(c
						.getColumnIndex("s_type")));
				sms.setExtPara(c.getString(c
						.getColumnIndex("s_extPara")));
				mySms.add(sms);
			}
			CMLog.i("info", "查询我的消息数据");
			c.close();
		}
		return mySms;
	}

	/**
	 * Closes the connection opened in the constructor. It is never reopened, so this instance
	 * cannot be used afterwards.
	 */
	public void closeDB() {
		db.close();
	}

}
