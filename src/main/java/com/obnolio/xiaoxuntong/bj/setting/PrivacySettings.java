/*
 * Per-user privacy flags (add me, search me, look me) held in a singleton and stored in
 * privacy_info_table by userId. The constructor reads nothing, so callers must call load to pull
 * the current user's row. save updates that row, or inserts one when none exists.
 */
package com.obnolio.xiaoxuntong.bj.setting;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;

public class PrivacySettings {
	private int addMeFlag;

	private int searchMeFlag;

	private int lookMeFlag;

	private static PrivacySettings instance;

	private SQLiteDatabase database;

	private static long userId;

	private PrivacySettings() {
		super();

		addMeFlag = 0;
		searchMeFlag = 0;
		lookMeFlag = 0;

		database = null;

		database = AppDatabaseHelper.getDatabase();

	}

	public static PrivacySettings getInstance() {
		if (instance == null) {
			instance = new PrivacySettings();
		}

		// Refreshed on every call after creation, so load and save target the session user current
		// at the last getInstance. The flags are not reloaded by this.
		userId = UserFileCache.getInstance().getUserSession().getUserId();

		return instance;
	}

	private Object[] buildArgs() {
		// Four values matching the insert column order, with numbers as strings.
		String[] args = { "" + userId, "" + addMeFlag, "" + searchMeFlag,
				"" + lookMeFlag };

		return args;
	}

	public int getAddMeFlag() {
		return addMeFlag;
	}

	public void setAddMeFlag(int addMeFlag) {
		this.addMeFlag = addMeFlag;
	}

	public void setLookMeFlag(int lookMeFlag) {
		this.lookMeFlag = lookMeFlag;
	}

	public int getLookMeFlag() {
		return lookMeFlag;
	}

	public void setSearchMeFlag(int searchMeFlag) {
		this.searchMeFlag = searchMeFlag;
	}

	public int getSearchMeFlag() {
		return searchMeFlag;
	}

	/**
	 * 载入该用户的参数配置。
	 */
	public void load() {
		Cursor cursor = database.rawQuery(
				"select * from privacy_info_table where userId=?",
				new String[] { "" + userId });
		if (cursor == null) {
			return;
		}
		// Positions 1 to 3 are read in insert column order. With no row the flags stay as they
		// are; with several, the last wins.
		while (cursor.moveToNext()) {
			this.addMeFlag = cursor.getInt(1);
			this.searchMeFlag = cursor.getInt(2);
			this.lookMeFlag = cursor.getInt(3);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 插入默认参数.
	 */
	public void insert() {
		database
				.execSQL(
						"insert into privacy_info_table(userId, add_me_flag, search_me_flag, look_me_flag) values(?,?,?,?)",
						buildArgs());
	}

	/**
	 * Drops the singleton and zeroes the static userId and the flags. The next getInstance makes a
	 * new instance and sets userId again.
	 */
	public void reset() {
		instance = null;
		userId = 0;
		addMeFlag = 0;
		searchMeFlag = 0;
		lookMeFlag = 0;
	}

	/**
	 * 保存更新配置.
	 */
	public void save() {
		Cursor cursor = database.rawQuery(
				"select * from privacy_info_table where userId=?",
				new String[] { "" + userId });

		if (cursor != null && cursor.getCount() != 0) {
			ContentValues values = new ContentValues();
			values.put("add_me_flag", addMeFlag);
			values.put("search_me_flag", searchMeFlag);
			values.put("look_me_flag", lookMeFlag);

			database.update("privacy_info_table", values, "userId=?",
					new String[] { "" + userId });
		} else {
			insert();
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
