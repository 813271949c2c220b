/*
 * Tracks unread new-topic notices. saveTopicNotice writes a row, the count methods read how many
 * rows are still at isread 0, and the mark methods set rows to 1. Every statement binds the
 * session user's id, which is looked up again on each call, so the rows belong to whoever is
 * signed in at that moment.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.microschool.protocol.ForumTopicResponse;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;

/**
 * The new-topic notices of the session user, kept in forum_notice_topic_table: one row per topic,
 * isread 0 until the topic's forum is opened.
 */
public class NoticeTopicCache {
    private static NoticeTopicCache instance;

    public static synchronized NoticeTopicCache getInstance() {
        if (instance == null) {
            instance = new NoticeTopicCache();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return AppDatabaseHelper.getDatabase();
    }

    private String userId() {
        return "" + UserFileCache.getInstance().getUserSession().getUserId();
    }

    /** Stores a pushed new-topic notice, unread. */
    public void saveTopicNotice(ForumTopicResponse notice) {
        // replace into overwrites a row that clashes on a unique key, so a repeated push for the
        // same topic comes back as unread instead of failing.
        db().execSQL("replace into forum_notice_topic_table(userId, forum_id, forum_notice_topic_id, forum_notice_topic_isread)"
                + " values(?,?,?,0)", new Object[]{userId(), notice.forumID, notice.topicID});
    }

    /**
     * The base query already keeps only this user's unread rows. where is appended to it, so args
     * must hold the user id first, then one value for each placeholder in where.
     */
    private int count(String where, String[] args) {
        Cursor c = db().rawQuery("select count(*) from forum_notice_topic_table where userId=? and forum_notice_topic_isread=0"
                + where, args);
        int n = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return n;
    }

    public int countUnreadTopicsInForum(long forumId) {
        return count(" and forum_id=?", new String[]{userId(), "" + forumId});
    }

    /**
     * With forumId 5, unread topics in forums 3 and 7 are counted and those in forum 5 are not.
     */
    public int countUnreadTopicsInOtherForums(long forumId) {
        return count(" and forum_id<>?", new String[]{userId(), "" + forumId});
    }

    public void markForumTopicsRead(long forumId) {
        db().execSQL("update forum_notice_topic_table set forum_notice_topic_isread=1 where userId=? and forum_id=?",
                new String[]{userId(), "" + forumId});
    }

    /**
     * Unlike markForumTopicsRead, this has no forum filter and clears every forum of the user.
     */
    public void markAllTopicsRead() {
        db().execSQL("update forum_notice_topic_table set forum_notice_topic_isread=1 where userId=?",
                new String[]{userId()});
    }
}
