package com.obnolio.xiaoxuntong.bj.forum;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.microschool.protocol.FollowNoticeResponse;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The forum comment notices of the session user, kept in forum_notice_comment_table, and the page
 * of them a screen shows. A forum id of -1 stands for all forums. Each notice is a Post in the
 * notice mapping: replyCount the comment id, postId/title/author the commenter's id, name and
 * avatar, authorId the topic, lastReplyTime the forum, viewCount/imageUrl the user replied to,
 * createTime the comment replied to, status "0" while unread, essence the topic's text or image.
 */
public class NoticeCommentCache {
    private static final int PAGE = 10;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static NoticeCommentCache instance;

    private final List<Post> notices = new ArrayList<Post>();

    public static synchronized NoticeCommentCache getInstance() {
        if (instance == null) {
            instance = new NoticeCommentCache();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return AppDatabaseHelper.getDatabase();
    }

    private String userId() {
        return "" + UserFileCache.getInstance().getUserSession().getUserId();
    }

    /** Stores a pushed comment notice, unread. */
    public void saveNotice(FollowNoticeResponse n) {
        ContentValues v = new ContentValues();
        v.put("forum_notice_comment_id", n.commentID);
        v.put("forum_topic_id", n.topicID);
        v.put("forum_notice_comment_author_id", n.followerID);
        v.put("forum_notice_comment_author_name", n.followerName);
        v.put("forum_notice_comment_reply_id", n.commentAuthorID);
        v.put("forum_notice_comment_reply_name", n.commentAuthorName);
        v.put("forum_notice_comment_content", n.content);
        v.put("forum_notice_comment_time", new SimpleDateFormat(TIME).format(n.date != null ? n.date : new Date()));
        v.put("forum_notice_comment_isread", "0");
        v.put("forum_notice_comment_avatar", n.followerAvatarURL);
        v.put("forum_notice_comment_reply_comment_id", n.replyID);
        v.put("userId", userId());
        v.put("forum_id", n.forumID);
        v.put("forum_notice_comment_topic_content_type", n.topicWithGfx ? 1 : 0);
        v.put("forum_notice_comment_topic_content", n.topicContent);
        db().replace("forum_notice_comment_table", null, v);
    }

    public List<Post> getNotices() {
        return notices;
    }

    private String forumClause(long forumId) {
        return forumId == -1 ? "" : " and forum_id=" + forumId;
    }

    private List<Post> query(String where, String[] args, int limit) {
        List<Post> list = new ArrayList<Post>();
        Cursor c = db().rawQuery("select forum_notice_comment_id, forum_topic_id, forum_notice_comment_author_id,"
                + " forum_notice_comment_author_name, forum_notice_comment_reply_id, forum_notice_comment_reply_name,"
                + " forum_notice_comment_content, forum_notice_comment_time, forum_notice_comment_isread,"
                + " forum_notice_comment_avatar, forum_notice_comment_reply_comment_id, forum_id,"
                + " forum_notice_comment_topic_content_type, forum_notice_comment_topic_content"
                + " from forum_notice_comment_table where userId=?" + where
                + " order by forum_notice_comment_id desc" + (limit > 0 ? " limit " + limit : ""), args);
        while (c.moveToNext()) {
            Date date = null;
            try {
                date = c.getString(7) == null ? null : new SimpleDateFormat(TIME).parse(c.getString(7));
            } catch (ParseException e) {
                date = null;
            }
            list.add(new Post(c.getLong(2), c.getString(3), c.getString(9), c.getLong(1), c.getLong(10), c.getLong(0),
                    c.getString(6), date, c.getString(8), c.getLong(11), c.getLong(4), c.getString(5),
                    c.getInt(12) == 1, c.getString(13)));
        }
        c.close();
        return list;
    }

    private int count(String where, String[] args) {
        Cursor c = db().rawQuery("select count(*) from forum_notice_comment_table where userId=?" + where, args);
        int n = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return n;
    }

    /** Replaces the shown page with the unread notices of the forum, newest first. */
    public List<Post> loadUnreadNotices(long forumId) {
        notices.clear();
        notices.addAll(query(" and forum_notice_comment_isread='0'" + forumClause(forumId), new String[]{userId()}, 0));
        return notices;
    }

    /** Puts the unread notices not yet shown at the top of the page. */
    public void loadNewUnreadNotices(long forumId) {
        List<Post> fresh = query(" and forum_notice_comment_isread='0'" + forumClause(forumId), new String[]{userId()}, 0);
        int at = 0;
        for (Post p : fresh) {
            if (!contains(p.getReplyCount())) {
                notices.add(at++, p);
            }
        }
    }

    private boolean contains(long noticeId) {
        for (Post p : notices) {
            if (p.getReplyCount() == noticeId) {
                return true;
            }
        }
        return false;
    }

    /** Appends the next page of read notices older than the given one; gives the page size now shown. */
    public int loadReadNotices(long forumId, long beforeNoticeId) {
        notices.addAll(query(" and forum_notice_comment_isread<>'0' and forum_notice_comment_id<?" + forumClause(forumId),
                new String[]{userId(), "" + beforeNoticeId}, PAGE));
        return notices.size();
    }

    /** Replaces the shown page with the first page of read notices. */
    public int loadReadNoticesForForum(long forumId) {
        notices.clear();
        return loadReadNotices(forumId, Long.MAX_VALUE);
    }

    public int countReadNoticesNextPage(long forumId, long beforeNoticeId) {
        return count(" and forum_notice_comment_isread<>'0' and forum_notice_comment_id<?" + forumClause(forumId),
                new String[]{userId(), "" + beforeNoticeId});
    }

    public int countAllReadNotices(long forumId) {
        return count(" and forum_notice_comment_isread<>'0'" + forumClause(forumId), new String[]{userId()});
    }

    public int countUnreadNoticesInForum(long forumId) {
        return count(" and forum_notice_comment_isread='0'" + forumClause(forumId), new String[]{userId()});
    }

    public int countUnreadNoticesInOtherForums(long forumId) {
        return count(" and forum_notice_comment_isread='0' and forum_id<>?", new String[]{userId(), "" + forumId});
    }

    /** The newest unread notice's avatar and the unread count of a forum; null when none is unread. */
    public UnreadNoticeSummary getUnreadSummary(long forumId) {
        List<Post> unread = query(" and forum_notice_comment_isread='0'" + forumClause(forumId), new String[]{userId()}, 0);
        return unread.isEmpty() ? null : new UnreadNoticeSummary(unread.get(0).getAuthor(), unread.size());
    }

    public void markForumRead(long forumId) {
        db().execSQL("update forum_notice_comment_table set forum_notice_comment_isread='1' where userId=?"
                + forumClause(forumId), new String[]{userId()});
    }

    public void deleteNotice(long noticeId) {
        db().execSQL("delete from forum_notice_comment_table where userId=? and forum_notice_comment_id=?",
                new String[]{userId(), "" + noticeId});
    }

    public void deleteNoticesByForum(long forumId) {
        db().execSQL("delete from forum_notice_comment_table where userId=?" + forumClause(forumId), new String[]{userId()});
    }

    public void deleteNoticesByTopic(long topicId) {
        db().execSQL("delete from forum_notice_comment_table where userId=? and forum_topic_id=?",
                new String[]{userId(), "" + topicId});
    }

    /** Shows the notices of one forum: its unread ones, else its first page of read ones. */
    public void setGroupFilter(long forumId) {
        loadUnreadNotices(forumId);
        if (notices.isEmpty()) {
            loadReadNoticesForForum(forumId);
        }
    }

    /** Takes the notices of one forum off the page. */
    public void removeGroupFilter(long forumId) {
        for (Iterator<Post> it = notices.iterator(); it.hasNext(); ) {
            if (it.next().getLastReplyTime() == forumId) {
                it.remove();
            }
        }
    }
}
