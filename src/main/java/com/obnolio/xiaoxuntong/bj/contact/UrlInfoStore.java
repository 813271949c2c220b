/*
 * Keeps a single UrlInfo in memory and mirrors it to tab_url_info_table in the database from
 * AppDatabaseHelper. The one instance is created on the first getInstance call, and the
 * constructor loads the stored row at once, so the database must be ready by then. Callers change
 * the returned UrlInfo and then call saveUrlInfo.
 */
package com.obnolio.xiaoxuntong.bj.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;

public class UrlInfoStore 
{
	private static UrlInfoStore instance = null;

	private SQLiteDatabase database = null;

	private UrlInfo urlInfo = new UrlInfo();

	private UrlInfoStore() {
		database = AppDatabaseHelper.getDatabase();
		loadUrlInfo();
	}

	/**
	 * Lazy creation: the first call opens the database and loads the row, and later calls return
	 * that same instance.
	 */
	public static UrlInfoStore getInstance() {
		if (instance == null) {
			instance = new UrlInfoStore();
		}
		return instance;
	}

	public UrlInfo getUrlInfo() {
		return this.urlInfo;
	}
	
	// loads the first stored row of URL settings
	public UrlInfo loadUrlInfo() {
		String sql = "select * from tab_url_info_table";
		String[] selectionArgs = null;

		// Columns are read by position 0 to 4, so the table's column order must be row id and then
		// url_1 to url_4.
		Cursor result = database.rawQuery(sql, selectionArgs);
		if (null != result) {
			// With an empty table nothing is copied and urlInfo keeps its earlier values, which
			// are nulls on first load.
			if( result.moveToNext() ) {
				urlInfo.setRowId(result.getInt(0));
				urlInfo.setUrl1(result.getString(1));
				urlInfo.setUrl2(result.getString(2));
				urlInfo.setUrl3(result.getString(3));
				urlInfo.setUrl4(result.getString(4));
			}
			result.close();
		}
		
		return this.urlInfo;
	}
	
	public void saveUrlInfo() {
		ContentValues value = new ContentValues();
		
		// row_id is always written as 0 and not as the loaded rowId, so every save targets the
		// same row.
		value.put("row_id", 0);
		value.put("url_1", urlInfo.getUrl1());
		value.put("url_2", urlInfo.getUrl2());
		value.put("url_3", urlInfo.getUrl3());
		value.put("url_4", urlInfo.getUrl4());
		
		database.replace("tab_url_info_table", null, value);
	}

}
