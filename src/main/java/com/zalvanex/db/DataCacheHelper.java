/*
 * Opens a key/value cache database file in the app cache directory and makes sure its datacache
 * table exists. getInstance keeps one helper. The constructor opens the file directly and falls
 * back to the helper's own database when that fails. close shuts both and clears the instance, so
 * the next getInstance reopens it.
 */
package com.zalvanex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalvanex.storage.CacheDirectory;

public class DataCacheHelper extends SQLiteOpenHelper {

	String tag = "DataCacheSqliteHelper";
	private SQLiteDatabase database;
	private static int databaseVersion = 1;

	public static DataCacheHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DataCacheHelper.class) {
				if (instance == null) {
					instance = new DataCacheHelper(context);
				}
			}
		}
		return instance;
	}

	private DataCacheHelper(Context context) {
		super(context, "datacache.db", null, databaseVersion);


		try {

			database = SQLiteDatabase.openOrCreateDatabase(CacheDirectory.getCachePath() + "datacache.db", null);

			// A directly opened file keeps version 0 because nothing sets it, so this runs on
			// every open; IF NOT EXISTS makes the repeat harmless.
			if (database.getVersion() < databaseVersion) {
				createTable(database);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback database is managed by SQLiteOpenHelper, which calls onCreate or
			// onUpgrade to build the table.
			database = getWritableDatabase();
		}

		Log.e(tag, "open database=" + database);
	}

	void createTable(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("CREATE TABLE IF NOT EXISTS datacache (_key varchar, _value varchar, _time varchar)");
		}
	}

	@Override
	public void close() {
		super.close();
		if (database != null) {
			database.close();
		}
		instance = null;
	}

	private static volatile DataCacheHelper instance;

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e(tag, "onCreate");
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e(tag, "onUpgrade");
		createTable(db);
	}

}
