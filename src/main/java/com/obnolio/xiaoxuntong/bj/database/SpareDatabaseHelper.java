/*
 * Offers the same cached accessor pattern as AppDatabaseHelper, with empty create and upgrade
 * hooks: getDatabase yields null while the static AppDatabaseHelper reference is null, and
 * otherwise opens that helper's database once and caches it.
 */
package com.obnolio.xiaoxuntong.bj.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SpareDatabaseHelper extends SQLiteOpenHelper implements DatabaseMarker {

	private static AppDatabaseHelper instance                = null;
	private static SQLiteDatabase    database                = null;
	
	protected SpareDatabaseHelper() {
		super(null, null, 0, null);
	}
	
	public static SQLiteDatabase getDatabase() {
		if (instance == null) {
			return null;
		}
		if (database == null) {
			database = instance.getReadableDatabase();
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
