/*
 * Keeps the current user's sync sessions in a singleton, mirroring rows of
 * message_sync_session_table. loadSessions replaces the in-memory list from the database, callers
 * change it through findSession and removeSession, and saveSessions writes the whole list back in
 * one transaction. getSessionByTopic, deleteSession, updateTopicId2 and clearSessions work on the
 * table directly, so the list and the table can differ until one of them is synced.
 */
package com.obnolio.xiaoxuntong.bj.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class SyncSessionManager {

	private static SyncSessionManager instance = null;
	private List<SyncSession> sessions = null;
	private SQLiteDatabase database = null;
	/**
	 * pending is public and is not used by any method here.
	 */
	public int pending = 0;

	private SyncSessionManager() {
		sessions = new ArrayList<>();
		database = AppDatabaseHelper.getDatabase();

	}

	/**
	 * The instance is created lazily on the first call, and its constructor takes the database
	 * from AppDatabaseHelper at that moment.
	 */
	public static SyncSessionManager getInstance() {
		if (instance == null) {
			instance = new SyncSessionManager();
		}
		return instance;
	}

	/**
	 * Searches only the in-memory list and returns the first session that matches both index and
	 * type. It returns null when nothing matches, which includes any call before loadSessions.
	 */
	public SyncSession findSession(int index, byte type) {
		for (int i = 0; i < sessions.size(); i++) {
			SyncSession session = sessions.get(i);
			if (session.getIndex() == index && session.getType() == type) {
				return session;
			}
		}
		return null;
	}

	public SyncSession getSessionByTopic(long userId, long topicId) {
		LogUtils2.logWarning("dcc", "getSessionByTopic userId=" + userId + ", topicId=" + topicId);
		// A topic id of zero or less returns null without querying the table.
		if (topicId <= 0)
			return null;
		Cursor cursor = database.rawQuery("select * from message_sync_session_table where userId=? and message_sync_session_topic_id=?", new String[] { "" + userId, "" + topicId });
		if (cursor != null) {
			SyncSession syncSession = null;
			// Only the first matching row is used. Members are filled from MessageManager's
			// conversation for that topic when one exists and otherwise stay null. No matching row
			// gives null.
			while (cursor.moveToNext()) {
				// Columns are read by position: 1 is the index, 2 is the type stored as text and
				// parsed with Byte.parseByte, and 3 is the topic id. Reordering the table's
				// columns would break these reads.
				int index = cursor.getInt(1);
				byte type = Byte.parseByte(cursor.getString(2));
				LogUtils2.logWarning("dcc", "getSessionByTopic sessionIndex=" + index + ", sessionType=" + type);
				syncSession = new SyncSession(index, type, topicId, userId);
				Conversation conversation = MessageManager.getInstance().findTopicById(topicId);
				if (conversation != null) {
					syncSession.setMembers(conversation.getMemberIds());
				}
				break;
			}
			cursor.close();
			return syncSession;
		}
		return null;
	}

	public void loadSessions(long userId) {
		Cursor cursor = database.rawQuery("select * from message_sync_session_table where userId=?", new String[] { "" + userId });
		if (cursor != null) {
			// The list is cleared only when a cursor is returned, and is then refilled entirely
			// from the rows for this user.
			sessions.clear();
			while (cursor.moveToNext()) {
				int index = cursor.getInt(1);
				byte type = Byte.parseByte(cursor.getString(2));
				long topicId = cursor.getLong(3);
				SyncSession syncSession = new SyncSession(index, type, topicId, userId);
				sessions.add(syncSession);
			}
			cursor.close();
		}
	}

	public void deleteSession(SyncSession session) {
		// Deletes from the table only and leaves the in-memory list alone. Call removeSession as
		// well to keep the two in step.
		database.execSQL("delete from message_sync_session_table where userId=? and message_sync_session_index=? and message_sync_session_type=? and message_sync_session_topic_id=?",
				new String[] { "" + session.getUserId(), "" + session.getIndex(), "" + session.getType(), "" + session.getTopicId() });
	}

	public List<SyncSession> getSessions() {
		return sessions;
	}

	/**
	 * Works on memory only. The loop breaks right after removing, so the for-each iterator is
	 * never advanced over a changed list, which would throw ConcurrentModificationException.
	 */
	public void removeSession(SyncSession session) {
		for (SyncSession s : sessions) {
			if (session.getIndex() == s.getIndex() && session.getType() == s.getType()) {
				sessions.remove(s);
				break;
			}
		}
	}

	public void clearSessions() {
		LogUtils2.logWarning("dcc", "resetSyncSession");
		// The user id comes from UserFileCache's current session. All of that user's rows and the
		// whole in-memory list are cleared.
		long userId = UserFileCache.getInstance().getUserSession().getUserId();
		if (database != null) {
			LogUtils2.logWarning("dcc", "clear session db");
			database.execSQL("delete from message_sync_session_table where userId=?", new String[] { "" + userId });
		}
		if (sessions != null) {
			sessions.clear();
		}
	}

	/**
	 * Rewrites only the topic id of the row that matches user, index and type. If no such row
	 * exists, nothing is inserted.
	 */
	public void updateTopicId2(SyncSession session) {
		LogUtils2.logWarning("dcc", "updateTopicId()");
		ContentValues values = new ContentValues();
		values.put("message_sync_session_topic_id", session.getTopicId());
		database.update("message_sync_session_table", values, "userId=? and message_sync_session_index=? and message_sync_session_type=?",
				new String[] { session.getUserId() + "", session.getIndex() + "", session.getType() + "" });
	}

	public void saveSessions() {
		final SQLiteDatabase db = database;
		database.beginTransaction();
		for (int i = 0; i < sessions.size(); i++) {
			SyncSession session = sessions.get(i);
			ContentValues values = new ContentValues();
			// The key joins user, index and type, so user 42, index 3, type 1 gives "42_3_1".
			// replace inserts the row, or replaces it when it conflicts with a uniqueness rule on
			// the table.
			values.put("message_sync_session_key", session.getUserId() + "_" + session.getIndex() + "_" + session.getType());
			values.put("userId", Long.valueOf(session.getUserId()));
			values.put("message_sync_session_index", Integer.valueOf(session.getIndex()));
			values.put("message_sync_session_type", Byte.valueOf(session.getType()));
			values.put("message_sync_session_topic_id", Long.valueOf(session.getTopicId()));
			db.replace("message_sync_session_table", null, values);
		}
		// The writes are committed only because setTransactionSuccessful is called before
		// endTransaction.
		database.setTransactionSuccessful();
		database.endTransaction();
	}
}
