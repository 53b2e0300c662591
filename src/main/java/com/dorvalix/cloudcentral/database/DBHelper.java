/*
 * Defines the schema of the app's main SQLite database and creates and migrates it through
 * SQLiteOpenHelper. Each table name is a public constant used by the DAO classes and is paired
 * with a private CREATE statement. onCreate runs all ten statements for a fresh install. The
 * framework calls onUpgrade when the stored version is below DATABASE_VERSION, and that method
 * also deletes a file named DbController.DB_NAME under FileUtil.getSDPath.
 */
package com.dorvalix.cloudcentral.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.util.FileUtil;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "cloudcentral";
	/**
	 * Raising this number makes the framework call onUpgrade on existing installs, and each new
	 * step needs a matching case there.
	 */
	private static final int DATABASE_VERSION = 6;
	public static final String USER_TABLE_NAME = "TABLE_CARD";
	/**
	 * USERID is an INTEGER PRIMARY KEY, so it doubles as the rowid, and a second insert for the
	 * same user is rejected.
	 */
	private static final String CARD_TABLE_CREATE =
			"CREATE TABLE " +
					USER_TABLE_NAME +
					"(" +
					"USERID" +
					" INTEGER PRIMARY KEY" +
					", " +
					"STATUS" +
					" TEXT" +
					", " +
					"CARDNO" +
					" TEXT" +
					", " +
					"CARDNUM" +
					" TEXT" +
					", " +
					"CRMUSERID" +
					" TEXT" +
					", " +
					"CRMUSERNAME" +
					" TEXT" +
					", " +
					"CARDTYPE" +
					" TEXT" +
					", " +
					"LEVEL" +
					" TEXT" +
					", " +
					"STIME" +
					" TEXT" +
					", " +
					"ETIME" +
					" TEXT" +
					", " +
					"CREATESTORE" +
					" TEXT" +
					")";
	public static final String TABLE_INTEGRAL = "TABLE_INTEGRAL";
	/**
	 * Rows here have their own autoincrement key, so one user can hold many shop rows.
	 */
	private static final String CARD_INTEGRAL_CREATE = "CREATE TABLE " +
			TABLE_INTEGRAL +
			"(" +
			"_id" +
			" " +
			"integer primary key autoincrement" +
			"," +
			"USERID" +
			" INTEGER" +
			", " +
			"ID" +
			" TEXT" +
			", " +
			"NAME" +
			" TEXT" +
			", " +
			"INTEGRAL" +
			" TEXT" +
			")";
	// 购物车线下门店表OUTLET_TABLE
	public static final String SHOPPING_CART_OUTLET_TABLE = "OUTLET_TABLE";
	private static final String SHOPPING_CART_OUTLET_TABLE_CREATE = "create table if not exists "
			+ SHOPPING_CART_OUTLET_TABLE
			+ "(_id integer primary key autoincrement,t_userid text not null,t_num text not null,t_storeId text not null,t_number text not null,"
			+ "t_code text not null,t_name text not null,t_brand text not null,t_h_num text not null,t_format text not null,t_color text not null,"
			+ "t_price text not null,t_dNum text not null)";

	// 我的消息表MY_SMS_TABLE
	public static final String MY_SMS_NEWS_TABLE = "MY_SMS_TABLE";
	private static final String MY_SMS = "create table if not exists "
			+ MY_SMS_NEWS_TABLE
			+ "(_id integer primary key autoincrement,s_userid text not null,s_storeId text not null,s_type text not null,s_content text not null,s_read text not null,s_from text,s_extPara text,s_id integer,s_time text not null)";

	// 我的关注表FOLLOW_ME
	public static final String FOLLOW_ME_TABLE = "FOLLOW_ME";
	/**
	 * Has no key or constraint, so the same user and store pair can be stored more than once.
	 */
	private static final String FOLLOW_ME = "create table if not exists "
			+ FOLLOW_ME_TABLE
			+ "(userid text, storeid text)";

	// SOMEPRAISE
	public static final String SOME_PRAISE_TABLE = "TABLE_SOMEPRAISE";
	private static final String SOMEPRAISE_TABLE_CREATE = "CREATE TABLE "
			+ SOME_PRAISE_TABLE
			+ "(_id integer primary key autoincrement"
			+ ",praiseid TEXT"
			+ ")";

	// GROUP_INFO
	public static final String GROUP_INOF_TABLE = "TABLE_GROUP_INFO";
	private static final String GROUP_INFO_CREATE = "CREATE TABLE " + GROUP_INOF_TABLE + "(" +
			"_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
			"USERID" + " TEXT" + ", " +
			"NICKNAME" + " TEXT" + ", " +
			"IMAGEURL" + " TEXT" + ", " +
			"DESC" + " TEXT" +
			")";

	// 新消息表
	public static final String TABLE_MESSAGE_TABLE = "TABLE_MESSAGE";
	private static final String TABLE_MESSAGE = "create table if not exists " + TABLE_MESSAGE_TABLE + "(id integer primary key autoincrement" + ",userId text not null" + ",storeId text" + ",messageId text" + ",type text not null" + ",contentType text not null" + ",text text" + ",localUrl text" + ",serverUrl text" + ",thumbnailLocal text" + ",thumbnailServer text" + ",time text not null" + ",sendOK text" + ",voiceTime text" + ",isShowTime text" + ")";

	public static final String TABLE_TIME_TABLE = "TABLE_TIME";
	private static final String TABLE_TIME = "create table if not exists " + TABLE_TIME_TABLE + "(id integer primary key autoincrement" + ",storeId text" + ",userId text not null" + ",time text" + ")";

	//投诉消息提示数量表
	public static final String TABLE_COMPLAINT_TIPS_TABLE = "TABLE_COMPLAINT_TIPS";
	/**
	 * Both counters are stored as text, and ComplaintTips.query parses them as integers.
	 */
	private static final String COMPLAINT_TIPS = "create table if not exists " + TABLE_COMPLAINT_TIPS_TABLE + "(" +
			"id integer primary key autoincrement" + "," +
			"userId text not null" + "," + //用户Id
			"storeId text not null" + "," + //门店Id
			"time text" + "," + //服务端的当前时间
			"sum_num text" + "," + //数量
			"read_num text" +
			")";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database has no schema yet. No table here references another, so the
	 * order of the statements does not matter.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CARD_TABLE_CREATE);
		db.execSQL(CARD_INTEGRAL_CREATE);
		db.execSQL(SHOPPING_CART_OUTLET_TABLE_CREATE);
		db.execSQL(MY_SMS);
		db.execSQL(FOLLOW_ME);
		db.execSQL(SOMEPRAISE_TABLE_CREATE);
		db.execSQL(GROUP_INFO_CREATE);
		db.execSQL(TABLE_MESSAGE);
		db.execSQL(TABLE_TIME);
		db.execSQL(COMPLAINT_TIPS);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The file is removed before any schema change, on every upgrade path, whatever the old
		// version.
		File file = new File(FileUtil.getSDPath(CCApplication.ccApplication) + "/" + DbController.DB_NAME);
		if (file.exists() && file.isFile()) {
			file.delete();//删除 数据库文件
		}
		// Cases fall through on purpose, and each step raises oldVersion by one when it succeeds.
		// For example, upgrading from 4 to 6 creates the complaint tips table, moves oldVersion to
		// 5, then rebuilds the message table.
		switch (oldVersion) {//修改数据库
		case 1:
		case 2:
		case 3:
			// Versions 1 to 3 are not migrated: every table is dropped and onCreate rebuilds the
			// current schema, discarding all stored data, so no later step is needed.
			db.execSQL("drop table if exists " + USER_TABLE_NAME);
			db.execSQL("drop table if exists " + TABLE_INTEGRAL);
			db.execSQL("drop table if exists " + SHOPPING_CART_OUTLET_TABLE);
			db.execSQL("drop table if exists " + MY_SMS_NEWS_TABLE);
			db.execSQL("drop table if exists " + FOLLOW_ME_TABLE);
			db.execSQL("drop table if exists " + SOME_PRAISE_TABLE);
			db.execSQL("drop table if exists " + GROUP_INOF_TABLE);
			db.execSQL("drop table if exists " + TABLE_MESSAGE_TABLE);
			db.execSQL("drop table if exists " + TABLE_TIME_TABLE);
			db.execSQL("drop table if exists " + TABLE_COMPLAINT_TIPS_TABLE);
			onCreate(db);
			break;
		case 4:
			db.beginTransaction();
			try {
				// An exception is swallowed and leaves oldVersion at 4, so the check below ends
				// the upgrade instead of running step 5.
				db.execSQL(COMPLAINT_TIPS);
				oldVersion++;
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
			// only continue to the next step when this one went through
			if (oldVersion != 5) {
				break;
			}
		case 5:
			db.beginTransaction();
			try {
				// The old message table is dropped rather than copied, so stored messages are
				// lost.
				db.execSQL("drop table if exists " + MY_SMS_NEWS_TABLE);
				db.execSQL(MY_SMS);
				oldVersion++;
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
		// Reached only by falling through from step 5, which is the last step.
		default:
		}
	}
}
