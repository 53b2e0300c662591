/*
 * Opens a separate, prebuilt SQLite file holding province, city and area tables on demand, and
 * answers lookups over it. getDb opens the file and keeps the handle in the process-wide instance
 * returned by getInstance. If the file is missing, getDb first copies it out of the app's raw
 * resources. The query methods read that stored handle directly, so getDb must have succeeded
 * before they are called. They return cursors the caller must close, except getId, which closes
 * its own.
 */
package com.dorvalix.cloudcentral.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvalix.cloudcentral.CCApplication;
import com.dorvalix.cloudcentral.R;
import com.dorvalix.cloudcentral.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbController {
	public static final String PACKAGE_NAME = "com.dorvalix.cloudcentral";
	public static final String DB_NAME = "messagedatabase.db";
	private static DbController instance;
	private SQLiteDatabase db;
	private final int BUFFER_SIZE = 1024;
	private File file = null;

	public DbController() {
	}

	public synchronized static DbController getInstance() {
		if (instance == null) {
			instance = new DbController();
		}
		return instance;
	}

	/**
	 * Reuses the open handle; only when db is missing or closed does it repeat the existence check and open the file again.
	 */
	public SQLiteDatabase getDb() {
		if (db == null || !db.isOpen()) {
			initializeDataBase((FileUtil.getDatabasePath(CCApplication.ccApplication) + "/" + DB_NAME));
		}
		return db;
	}

	/**
	 * Errors are printed or ignored rather than thrown, so after a failure db keeps its earlier
	 * value, which may be null.
	 */
	public void initializeDataBase(String filePath) {
		try {
			file = new File(filePath);
			if (!file.exists()) {
				// copy the bundled database out of the raw resources on first use
				InputStream is = CCApplication.ccApplication.getResources().openRawResource(R.raw.messagedatabase);
				FileOutputStream fos = null;
				boolean copied = false;
				try {
					fos = new FileOutputStream(filePath);
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					// read returns -1 at end of stream, which ends the loop.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
						fos.flush();
					}
					fos.close();
					fos = null;
					copied = true;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ignored) {
						}
					}
					// A copy that did not finish is deleted, so the next call copies again instead
					// of opening a truncated file.
					if (!copied) {
						file.delete();
					}
					is.close();
				}
			}
			db = SQLiteDatabase.openOrCreateDatabase(filePath, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
	}

	public void closeDatabase() {
		if (db != null) {
			db.close();
		}
	}

	public Cursor selectProvince() {

		Cursor c = db.rawQuery("select * from  hat_province", null);
		return c;

	}

	public Cursor selectCity(String provinceid) {
		Cursor c = db.rawQuery("select * from hat_city  where father = ? ", new String[] { provinceid });
		return c;

	}

	public Cursor selectArea(String cityid) {
		Cursor c = db.rawQuery("select * from hat_area  where father = ? ", new String[] { cityid });
		return c;

	}

	/**
	 * tag picks the lookup. 0 returns the _id of the first row with provinceid, 1 returns the
	 * zero-based position of cityid among the cities of provinceid, and 2 returns that of areaid
	 * among the areas of cityid. With cities A, B, C and cityid B, tag 1 gives 1. A miss or any
	 * other tag gives 0, the same as a match at position 0.
	 */
	public int getId(String provinceid, String cityid, String areaid, String table, int tag) {
		int id = 0;
		Cursor cs = null;
		try {
			if (tag == 0) {
				cs = db.rawQuery("select  *  from " + table + "  where provinceid = ? ", new String[] { provinceid });
				if (cs.moveToNext()) {
					id = cs.getInt(cs.getColumnIndex("_id"));
				}
			} else if (tag == 1) {
				cs = db.rawQuery("select  *  from " + table + "  where   father  = ? ", new String[] { provinceid });
				while (cs.moveToNext()) {
					String str1 = cs.getString(cs.getColumnIndex("cityid"));
					if (cityid.equals(str1)) {
						id = cs.getPosition();
						break;
					}
				}
			} else if (tag == 2) {
				cs = db.rawQuery("select  *  from " + table + "  where father = ? ", new String[] { cityid });
				while (cs.moveToNext()) {
					String str2 = cs.getString(cs.getColumnIndex("areaid"));
					if (areaid.equals(str2)) {
						id = cs.getPosition();
						break;
					}
				}
			}
		} finally {
			if (cs != null) {
				cs.close();
			}
		}

		return id;
	}

}
