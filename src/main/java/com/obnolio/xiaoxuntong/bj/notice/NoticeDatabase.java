/*
 * Singleton that holds the shared SQLiteDatabase handle taken from AppDatabaseHelper and
 * implements the DatabaseMarker interface.
 */
package com.obnolio.xiaoxuntong.bj.notice;

import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;

/**
 * 通知数据库处理类
 *
 */
public class NoticeDatabase implements DatabaseMarker
{
	private static NoticeDatabase instance = null;
	
	private SQLiteDatabase database = null;
	
	
	/**
	 * The handle is fetched once, when the first getInstance call builds the instance.
	 */
	private NoticeDatabase()
	{	
		database = AppDatabaseHelper.getDatabase();
	}
	
	
	public static NoticeDatabase getInstance()
	{
		if (instance == null)
		{
			instance = new NoticeDatabase();
		}
		
		return instance;
	}
}
