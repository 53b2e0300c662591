/*
 * Keeps a shopping cart in OUTLET_TABLE, one row per product code per store and user, with the
 * quantity held as a string in t_number. Adding a code already in that store's cart for that user
 * raises its quantity by one instead of inserting. The connection opens in the constructor and
 * stays shared until closeDB.
 */
package com.dorvalix.cloudcentral.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvalix.cloudcentral.bean.OutletDetail;
import com.dorvalix.cloudcentral.bean.OutletDetailTable;
import com.dorvalix.cloudcentral.util.CMLog;

import java.util.ArrayList;

public class OutletCartDao {
	private SQLiteDatabase db;

	public OutletCartDao(Context context) {
		DBHelper dbHelper = new DBHelper(context);
		db = dbHelper.getWritableDatabase();
	}
	/**
	 * Sets t_number on every row with this store and code, whatever the user, and returns the
	 * count of rows changed.
	 */
	public int updateOutletCartProduct(String number,String storeId,String code){
		
		ContentValues values = new ContentValues();
		values.put("t_number", number);
		return db.update("OUTLET_TABLE", values, "t_storeId"
				+"=? and "+"t_code"+"=?", new String[]{storeId,code});
		
	}
	/**
	 * Returns the new row id, or -1 when the insert fails. When the code is merged instead, it
	 * returns the number of rows updated, not a row id.
	 */
	public long addOutletCartProduct(String userId ,String storeId,String num,String number,OutletDetail outlet){
		
		long record;
		ContentValues values = new ContentValues();
		values.put("t_userid", userId);
		values.put("t_num", num);
		values.put("t_storeId", storeId);
		values.put("t_code", outlet.getCode());
		values.put("t_name", outlet.getName());
		values.put("t_brand", outlet.getBrand());
		values.put("t_h_num", outlet.getNum());
		values.put("t_format", outlet.getFormat());
		values.put("t_color", outlet.getColor());
		values.put("t_price", outlet.getPrice());
		values.put("t_dNum", outlet.getdNum());
		values.put("t_number", number);
		// The current cart for this store and user is read first so a repeated code can be found.
		ArrayList<OutletDetailTable> details = getAllOutletCartProductByStore(storeId, userId);
		boolean same = false;
		int position = -1;
		// The loop has no break, so when several rows share the code, position ends at the last
		// one.
		for (int i = 0; i < details.size(); i++) {
			if(outlet.getCode().equals(details.get(i).getCode())){
				same = true;
				position = i;
			}
		}
		// an existing item with the same code gets its quantity raised instead of a new row
		if(same && position!=-1){
			// Example: an existing row with t_number "2" is updated to "3". The number argument is
			// ignored on this path. A t_number that is not an integer string makes parseInt throw
			// NumberFormatException.
			record=updateOutletCartProduct(
					(Integer.parseInt(details.get(position).getTnumber())+1)+"",
					details.get(position).getStoreId(),
					details.get(position).getCode());
		}else{
			record = db.insert("OUTLET_TABLE", null, values);
		}
		return record;

	}
	/**
	 * Deletes matching rows for every user and returns how many were removed.
	 */
	public int removeOutletCartProductByStoreAndCode(String storeId,String code){
		return db.delete("OUTLET_TABLE", "t_storeId"+"=? and "
						+"t_code"+"=?",
				new String[]{storeId,code});
	}
	/**
	 * Empties the cart for a store across all users.
	 */
	public int removeOutletCartProductByStore(String storeId){
		return db.delete("OUTLET_TABLE", "t_storeId"+"=?",
				new String[]{storeId});
	}

	public ArrayList<OutletDetailTable> getAllOutletCartProductByStore(String storeId,String userId) {
		Cursor c = null;
		ArrayList<OutletDetailTable> outletDetails = null;
		String SQL = "select * from OUTLET_TABLE where t_storeId=? and t_userid=?";
		// The ""+storeId concatenation turns a null storeId into the string "null", so the query
		// matches nothing rather than binding null.
		c = db.rawQuery(SQL, new String[]{""+storeId,userId});
		if (null != c) {
			outletDetails = new ArrayList<OutletDetailTable>();
			while (c.moveToNext()) {
				OutletDetailTable loulet = new OutletDetailTable();
				loulet.settNo(c
						.getInt(c.getColumnIndex("_id")));
				loulet.settUserNum(
				c.getString(c.getColumnIndex("t_userid")));
				loulet.setTnum(c.getString(c
						.getColumnIndex("t_num")));
				loulet.setStoreId(c.getString(c
						.getColumnIndex("t_storeId")));
				loulet.setCode(c.getString(c
						.getColumnIndex("t_code")));
				loulet.setName(c.getString(c
						.getColumnIndex("t_name")));
				loulet.setBrand(c.getString(c
						.getColumnIndex("t_brand")));
				loulet.setNum(c.getString(c
						.getColumnIndex("t_h_num")));
				loulet.setFormat(c.getString(c
						.getColumnIndex("t_format")));
				loulet.setColor(c.getString(c
						.getColumnIndex("t_color")));
				loulet.setPrice(c.getString(c
						.getColumnIndex("t_price")));
				loulet.setdNum(c.getString(c
						.getColumnIndex("t_dNum")));
				loulet.setTnumber(c.getString(c
						.getColumnIndex("t_number")));
				
				outletDetails.add(loulet);
			}
			CMLog.i("info", "查询数据库指定门店所有数据");
			c.close();
		}
		return outletDetails;
	}

	/**
	 * Reads every cart row, with no store or user filter, using the same mapping as
	 * getAllOutletCartProductByStore.
	 */
	public ArrayList<OutletDetailTable> getAllOutletCartProduct() {
		Cursor c = null;
		ArrayList<OutletDetailTable> outletDetails = null;
		String SQL = "select * from OUTLET_TABLE";
		c = db.rawQuery(SQL, null);
		if (null != c) {
			outletDetails = new ArrayList<OutletDetailTable>();
			while (c.moveToNext()) {
				OutletDetailTable loulet = new OutletDetailTable();
				loulet.settNo(c
						.getInt(c.getColumnIndex("_id")));
				loulet.settUserNum(
				c.getString(c.getColumnIndex("t_userid")));
				loulet.setTnum(c.getString(c
						.getColumnIndex("t_num")));
				loulet.setStoreId(c.getString(c
						.getColumnIndex("t_storeId")));
				loulet.setCode(c.getString(c
						.getColumnIndex("t_code")));
				loulet.setName(c.getString(c
						.getColumnIndex("t_name")));
				loulet.setBrand(c.getString(c
						.getColumnIndex("t_brand")));
				loulet.setNum(c.getString(c
						.getColumnIndex("t_h_num")));
				loulet.setFormat(c.getString(c
						.getColumnIndex("t_format")));
				loulet.setColor(c.getString(c
						.getColumnIndex("t_color")));
				loulet.setPrice(c.getString(c
						.getColumnIndex("t_price")));
				loulet.setdNum(c.getString(c
						.getColumnIndex("t_dNum")));
				loulet.setTnumber(c.getString(c
						.getColumnIndex("t_number")));
				
				outletDetails.add(loulet);
			}
			CMLog.i("info", "查询数据库所有数据");
			c.close();
		}
		return outletDetails;
	}

	/**
	 * Closes the shared connection; this instance is unusable afterwards.
	 */
	public void closeDB() {
		db.close();
	}
}
