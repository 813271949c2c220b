/*
 * Loads and saves the current user's forum list in forum_table of the app database and keeps the
 * loaded rows as ForumItem objects in one shared instance. getInstance copies the user id from the
 * session on every call, and each query and save uses that copy. Callers should therefore get the
 * instance again after the session user changes. loadForums replaces the in-memory list from the
 * table, and saveForums writes each listed item back.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class ForumDao {
	    /**
	     * Stays 0 until getInstance first runs; read by every query and save below.
	     */
	    private static long currentUserId = 0;
		private List<ForumItem> forums = null;
		private SQLiteDatabase database = null;
		
		private ForumDao(){
			this.forums = new ArrayList<ForumItem>();
			this.database = AppDatabaseHelper.getDatabase();

		}
		
		/**
		 * Static and run on the database passed in, it takes the user id straight from the
		 * session, not from currentUserId.
		 */
		public static void deleteForumsForUser (SQLiteDatabase db){
			db.execSQL("delete from forum_table where userId=?", 
						new String[]{""+UserFileCache.getInstance().getUserSession().getUserId()});
		}
		
		private static ForumDao instance = null;
		
		public static ForumDao getInstance(){
			if (instance == null ) {
				instance = new ForumDao();
			}
			currentUserId = UserFileCache.getInstance().getUserSession().getUserId();
			return instance;
		}
		
		/**
		 * Reads column index 8 of each matching row and keeps the last value seen; returns null
		 * when no row matches.
		 */
		public String getBackgroundLocalPath(long forumId)
		{
			String backgroundImageLocalPath = null;
			Cursor cursor = this.database.rawQuery("select * from forum_table " +
        			"where userId=? and forum_id=? order by forum_id asc",
        			new String[]{"" + currentUserId,  "" + forumId});
        	
        	if (cursor != null ) {
        		while(cursor.moveToNext()){
					backgroundImageLocalPath = cursor.getString(8);
        			LogUtils2.logWarning("dcc", "backgroundImageLocalPath="+backgroundImageLocalPath);
        		}
        		cursor.close();
        	}
        	
        	return backgroundImageLocalPath;
		}
		
		public List<ForumItem> getForums(){
			return forums;
		}
		
		/**
		 * Searches only the in-memory list, so it finds nothing until loadForums has run; returns
		 * null when the id is absent.
		 */
		public ForumItem findForum(long forumId){
			for (ForumItem item :forums) {
				if (item.getForumId() == forumId ) {
					return item;
				}
			}
			
			return null;
		}
		
		public void loadForums(){
			Cursor cursor = this.database.rawQuery("select * from forum_table " +
        			"where userId=? order by forum_id asc",
        			new String[]{""+currentUserId});
        	
        	// Cleared before reading so a reload does not duplicate items; the list is emptied
        	// even when the cursor is null.
        	this.forums.clear();
        	if (cursor != null ) {
        		while(cursor.moveToNext()){
        			// Columns are read by position 0 to 9, so this depends on forum_table's column
        			// order matching these indexes.
        			long rowId = cursor.getLong(0);
        			long forumId = cursor.getLong(1);
        			String forumName = cursor.getString(2);
        			long lastSpeakerId = cursor.getLong(3);
        			String lastSpeakerName = cursor.getString(4);
        			String lastSpeakerUrl = cursor.getString(5);
        			String lastContent = cursor.getString(6);
        			String backgroundImage = cursor.getString(7);
        			LogUtils2.logWarning("dcc", "backgroundImageUrl="+backgroundImage);
        			String backgroundImageLocalPath = cursor.getString(8);
        			LogUtils2.logWarning("dcc", "backgroundImageLocalPath="+backgroundImageLocalPath);
        			int role = cursor.getInt(9);
        		    ForumItem info =  new ForumItem(rowId, forumId, forumName, lastSpeakerId, lastSpeakerName,
        				    lastSpeakerUrl, lastContent, backgroundImage, backgroundImageLocalPath,  role);
        		    this.forums.add(info);
        		}
        		cursor.close();
        	}
		}
		
		/**
		 * SQLiteDatabase.replace deletes any row that conflicts on a unique or primary key before
		 * it inserts, so whether an existing row is overwritten depends on the table's
		 * constraints. The row id is not written.
		 */
		public void saveForums(){
			for (int i = 0 ; i < this.forums.size(); i++) {
				ForumItem info = forums.get(i);
        		ContentValues args = new ContentValues();
        		args.put("userId", currentUserId);
        		args.put("forum_id", info.getForumId());
        		args.put("forum_name", info.getForumName());
        		args.put("forum_last_speaker_id", info.getLastSpeakerId());
        		args.put("forum_last_speaker_name", info.getLastSpeakerName());
        		args.put("forum_last_speaker_url", info.getLastSpeakerUrl());
        		args.put("forum_last_content", info.getLastContent());
        		args.put("forum_background", info.getBackgroundImage());
        		LogUtils2.logWarning("dcc", "info.getBackgroundImage()="+info.getBackgroundImage());
        		args.put("forum_background_local_path", info.getBackgroundImageLocalPath());
        		args.put("forum_role",  info.getRole());
        		
        		this.database.replace("forum_table", null, args);
			}
		}
	}
