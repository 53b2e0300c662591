/*
 * Records praise ids in TABLE_SOMEPRAISE and checks whether an id is present. Each call opens the
 * database through DBHelper and closes it in its finally block, so the shared db field holds a
 * connection only while a call runs.
 */
package com.dorvalix.cloudcentral.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class IsSomePraiseDAO {

	private Context context;

	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public IsSomePraiseDAO(Context context) {
		this.context = context;
		dbHelper = new DBHelper(context);
	}
	
	public long saveId(String id) {
		try {
			db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("praiseid", id);
			return db.insert("TABLE_SOMEPRAISE", null, values);

		} catch (Exception e) {
			return -1;
		}finally{
			closeDB();
		}
	}
	
    /**
     * Returns true only when a stored row equals id exactly. No match, or any exception (including
     * a failed open), leaves the result false.
     */
    public boolean queryId(String id){
    	Cursor cursor = null;
    	boolean flag = false;
	    try{
	    	db = dbHelper.getReadableDatabase();
	    	cursor = db.query(
	    			"TABLE_SOMEPRAISE",
	    			null,
	    			"praiseid = ?",
	    			new String[]{id}, 
	    			null, 
	    			null, 
	    			null, 
	    			null);
	    	while(cursor.moveToNext()){
	    		if(id.equals(cursor.getString(cursor.getColumnIndex("praiseid")))){
	    			flag = true;
	    			break;
	    		}
	    	}
	    	
	    }catch(Exception e){
	    }finally{
	    	if(cursor != null){
	    		cursor.close();
	    	}
	    	closeDB();
	    }
	    return flag;	
    }
	public void closeDB() {
		db.close();
	}
}
