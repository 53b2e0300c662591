/*
 * Keeps complaint chat messages between a user and a store in TABLE_MESSAGE and serves them back
 * for display. One shared instance wraps one helper, and every database call runs inside a
 * synchronized block on that helper, so the reads and writes here do not overlap. Writes either
 * add a row from a message bean, merge a batch of server responses by messageId (insert new ones,
 * refresh known ones), or patch single columns of a row found by its local id after a send
 * finishes. Each call opens the database and closes it before it leaves the lock.
 */
package com.dorvalix.cloudcentral.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvalix.cloudcentral.bean.HistoryComplaintBean;
import com.dorvalix.cloudcentral.bean.HistoryComplaintDocResponse;
import com.dorvalix.cloudcentral.constant.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryComplaintMessageDao {

	private DBHelper dbHelper;
	private static HistoryComplaintMessageDao messageDao;
	private SQLiteDatabase sqLite;
	private Context context;
	
	private HistoryComplaintMessageDao(Context context){
		this.context = context;
		dbHelper = new DBHelper(context);
	}
	
	/**
	 * Only the first call builds the instance; later contexts are ignored.
	 */
	public static HistoryComplaintMessageDao getInstance(Context context){
		if(messageDao == null){
			messageDao = new HistoryComplaintMessageDao(context);
		}
		return messageDao;
	}
	
	/**
	 * Returns a map with three lists: historyList (every message), imageList (messages with
	 * contentType "1"), and midList (message ids), all in the same order.
	 */
	public synchronized Map<String,List<Object>> queryImage(String fromId, String toId,String time ,String headImg){
		Map<String,List<Object>> map = new HashMap<String, List<Object>>();
		List<Object> historyList = new ArrayList<Object>();
		List<Object> imageList = new ArrayList<Object>(); 
		List<Object> midList = new ArrayList<Object>();
		
		synchronized (dbHelper) {
			sqLite = dbHelper.getWritableDatabase();
			// Rows come back newest first by time; the cursor is then read from the last row
			// backwards, so the lists run oldest first.
			Cursor cursor = sqLite.query("TABLE_MESSAGE",  null  ,"userId=? and storeId=?", new String[]{fromId, toId}, null, null, "time DESC", null);

			// The last row is read before the loop because moveToPrevious moves away from the
			// current row; with no rows, getCount is 0 and both reads are skipped, leaving all
			// three lists empty.
			cursor.moveToLast();
			HistoryComplaintBean history ;
			if(cursor.getCount() > 0)
			{
				history = reflectFromCursor(cursor);
				if("1".equals(history.getContentType()))
				{
					imageList.add(history);
				}
				// Any headImg other than "" is set on the message, a null one included; image
				// entries share the same objects, so they get it too.
				if(!"".equals(headImg))
				{
					history.setHeadImg(headImg);
				}
				historyList.add(history);
				midList.add(history.getMessgaeId());
			}

			while(cursor.moveToPrevious())
			{
				history = reflectFromCursor(cursor);
				if("1".equals(history.getContentType()))
				{
					imageList.add(history);
				}
				if(!"".equals(headImg))
				{
					history.setHeadImg(headImg);
				}
				historyList.add(history);
				midList.add(history.getMessgaeId());
			}

			map.put("historyList",historyList);
			map.put("imageList",imageList);
			map.put("midList",midList);
		
			if(cursor != null){
				cursor.close();
			}
			closeDB(sqLite);
		}
		return map;
	}
	
	
	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long insert(HistoryComplaintBean message){
		long id = -1;
		synchronized (dbHelper) {
			sqLite = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", message.getUserId());
			values.put("storeId", message.getStoreId());
			values.put("messageId", message.getMessgaeId());
			values.put("type", message.getType());
			values.put("contentType", message.getContentType());
			values.put("text", message.getText());
			values.put("localUrl", message.getLocalUrl());
			values.put("serverUrl", message.getServerUrl());
			values.put("thumbnailLocal", message.getThumbnailLocal());
			values.put("thumbnailServer", message.getThumbnailServer());
			values.put("time", message.getTime());
			values.put("sendOK",message.sendOk);
			values.put("voiceTime",message.getVoiceTime());
			values.put("isShowTime",message.getIsShowTime());
			id = sqLite.insert("TABLE_MESSAGE", null, values);
			closeDB(sqLite);
		}
		return id;
	}
	
	/**
	 * 第一次登陆做重置App时用
	 */
	public void insert(String fromId ){
		// A null or empty fromId writes nothing.
		synchronized (dbHelper) {
			if("".equals(fromId) || fromId == null){
				
			}else{
				sqLite = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("userId", fromId);
				// Writes a fixed welcome message with messageId "-1", type 1 and text content, so
				// a fresh chat is not empty.
				values.put("messageId", "-1");
				values.put("type", 1);
				values.put("contentType", "0");
				values.put("text", "欢迎来到星河广场，我们将竭诚为您服务！");
				values.put("localUrl", "");
				values.put("serverUrl", "");
				values.put("thumbnailLocal", "");
				values.put("thumbnailServer", "");
				values.put("time", "0");
				values.put("receiverHeadUrl", "");
				
				sqLite.insert("TABLE_MESSAGE", null, values);
				closeDB(sqLite);
			}
		}
	}
	
	/**
	 * Unlike insert(HistoryComplaintBean), this writes no storeId.
	 */
	public long insertNew(HistoryComplaintBean message){
		long id = -1;
		synchronized (dbHelper) {
			sqLite = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", message.getUserId());
			values.put("messageId", message.getMessgaeId());
			values.put("type", message.getType());
			values.put("contentType", message.getContentType());
			values.put("text", message.getText());
			values.put("localUrl", message.getLocalUrl());
			values.put("serverUrl", message.getServerUrl());
			values.put("thumbnailLocal", message.getThumbnailLocal());
			values.put("thumbnailServer", message.getThumbnailServer());
			values.put("time", message.getTime());
			values.put("sendOK",message.sendOk);
			values.put("voiceTime",message.getVoiceTime());
			values.put("isShowTime",message.getIsShowTime());
			id = sqLite.insert("TABLE_MESSAGE", null, values);
			closeDB(sqLite);
		}
		return id;
	}
	
	/**
	 * 根据id 修改是否显示时间
	 */
	public int update(HistoryComplaintBean bean)
	{
		int id = -1;
		synchronized (dbHelper) {
			sqLite = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("isShowTime", bean.getIsShowTime());
			id = sqLite.update("TABLE_MESSAGE", values, "id=?", new String[]{bean.id});
			closeDB(sqLite);
		}
		return id;
	}
	
	/**
	 * Changes only the time column of the row with the bean's local id and returns the number of
	 * rows changed.
	 */
	public int updateTime(HistoryComplaintBean bean)
	{
		int id = -1;
		synchronized (dbHelper) {
			sqLite = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("time", bean.getTime());
			id = sqLite.update("TABLE_MESSAGE", values, "id=?", new String[]{bean.id});
			closeDB(sqLite);
		}
		return id;
	}

	// 不存在则插入，已存在则更新

	public long updateOrInsert(ArrayList<HistoryComplaintDocResponse> list,String storeId) {
		long id = -1;
		Cursor cursor = null;
		synchronized (dbHelper) {
			try {
				sqLite = dbHelper.getWritableDatabase();
				for (int i = 0; i < list.size(); i++) {
					HistoryComplaintDocResponse complaintBeen = list.get(i);
					// Closes the previous item's cursor before querying the next one.
					if (cursor != null) {
						cursor.close();
					}
					cursor = sqLite.query("TABLE_MESSAGE", null,
							"messageId=?", new String[] { complaintBeen.getmId() },
							null, null, null);
					// A messageId with no row is inserted with server values; a known one gets its
					// time and server URLs refreshed and sendOK set to "0".
					if (cursor.getCount() < 1) {
						ContentValues values = getValuesByContentType(complaintBeen,storeId);
						id = sqLite.insert("TABLE_MESSAGE", null, values);
					} else {
						ContentValues values = new ContentValues();
						values.put("time", complaintBeen.getTime());
						values.put("sendOK","0");
						if("1".equals(complaintBeen.getContentType()) ){
							values.put("serverUrl", complaintBeen.getImageL());
							values.put("thumbnailServer", complaintBeen.getImageS());
						}else if("2".equals(complaintBeen.getContentType())){
							values.put("serverUrl", complaintBeen.getVoice());
						}
						// The update runs once for each matching row, and each run rewrites every
						// row with that messageId.
						while (cursor.moveToNext()) {
							id = sqLite.update("TABLE_MESSAGE", values,
									"messageId=?",new String[] { complaintBeen.getmId() });
						}
					}
				}
			}
			catch (Exception e){
			}
			finally {
				if(cursor != null){
					cursor.close();
				}
				closeDB(sqLite);
			}
		}
		return id;
	}
	

	public void updateSendOK(String id,String sendOk)
	{
		synchronized (dbHelper) {
			sqLite = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// SQLite matches column names case-insensitively, so "sendOk" is the same column as
			// "sendOK" elsewhere.
			values.put("sendOk", sendOk);
			sqLite.update("TABLE_MESSAGE", values, "id=?", new String[]{id});
			closeDB(sqLite);
		}
	}
	
	/**
	 * Gives a row its server messageId, time and send state, matching it by local id.
	 */
	public void updateMessageId(String id , String messageId ,String time ,String isSendOk)
	{
		synchronized (dbHelper) {
			sqLite = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("messageId", messageId);
			values.put("time", time);
			values.put("sendOK", isSendOk);
			sqLite.update("TABLE_MESSAGE", values, "id=?", new String[]{id});
			closeDB(sqLite);
		}
	}
	
	public void updateVoiceTime(String id , String filePath , int time )
	{
		synchronized (dbHelper) {
			sqLite = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("localUrl", filePath);
			// The voice duration is stored as text, e.g. 12 becomes "12".
			values.put("voiceTime", time+"");
			sqLite.update("TABLE_MESSAGE", values, "id=?", new String[]{id});
			closeDB(sqLite);
		}
	}

	/**
	 * Builds a row from a server response for the current user in the given store.
	 */
	private ContentValues getValuesByContentType(HistoryComplaintDocResponse bean,String storeId){
		ContentValues values = new ContentValues();
		values.put("userId", Global.getUserId(context));
		values.put("storeId",storeId);
		values.put("messageId", bean.getmId());
		values.put("type", bean.getType());
		values.put("contentType", bean.getContentType());
		values.put("text", bean.getText());
		// serverUrl holds the large image for contentType "1" and the voice file for "2"; any
		// other type leaves it unset.
		if(bean.getContentType() != null && bean.getContentType().equals("1")){
			values.put("serverUrl", bean.getImageL());
		}
		else if(bean.getContentType() != null && bean.getContentType().equals("2")){
			values.put("serverUrl", bean.getVoice());
		}
		values.put("thumbnailServer", bean.getImageS());
		values.put("time", bean.getTime());
		//本地字段填默认值
		values.put("localUrl", "");
		values.put("thumbnailLocal", "");
		values.put("sendOK","0");
		values.put("voiceTime","");
		values.put("isShowTime","");
		return values;
	}

	private ContentValues getValues(HistoryComplaintBean message){
		ContentValues values = new ContentValues();
		values.put("userId", message.getUserId());
		values.put("messageId", message.getMessgaeId());
		values.put("type", message.getType());
		values.put("contentType", message.getContentType());
		values.put("text", message.getText());
		values.put("localUrl", message.getLocalUrl());
		values.put("serverUrl", message.getServerUrl());
		values.put("thumbnailLocal", message.getThumbnailLocal());
		values.put("thumbnailServer", message.getThumbnailServer());
		values.put("time", message.getTime());
		values.put("sendOK",message.sendOk);
		values.put("voiceTime",message.getVoiceTime());
		values.put("isShowTime",message.getIsShowTime());
		return values;
	}
	
	/**
	 * Reads the row the cursor points at, so the caller must position the cursor first.
	 */
	private HistoryComplaintBean reflectFromCursor(Cursor cursor){
		HistoryComplaintBean messageBean = new HistoryComplaintBean();
		messageBean.id = cursor.getString(cursor.getColumnIndex("id"));
		messageBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
		messageBean.setStoreId(cursor.getString(cursor.getColumnIndex("storeId")));
		messageBean.setMessgaeId(cursor.getString(cursor.getColumnIndex("messageId")));
		messageBean.setType(cursor.getString(cursor.getColumnIndex("type")));
		messageBean.setContentType(cursor.getString(cursor.getColumnIndex("contentType")));
		messageBean.setText(cursor.getString(cursor.getColumnIndex("text")));
		messageBean.setLocalUrl(cursor.getString(cursor.getColumnIndex("localUrl")));
		messageBean.setServerUrl(cursor.getString(cursor.getColumnIndex("serverUrl")));
		messageBean.setThumbnailLocal(cursor.getString(cursor.getColumnIndex("thumbnailLocal")));
		messageBean.setThumbnailServer(cursor.getString(cursor.getColumnIndex("thumbnailServer")));
		messageBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
		messageBean.setVoiceTime(cursor.getString(cursor.getColumnIndex("voiceTime")));
		messageBean.setIsShowTime(cursor.getString(cursor.getColumnIndex("isShowTime")));
		messageBean.sendOk = cursor.getString(cursor.getColumnIndex("sendOK"));
		return messageBean;
	}
	
	private void closeDB(SQLiteDatabase db){
		if(db != null && db.isOpen())
			db.close();
	}
}
