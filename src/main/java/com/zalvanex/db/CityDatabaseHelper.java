/*
 * Keeps a SQLite database of cities and districts built from SQL scripts under assets/db, and
 * offers reads and bulk replacements of both tables. getInstance shares one helper whose
 * constructor opens the writable database. A first open runs onCreate, which executes citylist.sql
 * through runSqlScript. Queries map rows to CityInfo by column position. The replace methods
 * delete a table and reinsert a list in one transaction, stamping each row with
 * DateFormatter.getCurrentTime.
 */
package com.zalvanex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalvanex.city.CityInfo;
import com.zalvanex.util.DateFormatter;
import com.cydelio.model.CityBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityDatabaseHelper extends SQLiteOpenHelper {

	private Context context;
	/**
	 * Set by onUpgrade to the version the database had before upgrading; it stays -1 until an
	 * upgrade runs.
	 */
	public static int previousVersion = -1;

	private static volatile CityDatabaseHelper instance;

	/**
	 * Double-checked locking on the volatile instance lets concurrent callers share one helper;
	 * later calls ignore their context argument.
	 */
	public static CityDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (CityDatabaseHelper.class) {
				if (instance == null) {
					instance = new CityDatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	private SQLiteDatabase database;

	public CityDatabaseHelper(Context context) {
		super(context, "city.db", null, 1);
		// context must be assigned before getWritableDatabase, because a first open calls
		// onCreate, which reads assets through this context.
		this.context = context;
		database = getWritableDatabase();
	}

	// Runs an asset SQL script; a statement ends on a line ending with ';'
	private void runSqlScript(SQLiteDatabase db, String fileName) {
		BufferedReader reader = null;
		try {
			Log.d("CityAreaData", "路径:" + "db/" + fileName);
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("db/" + fileName)));

			String line;
			String buffer = "";
			// Lines accumulate in buffer until a line whose trimmed text ends with ';'. The joined
			// text then runs as one statement with every ';' removed. Text after the last such
			// line is never executed.
			while ((line = reader.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
			Log.e("CityAreaData-error", e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e("CityAreaData-error", e.toString());
				}
			}
		}
	}

	/**
	 * Returns the name of the last row whose code matches. It returns null when no row matches or
	 * the database is absent, and an empty string if the query throws.
	 */
	public String getCityName(String cityCode) {
		try {
			if (database != null) {
				String sql = "select * from city where code=?";
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(cityCode) });
				CityInfo cityInfo = new CityInfo();
				while (cursor.moveToNext()) {
					// Columns are read by position (0 id, 1 code, 2 name), so this depends on the
					// column order set by the asset scripts.
					cityInfo.setCityId(cursor.getInt(0));
					cityInfo.setCityCode(cursor.getString(1));
					cityInfo.setCityName(cursor.getString(2));
				}
				cursor.close();
				return cityInfo.getCityName();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return null;
	}

	/**
	 * Returns every city row in cursor order, or null if the database is absent or the query
	 * throws.
	 */
	public List<CityInfo> getAllCities() {
		try {
			if (database != null) {
				List<CityInfo> cityList = new ArrayList<CityInfo>();
				Cursor cursor = database.rawQuery("select * from city", null);

				while (cursor.moveToNext()) {
					CityInfo cityInfo = new CityInfo();
					cityInfo.setCityId(cursor.getInt(0));
					cityInfo.setCityCode(cursor.getString(1));
					cityInfo.setCityName(cursor.getString(2));
					cityList.add(cityInfo);
				}
				cursor.close();
				return cityList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void replaceCities(List<CityInfo> list) {
		// A null or empty list leaves the existing rows untouched.
		if (list == null || list.size() == 0) {
			return;
		}

		if (database != null) {
			database.beginTransaction();
			// The delete runs inside the transaction. If any insert throws, endTransaction runs
			// without setTransactionSuccessful, which rolls back the delete and the earlier
			// inserts and keeps the old rows.
			database.delete("city", null, null);

			try {
				ContentValues insertValues = new ContentValues();
				for (CityInfo city : list) {
					insertValues.clear();
					insertValues.put("id", city.getCityId());
					insertValues.put("code", city.getCityCode());
					insertValues.put("name", city.getCityName());
					insertValues.put("updatetime",DateFormatter.getCurrentTime());
					database.insert("city", null, insertValues);
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}
	}

	public List<CityInfo> getAllDistricts() {
		try {
			if (database != null) {
				List<CityInfo> cityList = new ArrayList<CityInfo>();
				Cursor cursor = database.rawQuery("select * from district", null);

				while (cursor.moveToNext()) {
					CityInfo cityInfo = new CityInfo();
					cityInfo.setCityId(cursor.getInt(0));
					cityInfo.setCityCode(cursor.getString(1));
					cityInfo.setCityName(cursor.getString(2));
					cityList.add(cityInfo);
				}
				cursor.close();
				return cityList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies area_id into code and area_name into name, then replaces the district table; items
	 * must not be null.
	 */
	public void saveDistricts(List<CityBean> items) {
		List<CityInfo> districts = new ArrayList<CityInfo>();
		for (int i = 0; i < items.size(); i++) {
			CityInfo cityInfo = new CityInfo();
			cityInfo.setCityCode(items.get(i).area_id);
			cityInfo.setCityName(items.get(i).area_name);
			districts.add(cityInfo);
		}
		replaceDistricts(districts);
	}

	public void replaceDistricts(List<CityInfo> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		if (database != null) {
			database.beginTransaction();
			database.delete("district", null, null);

			try {
				ContentValues insertValues = new ContentValues();
				for (CityInfo city : list) {
					insertValues.clear();
					// Unlike replaceCities, no id column is written, so a district row's id is
					// whatever the table schema supplies.
					insertValues.put("code", city.getCityCode());
					insertValues.put("name", city.getCityName());
					insertValues.put("updatetime",DateFormatter.getCurrentTime());
					database.insert("district", null, insertValues);
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("CityAreaData", "onCreate CityDatabase");
		runSqlScript(db, "citylist.sql");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			previousVersion = oldVersion;
			// Runs one script per version step; for example, old 1 and new 3 run update1_2.sql and
			// then update2_3.sql.
			int count = newVersion - oldVersion;
			for (int i = 0; i < count; i++) {
				runSqlScript(db, "update" + (oldVersion + i) + "_" + (oldVersion + i + 1) + ".sql");
			}
		}
	}
}
