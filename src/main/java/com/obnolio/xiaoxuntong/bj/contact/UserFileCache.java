/*
 * Lays out per-user storage: a lazily created shared instance holds the current user session, and
 * each path is the app storage root plus "User_<id>" plus a subfolder. attachDatabase loads the
 * user, and the path getters, ensureDirectories and deleteUserInfo then act on that id.
 * ensureDirectories builds the tree for a positive id and then prunes the video folder by
 * modification time. reset drops the shared instance, so the next getInstance starts with a new
 * session.
 */
package com.obnolio.xiaoxuntong.bj.contact;

import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserFileCache {

	private static UserFileCache instance = null;

	public boolean enabled = false;

	private UserInfo2 userSession = new UserInfo2();
	
	private boolean attached = false;

	private UserFileCache() {
	}

	public static UserFileCache getInstance() {
		if (instance == null) {
			instance = new UserFileCache();
		}
		return instance;
	}

	/**
	 * Sorts ascending by the size field, which deleteOldestFiles fills with lastModified times, so
	 * the earliest-modified file comes first.
	 */
	public class ModifiedTimeComparator implements Comparator<FileEntry> {
		@Override
		public int compare(FileEntry lhs, FileEntry rhs) {
			return Long.compare(lhs.size, rhs.size);
		}
	}

	// Once the video directory holds 50 or more files, the ten oldest are deleted.
	private void deleteOldestFiles() {
	
		String videoDir = getVideoDir();
		File cacheDir = new File(videoDir);
		// listFiles gives null for a missing or unreadable folder; the list then stays empty and
		// nothing is deleted.
		File[] files = cacheDir.listFiles(new CacheFileFilter(this));
		List<FileEntry> files2 = new ArrayList<>();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; ++i) {
				FileEntry entry = new FileEntry();
				entry.name = files[i].getName();
				entry.size = files[i].lastModified();
				files2.add(entry);
			}
		}
		Collections.sort(files2, new ModifiedTimeComparator());
		// Example: 53 entries sort oldest first, indices 0 to 9 are removed and 43 remain; at 49
		// entries nothing happens.
		if (files2.size() >= 50) {
			for (int i = 0; i < 10; ++i) {
				// The video path already ends with a separator, so appending the bare name yields
				// the full path.
				File file = new File(videoDir + files2.get(i).name);
				if (file.exists()) {
					file.delete();
				}
			}
		}
		
	}

	public void deleteUserInfo() {
		// Needs AppDatabaseHelper.openDatabase to have run first, or getDatabase returns null;
		// every row with this userId is removed.
		AppDatabaseHelper.getDatabase().execSQL("delete from user_info_table where userId=? ", new String[] { "" + userSession.getUserId() });
	}
	
	public void attachDatabase(SQLiteDatabase db) {
		userSession.loadUser(db);
		attached = true;
	}

	public String getAudioDir() {
		// An id of -1 means no user is loaded; null is returned and callers must handle it.
		if (userSession.getUserId() != -1) {
			return CommonUtil2.getAppStorageDir() + "User_" + userSession.getUserId()
					+ File.separator + "audio" + File.separator;
		} else {
			return null;
		}
	}

	public String getAvatarDir() {
		if (userSession.getUserId() != -1) {
			return CommonUtil2.getAppStorageDir() + "User_" + userSession.getUserId()
					+ File.separator + "avatar" + File.separator;
		} else {
			return null;
		}
	}

	public String getCacheDir() {
		if (userSession.getUserId() != -1) {
			return CommonUtil2.getAppStorageDir() + "User_" + userSession.getUserId()
					+ File.separator + "cache" + File.separator;
		} else {
			return null;
		}
	}

	public String getMyselfAvatarDir() {
		if (userSession.getUserId() != -1) {
			return getAvatarDir() + "myself" + File.separator;
		} else {
			return null;
		}
	}

	/**
	 * The forum paths skip the -1 check and end without a separator, so with id -1 they still
	 * return a User_-1 path.
	 */
	public String getForumAvatarDir() {
		return CommonUtil2.getAppStorageDir() + "User_" + userSession.getUserId()
				+ File.separator + "forum" + File.separator + "avatar";
	}

	public String getForumDir() {
		return CommonUtil2.getAppStorageDir() + "User_" + userSession.getUserId()
				+ File.separator + "forum";
	}

	public String getForumPicDir() {
		return CommonUtil2.getAppStorageDir() + "User_" + userSession.getUserId()
				+ File.separator + "forum" + File.separator + "pic";
	}

	public String getForumUploadDir() {
		return CommonUtil2.getAppStorageDir() + "User_" + userSession.getUserId()
				+ File.separator + "forum" + File.separator + "upload";
	}

	public String getPicDir() {
		if (userSession.getUserId() != -1) {
			return CommonUtil2.getAppStorageDir() + "User_" + userSession.getUserId()
					+ File.separator + "pic" + File.separator;
		} else {
			return null;
		}
	}

	public String getUserDir() {
		if (userSession.getUserId() != -1) {
			return CommonUtil2.getAppStorageDir() + "User_" + userSession.getUserId()
					+ File.separator;
		} else {
			return null;
		}
	}

	public UserInfo2 getUserSession() {
		return userSession;
	}

	public String getVideoDir() {
		// Tests > 0, unlike the != -1 getters: an id of 0 or less falls back to a shared
		// User_/video/ folder, so this never returns null.
		if (userSession.getUserId() > 0) {
			return CommonUtil2.getAppStorageDir() + "User_" + userSession.getUserId() + File.separator + "video" + File.separator;
		} else {
			return CommonUtil2.getAppStorageDir() + "User_" + File.separator + "video" + File.separator;
		}
	}

	public void ensureDirectories() {
		// Only positive ids get a tree; such ids pass every != -1 check, so none of the getters
		// below returns null.
		if (userSession.getUserId() > 0) {
			if (CommonUtil2.ensureDirectoryExists(CommonUtil2.getAppStorageDir())) {
				CommonUtil2.ensureDirectoryExists(getUserDir());
				CommonUtil2.ensureDirectoryExists(getAudioDir());
				CommonUtil2.ensureDirectoryExists(getVideoDir());
				CommonUtil2.ensureDirectoryExists(getPicDir());
				CommonUtil2.ensureDirectoryExists(getAvatarDir());
				CommonUtil2.ensureDirectoryExists(getMyselfAvatarDir());
				CommonUtil2.ensureDirectoryExists(getForumDir());
				CommonUtil2.ensureDirectoryExists(getForumPicDir());
				CommonUtil2.ensureDirectoryExists(getForumAvatarDir());
				CommonUtil2.ensureDirectoryExists(getForumUploadDir());
				CommonUtil2.ensureDirectoryExists(getCacheDir());
				// Pruning comes last, after the video folder has been ensured.
				deleteOldestFiles();
			}
		}
	}

	public void reset() {
		// Clears only the static reference; code that still holds the old instance keeps its
		// session.
		instance = null;
	}

}
