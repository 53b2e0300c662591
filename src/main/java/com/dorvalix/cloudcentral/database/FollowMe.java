/*
 * Stores which stores a user follows, as (USERID, STOREID) rows in the FOLLOW_ME table, behind one
 * shared instance. Each method opens the database through the helper, does one query or write, and
 * closes it again in a finally block, so no connection stays open between calls. Lookup, insert
 * and delete methods catch and drop every exception: a failed lookup yields false, an empty list
 * or an empty string, and a failed write leaves the table unchanged. The db field is reassigned by
 * each call rather than kept open between them.
 */
package com.dorvalix.cloudcentral.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class FollowMe {

    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;
    private static FollowMe followMe = null;

    private FollowMe(Context context)
    {
        this.context = context;
        // dbHelper is an instance field that has just been created, so this check is always true
        // and a helper is built for each new instance.
        if(dbHelper == null)
        {
            dbHelper = new DBHelper(context);
        }
    }

    /**
     * Only the first call builds the instance, so the context passed to later calls is ignored.
     */
    public static FollowMe getInstance(Context context){
        if(followMe==null){
            followMe = new FollowMe(context);
        }
        return followMe;
    }

    /**
     * @return
     *          false 没有被查到
     *
     *          true  被查到了
     */
    public boolean queryStores(String userid, String STOREID) {
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Fetches every follow row for the user and matches the store id in Java instead of in
            // the WHERE clause; the first match returns true at once.
            cursor = db.query("FOLLOW_ME", null,"USERID = ?",  new String[]{userid} ,null, null, null );
            while (cursor.moveToNext()) {
                String storeid=cursor.getString(cursor.getColumnIndex("storeid"));
                // Calling equals on the argument means a null STOREID throws, which the catch
                // turns into a false result.
                if(STOREID.equals(storeid)){
                    if(cursor != null)
                        cursor.close();
                    closeDB(db);
                    return true;
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            if(cursor != null)
                cursor.close();
            closeDB(db);
        }
        return false;
    }


    /**
     * Returns the distinct store ids from all users' rows, in the order they are first read.
     */
    public List<String> queryStroces(){
        List<String> list=new ArrayList<String>();
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query("FOLLOW_ME", new String[]{"storeid"},null,null,null, null, null );
            while (cursor.moveToNext()) {
                // Only the first copy of each id is added; for rows with storeid 3, 7, 3 the
                // result is [3, 7].
                if(!list.contains(cursor.getString(cursor.getColumnIndex("storeid")))){
                    list.add(cursor.getString(cursor.getColumnIndex("storeid")));
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            if(cursor != null)
                cursor.close();
            closeDB(db);
        }
        return list;
    }
    
    /**
    *@Description: 根据user_id查询对应的门店id，以";"拼接
    */
    public String queryStroces(String user_id){
        StringBuilder storeIds=new StringBuilder();
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query("FOLLOW_ME", new String[]{"storeid"}, "userid=?",new String[]{user_id},null, null, null );
            while (cursor.moveToNext()) {
            	// Each id gets an ST_ prefix and a trailing separator: ids 5 and 9 give
            	// "ST_5;ST_9;".
            	storeIds.append("ST_"+cursor.getString(cursor.getColumnIndex("storeid"))+";");
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            if(cursor != null)
                cursor.close();
            closeDB(db);
        }
        // Drops the final ";" so the example above becomes "ST_5;ST_9"; with no rows the builder
        // is empty and "" is returned.
        if (storeIds.length() > 1) {
        	storeIds.delete(storeIds.length()-1,storeIds.length());
        }
        return storeIds.toString();
    }

    public void saveStore(String userid,String STOREID){
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("USERID",userid);
            values.put("STOREID",STOREID);
            long isInsert = db.insert("FOLLOW_ME",null, values);
            // insert returns -1 on failure, and then the transaction is not marked successful, so
            // endTransaction rolls it back.
            if(isInsert > -1) {
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {

        }
        finally {
            db.endTransaction();
            closeDB(db);
        }
    }



    public void deleteStore(String userid,String STOREID){
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("USERID",userid);
            values.put("STOREID",STOREID);
            // Removes only the one user/store pair; delete returns a count of zero or more, so the
            // commit happens whenever it returns normally.
            long isInsert = db.delete("FOLLOW_ME", "userid=? and storeid=?", new String[]{userid,STOREID});
            if(isInsert > -1) {
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {

        }
        finally {
            db.endTransaction();
            closeDB(db);
        }
    }



    public void deleteStore(String userid ){
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("USERID",userid);
            // Removes every store the user follows.
            long isInsert = db.delete("FOLLOW_ME", "userid=?", new String[]{userid});
            if(isInsert > -1) {
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {

        }
        finally {
            db.endTransaction();
            closeDB(db);
        }
    }


    /**
     * Closes only a database that is still open, so it can be called from finally blocks without a
     * second close failing.
     */
    private void closeDB(SQLiteDatabase db){
        if(db != null && db.isOpen())
            db.close();
    }

}
