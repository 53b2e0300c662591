/*
 * Stores a member card and its per-shop integral rows for the current user in two SQLite tables
 * through DBHelper, and reads them back. Every method keys rows by Global.getUserId(context). Each
 * method opens its own handle into the shared db field and closes it before returning, so calls
 * are self-contained but should not overlap on one instance. saveInfo and save_card_integral
 * insert rows, the two delete methods clear them, and queryUser rebuilds a GetVipInfoResponse with
 * its shop list.
 */
package com.dorvalix.cloudcentral.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvalix.cloudcentral.bean.GetVipInfoResponse;
import com.dorvalix.cloudcentral.bean.ShopIntegral;
import com.dorvalix.cloudcentral.constant.Global;

import java.util.ArrayList;
import java.util.List;

public class CardDAO {
	
	private Context context;
	private DBHelper dbHelper;
	/**
	 * Reassigned by every method, so it only holds the handle of the call in progress.
	 */
	private SQLiteDatabase db;
	public CardDAO(Context context) {
		this.context = context;
		this.dbHelper = new DBHelper(context);
	}
	/**
	 * 保存会员卡信息
	 * 
	 * @param info
	 */

	public void saveInfo(GetVipInfoResponse info) {
		// Writes the card row and all shop rows in one transaction, so they commit together at
		// setTransactionSuccessful. USERID is the card table's primary key, so the table keeps one
		// card row per user.
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		// 保存会员卡信息
		ContentValues values = new ContentValues();
		values.put("USERID", Global.getUserId(context));
		values.put("STATUS", info.getStatus());
		values.put("CARDNO", info.getCardNo());
		values.put("CARDNUM", info.getCardNum());
		values.put("CRMUSERID", info.getCrmUserId());
		values.put("CRMUSERNAME", info.getCrmUserName());
		values.put("CARDTYPE", info.getCardType());
		values.put("LEVEL", info.getLevel());
		values.put("STIME", info.getsTime());
		values.put("ETIME", info.geteTime());
		values.put("CREATESTORE", info.getCreateStore());
		db.insert(DBHelper.USER_TABLE_NAME, null, values);
		// A null or empty shop list stores only the card row.
		if (info.getShop()!=null&&info.getShop().size()>0) {
			for(ShopIntegral in:info.getShop())
			{
				ContentValues values1 = new ContentValues();
				values1.put("USERID", Global.getUserId(context));
				values1.put("ID", in.getId());
				values1.put("NAME", in.getName());
				values1.put("INTEGRAL", in.getIntegral());
				db.insert(DBHelper.TABLE_INTEGRAL, null, values1);
	
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		
		
	}
	
	
	/**
	 * Appends rows without removing existing ones, so calling it twice with the same list stores
	 * each entry twice; deleteCardIntegral must run first to replace a user's list.
	 */
	public void save_card_integral(List<ShopIntegral> list)
	{
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		
		for(ShopIntegral in:list)
		{
			ContentValues values1 = new ContentValues();
			values1.put("USERID", Global.getUserId(context));
			values1.put("ID", in.getId());
			values1.put("NAME", in.getName());
			values1.put("INTEGRAL", in.getIntegral());
			db.insert(DBHelper.TABLE_INTEGRAL, null, values1);

		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public void deleteCardIntegral() {
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		db.delete(DBHelper.TABLE_INTEGRAL, "USERID" + " = ?",
				new String[] { Global.getUserId(context)==null?"":Global.getUserId(context) });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Removes both the card row and the integral rows of the current user inside one transaction.
	 */
	public void deleteInsurance() {
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		db.delete(DBHelper.USER_TABLE_NAME, "USERID" + " = ?",
				new String[] { Global.getUserId(context)==null?"":Global.getUserId(context) });
		db.delete(DBHelper.TABLE_INTEGRAL, "USERID" + " = ?",
				new String[] { Global.getUserId(context)==null?"":Global.getUserId(context) });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}
	
	/**
	 * When no card row exists, the returned object is still non-null, but this method sets none of
	 * its fields and assigns no shop list.
	 */
	public GetVipInfoResponse queryUser() {
		GetVipInfoResponse user = new GetVipInfoResponse();
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(DBHelper.USER_TABLE_NAME, null, "USERID" + " = ?",
				new String[] { Global.getUserId(context)==null?"":Global.getUserId(context) }, null, null, null);
		while (cursor.moveToNext()) {
			user.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
			user.setCardNo(cursor.getString(cursor.getColumnIndex("CARDNO")));
			user.setCardNum(cursor.getString(cursor.getColumnIndex("CARDNUM")));
			user.setCrmUserId(cursor.getString(cursor.getColumnIndex("CRMUSERID")));
			user.setCrmUserName(cursor.getString(cursor.getColumnIndex("CRMUSERNAME")));
			user.setCardType(cursor.getString(cursor.getColumnIndex("CARDTYPE")));
			user.setLevel(cursor.getString(cursor.getColumnIndex("LEVEL")));
			user.setsTime(cursor.getString(cursor.getColumnIndex("STIME")));
			user.seteTime(cursor.getString(cursor.getColumnIndex("ETIME")));
			user.setCreateStore(cursor.getString(cursor.getColumnIndex("CREATESTORE")));
			
			// The integral rows are read only when a card row was found, and they are matched by
			// user id alone.
			Cursor c= db.query(DBHelper.TABLE_INTEGRAL, null, "USERID" + " = ?",
					new String[] { Global.getUserId(context)==null?"":Global.getUserId(context) }, null, null, null);
			ArrayList<ShopIntegral> integrals=new ArrayList<ShopIntegral>();
			while ( c.moveToNext()) {
				ShopIntegral in = new ShopIntegral();
				in.setId(c.getString(c.getColumnIndex("ID")));
				in.setName(c.getString(c.getColumnIndex("NAME")));
				in.setIntegral(c.getString(c.getColumnIndex("INTEGRAL")));
				integrals.add(in);
			}
			c.close();
			user.setShop(integrals);
		}
		cursor.close(); 
		db.close();
		return user;
	}

}
