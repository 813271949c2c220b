/*
 * Per-user general settings (message filter flag, two tone choices, a reminder window, and font
 * size and name) held in one in-memory singleton and mirrored in a general_info_table row keyed by
 * userId. getInstance refreshes the static userId from the session on every call, and the first
 * call's constructor either loads that user's row or inserts one with the defaults. Callers change
 * fields through setters and then call save, which updates the row or inserts it when missing.
 * previewEnabled and vibrateEnabled live only in memory; none of the SQL here reads or writes
 * them.
 */
package com.obnolio.xiaoxuntong.bj.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

public class GeneralInfoSettings {
	private int filterMsgFlag;

	private int tone1Pos;

	private String tone1Name;

	private String tone1Uri;

	private int tone2Pos;

	private String tone2Name;

	private String tone2Uri;

	private int allDayRemindFlag;

	private String remindStartTime;

	private String remindEndTime;

	private int fontSizePos;

	private String fontName;

	private static GeneralInfoSettings instance;

	private boolean previewEnabled;

	private boolean vibrateEnabled;

	private SQLiteDatabase database;

	/**
	 * Static and shared by all queries. getInstance sets it before the instance exists, since the
	 * constructor already queries with it.
	 */
	private static long userId;

	private GeneralInfoSettings() {
		super();
		filterMsgFlag = 0;
		tone1Pos = 0;
		tone1Name = "";
		tone1Uri = "";
		tone2Pos = 0;
		tone2Name = "";
		tone2Uri = "";
		allDayRemindFlag =0;
		remindStartTime = "08:00";
		remindEndTime = "20:00";
		fontSizePos = 1;
		fontName = "";
		previewEnabled = false;
		vibrateEnabled = false;

		database = null;

		database = AppDatabaseHelper.getDatabase();
		
		// A user with no row gets one written straight away from the defaults above, so later save
		// calls can update it.
		if (countRecords() > 0){
			load();
		}
		else{
			insert();
		}
	}

	public static GeneralInfoSettings getInstance() {
		// Updated on every call even when the instance already exists. Later load, save and
		// countRecords calls therefore use the current session user, while the fields keep
		// whatever was loaded earlier until load runs again.
		userId = UserFileCache.getInstance().getUserSession().getUserId();
		if (instance == null) {
			instance = new GeneralInfoSettings();
		}

		return instance;
	}

	private Object[] buildArgs() {
		// Thirteen values in the same order as the insert column list. Numbers become strings by
		// concatenation, e.g. fontSizePos 1 becomes "1".
		String[] args = { "" + userId, "" + filterMsgFlag, "" + tone1Pos,
				tone1Name, tone1Uri, "" + tone2Pos, tone2Name, tone2Uri,
			"" + allDayRemindFlag, remindStartTime, remindEndTime,
				"" + fontSizePos, fontName };
		
		return args;
	}

	public int getAllDayRemindFlag() {
		return allDayRemindFlag;
	}

	public void setAllDayRemindFlag(int allDayRemindFlag) {
		this.allDayRemindFlag = allDayRemindFlag;
	}
	
	public void applyFontSize(Context context, TextView msgTextview){
		if (msgTextview == null || context == null){
			return;
		}
		// Positions map to styles: 2 is big, 1 is middle and 0 is small. Any other value returns
		// without touching the view, as do null arguments.
		int id = -1;
		if (fontSizePos == 2){
			id = Style.MsgFontBig;
		}
		else if (fontSizePos == 1){
			id = Style.MsgFontMiddle;
		}
		else if (fontSizePos == 0){
			id = Style.MsgFontSmall;
		}
		else{
			return ;
		}
		
		msgTextview.setTextAppearance(context, id);
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setPreviewEnabled(boolean preview) {
		this.previewEnabled = preview;
	}

	public int countRecords() {
		Cursor cursor = database.rawQuery(
				"select * from general_info_table where userId=?",
				new String[] { "" + userId });
		int cnt = 0;
		if (cursor != null) {
			// Every row for the user counts. A null cursor counts as zero and makes the
			// constructor insert.
			cnt = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return cnt;
	}

	public void setFilterMsgFlag(int filterMsgFlag) {
		this.filterMsgFlag = filterMsgFlag;
	}

	public void setRemindEndTime(String remindEndTime) {
		this.remindEndTime = remindEndTime;
	}

	public void setVibrateEnabled(boolean vibrate) {
		this.vibrateEnabled = vibrate;
	}

	public int getFilterMsgFlag() {
		return filterMsgFlag;
	}

	public void setFontSizePos(int posFontSize) {
		this.fontSizePos = posFontSize;
	}

	public void setRemindStartTime(String remindStartTime) {
		this.remindStartTime = remindStartTime;
	}

	public String getFontName() {
		return fontName;
	}

	public void setTone1Pos(int tone1Pos) {
		this.tone1Pos = tone1Pos;
	}

	public void setTone1Name(String tone1Name) {
		this.tone1Name = tone1Name;
	}

	public int getFontSizePos() {
		return fontSizePos;
	}

	public void setTone1Uri(String tone1Uri) {
		this.tone1Uri = tone1Uri;
	}

	public void setTone2Pos(int tone2Pos) {
		this.tone2Pos = tone2Pos;
	}

	public void setTone2Name(String tone2Name) {
		this.tone2Name = tone2Name;
	}

	public String getRemindEndTime() {
		return remindEndTime;
	}

	public void setTone2Uri(String tone2Uri) {
		this.tone2Uri = tone2Uri;
	}

	public String getRemindStartTime() {
		return remindStartTime;
	}

	public String getTone1Name() {
		return tone1Name;
	}

	public int getTone1Pos() {
		return tone1Pos;
	}

	public String getTone1Uri() {
		return tone1Uri;
	}

	public String getTone2Name() {
		return tone2Name;
	}

	public int getTone2Pos() {
		return tone2Pos;
	}

	public String getTone2Uri() {
		return tone2Uri;
	}

	/**
	 * 
	 * 载入该用户的参数配置。
	 */
	public void load() {
		Cursor cursor = database.rawQuery(
				"select * from general_info_table where userId=?",
				new String[] { "" + userId });
		if (cursor == null) {
			return;
		}
		// Reads by position, 1 through 12 in the order of the insert column list, leaving out
		// position 0. If several rows match, the last one wins; with none, the fields keep their
		// current values.
		while (cursor.moveToNext()) {
			this.filterMsgFlag = cursor.getInt(1);
			LogUtils2.logWarning("dcc=", "filterMsgFlag=" + filterMsgFlag);
			this.tone1Pos = cursor.getInt(2);
			this.tone1Name = cursor.getString(3);
			this.tone1Uri = cursor.getString(4);
			this.tone2Pos = cursor.getInt(5);
			this.tone2Name = cursor.getString(6);
			this.tone2Uri = cursor.getString(7);
			this.allDayRemindFlag = cursor.getInt(8);
			this.remindStartTime = cursor.getString(9);
			this.remindEndTime = cursor.getString(10);
			this.fontSizePos = cursor.getInt(11);
			LogUtils2.logWarning("dcc=", "fontSizePos=" + fontSizePos);
			this.fontName = cursor.getString(12);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 插入默认参数.
	 */
	public void insert() {
		// Writes the current field values, so from the constructor it stores the defaults and from
		// save it stores whatever the setters set.
		database
				.execSQL(
						"insert into general_info_table(userId, filter_msg_flag, tone1_pos, tone1_name, tone1_uri, tone2_pos, tone2_name, tone2_uri, all_day_remind_flag, remind_start_time, remind_end_time, font_size_pos, font_name) "
								+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
						buildArgs());
	}

	public boolean isPreviewEnabled() {
		return previewEnabled;
	}

	public boolean isVibrateEnabled() {
		return vibrateEnabled;
	}

	/**
	 * Clears the fields and drops the singleton, so the next getInstance builds and loads a fresh
	 * one. Callers still holding this object keep the reset values. The reminder end here is
	 * 23:00, while the constructor starts with 20:00.
	 */
	public void reset() {
		filterMsgFlag = 0;
		tone1Pos = 0;
		tone1Name = "";
		tone1Uri = "";
		tone2Pos = 0;
		tone2Name = "";
		tone2Uri = "";
		allDayRemindFlag = 0;
		remindStartTime = "08:00";
		remindEndTime = "23:00";
		fontSizePos = 1;
		fontName = "";
		previewEnabled = false;
		vibrateEnabled = false;
		instance = null;
	}

	/**
	 * 保存更新配置.
	 */
	public void save() {
		LogUtils2.logWarning("saveData", "userId=" + userId);
		Cursor cursor = database.rawQuery(
				"select * from general_info_table where userId=?",
				new String[] { "" + userId });

		// Updates when the user already has a row, otherwise inserts one with the current values.
		if (cursor != null && cursor.getCount() != 0) {
			ContentValues values = new ContentValues();
			values.put("filter_msg_flag", filterMsgFlag);
			values.put("tone1_pos", tone1Pos);
			values.put("tone1_name", tone1Name);
			values.put("tone1_uri", tone1Uri);
			values.put("tone2_pos", tone2Pos);
			values.put("tone2_name", tone2Name);
			values.put("tone2_uri", tone2Uri);
			values.put("all_day_remind_flag", allDayRemindFlag);
			values.put("remind_start_time", remindStartTime);
			values.put("remind_end_time", remindEndTime);
			values.put("font_size_pos", fontSizePos);
			values.put("font_name", fontName);

			database.update("general_info_table", values, "userId=?",
					new String[] { "" + userId });
		} else {
			LogUtils2.logWarning("saveData", "cursor.getCount()="
				+ cursor.getCount());
			insert();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

}
