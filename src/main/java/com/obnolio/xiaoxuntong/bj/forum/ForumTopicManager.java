/*
 * Keeps a local SQLite copy of forum topics with their comments, images and likes, and builds
 * ForumTopic lists from it for one author. Server data comes in through saveTopics, which writes
 * each topic and its children inside one transaction. loadTopics reads the newest ten topics of
 * that author into the in-memory list, and loadMoreTopics appends older pages below the last
 * loaded ID. Author names come from the contact cache when a contact exists and otherwise from the
 * server data. Deletions run at once or are queued in the deleted-ID lists and applied by
 * commitDeletions.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.microschool.protocol.ForumTopicsResponse;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ForumTopicManager {
    /**
     * In-memory page of topics, newest first; hasLike indexes into it by position, and
     * loadMoreTopics needs it to be non-empty.
     */
    private List<ForumTopic> topics = null;
    private SQLiteDatabase database = null;
    private List<Long> topicIds = new ArrayList();
    /**
     * Queued IDs are filled by callers through the getters, which return these lists themselves;
     * commitDeletions reads them but does not clear them.
     */
    private List<Long> deletedTopicIds = new ArrayList();
    private List<Long> deletedCommentIds = new ArrayList();
    private String title = "";
    private SpeakerInfo speakerInfo = null;
    private String nickname = null;
    private String avatar = null;
    /**
     * Author whose topics are loaded, distinct from the session user read from UserFileCache;
     * deleteTopic and commitDeletions also use it to pick the notice rows to delete.
     */
    private long userId = 0;

    public ForumTopicManager(long userId) {
        this.topics = new ArrayList();
        this.database = AppDatabaseHelper.getDatabase();
        this.speakerInfo = new SpeakerInfo(userId);
        this.userId = userId;
    }

    /**
     * Appends every stored comment of the topic in ascending comment ID order, without clearing
     * the list first; each comment's topicId stays 0 because the constructor does not take it.
     */
    private void loadComments(ForumTopic topic) {
        Cursor cursor = this.database.rawQuery("select * from forum_comment_table where forum_topic_id=?order by forum_comment_id asc ", new String[] {"" + topic.getId()});
        if(cursor != null) {
            while(cursor.moveToNext()) {
                // Indexes follow the column order of select *: 0 ID, 2 author ID, 3 author name, 4
                // reply ID, 5 reply name, 6 content, 7 time; column 1 is not read.
                long commentId = cursor.getLong(0);
                long authorId = cursor.getLong(2);
                String authorName = cursor.getString(3);
                long replyId = cursor.getLong(4);
                String replyName = cursor.getString(5);
                String content = cursor.getString(6);
                String time = cursor.getString(7);

                LogUtils2.logWarning("dcc", "commentId=" + commentId + ", authorName=" + authorName + ",content=" + content);

                ForumComment comment = new ForumComment(commentId, authorId, authorName, replyId, replyName, content, CommonUtil2.parseDate(time, "yyyy-MM-dd HH:mm:ss"));
                topic.getComments().add(comment);
            }
            cursor.close();
        }
    }

    /**
     * Appends one ForumImage per stored row in image ID order, built from the server URL columns 2
     * and 4.
     */
    private void loadImages(ForumTopic topic) {
        Cursor cursor = this.database.rawQuery("select * from forum_image_table where forum_topic_id=?order by forum_image_id asc ", new String[] {"" + topic.getId()});
        if(cursor != null) {
            while(cursor.moveToNext()) {
                String urlOnServer = cursor.getString(2);
                String urlOnFile = cursor.getString(3);
                String thumbUrlOnServer = cursor.getString(4);
                String thumbUrlOnFile = cursor.getString(5);

                ForumImage image = new ForumImage(thumbUrlOnServer, urlOnServer);
                topic.getImages().add(image);
            }
            cursor.close();
        }
    }

    /**
     * Appends stored likes ordered by forum_like_time; author ID, name and time come from columns
     * 1 to 3.
     */
    private void loadLikes(ForumTopic topic) {
        Cursor cursor = this.database.rawQuery("select * from forum_like_table where forum_topic_id=?order by forum_like_time asc ", new String[] {"" + topic.getId()});
        if(cursor != null) {
            while(cursor.moveToNext()) {
                long authorId = cursor.getLong(1);
                String authorName = cursor.getString(2);
                String time = cursor.getString(3);

                ForumLike like = new ForumLike(authorId, authorName, CommonUtil2.parseDate(time, "yyyy-MM-dd HH:mm:ss"));
                topic.getLikes().add(like);
            }
            cursor.close();
        }
    }

    public List<Long> getTopicIds() {
        return this.topicIds;
    }

    /**
     * Removes the row from the table only; any ForumComment already in a topic's list stays there.
     */
    public void deleteComment(long commentId) {
        this.database.execSQL("delete from forum_comment_table where forum_comment_id=?", new String[] {"" + commentId});
    }

    /**
     * Deletes the stored like of this author on this topic; removeLike is the in-memory
     * counterpart.
     */
    public void deleteLike(long topicId, long authorId) {
        this.database.execSQL("delete from forum_like_table where forum_topic_id=? and forum_comment_author_id=?", new String[] {"" + topicId, "" + authorId});
    }

    /**
     * Writes each comment under the given topic with replace, so a comment ID that is already
     * stored is overwritten rather than duplicated, provided the table keys on it. commentInfos
     * must not be null, since size() is called on it; an empty list writes nothing.
     */
    public void saveComments(long topicId, List<ForumTopicsResponse.CommentInfo> commentInfos) {
        for (int i = 0; i < commentInfos.size(); i++) {
            ForumTopicsResponse.CommentInfo comment = commentInfos.get(i);

            ContentValues values = new ContentValues();
            values.put("forum_comment_id", comment.id);
            values.put("forum_topic_id", topicId);

            values.put("forum_comment_author_id", comment.author);
            // A name from the contact cache wins over the server-sent name; the server name is
            // used only when no contact exists.
            String authorName = this.getUserName(comment.author);
            if (authorName == null) {
                authorName = comment.authorName;
            }
            values.put("forum_comment_author_name", authorName);

            values.put("forum_comment_reply_id", comment.replier);
            String replyName = getUserName(comment.replier);
            if (replyName == null) {
                replyName = comment.replyName;
            }
            values.put("forum_comment_reply_name", replyName);

            values.put("forum_comment_content", comment.content);
            // Times are stored as text in the "yyyy-MM-dd HH:mm:ss" pattern, the same pattern the
            // loaders parse back.
            values.put("forum_comment_time", CommonUtil2.formatDateWithPattern(comment.time, "yyyy-MM-dd HH:mm:ss"));

            this.database.replace("forum_comment_table", null, values);
        }
    }

    /**
     * Does nothing when either array is null; otherwise thumbUrls must be at least as long as
     * imageUrls, because both are read at index i.
     */
    public void saveImages(long topicId, String[] imageUrls, String[] thumbUrls) {
        if (imageUrls == null || thumbUrls == null) {
            return;
        }
        for(int i = 0; i < imageUrls.length; i++) {
            ContentValues values = new ContentValues();
            // The image ID is the decimal text of topicId with the 1-based index appended, so
            // topic 42 gives "421" and "422" for its first two images.
            values.put("forum_image_id", "" + topicId + (i + 1));
            values.put("forum_topic_id", topicId);
            values.put("forum_image_url", imageUrls[i]);
            // Local paths start empty; only server URLs are saved here.
            values.put("forum_image_path", "");
            values.put("forum_image_thumb_url", thumbUrls[i]);
            values.put("forum_image_thumb_path", "");
            database.replace("forum_image_table", null, values);
        }
    }

    /**
     * Writes one topic row with replace. For type 3 the content is JSON, and its title, imageUrl,
     * comment and url fields fill the share columns, each defaulting to "". Other types get empty
     * share columns.
     */
    public void saveTopic(ForumTopicsResponse.TopicInfo topicInfo) {
        ContentValues values = new ContentValues();
        values.put("forum_topic_id", topicInfo.id);
        values.put("forum_id", topicInfo.forumId);

        values.put("forum_topic_author_id", topicInfo.author);
        String authorName = this.getUserName(topicInfo.author);
        if (authorName == null) {
            authorName = topicInfo.authorName;
        }
        values.put("forum_topic_author_name", authorName);

        values.put("forum_topic_author_url", topicInfo.authorURL);
        values.put("forum_topic_content", topicInfo.content);
        values.put("forum_topic_imgCount", topicInfo.imgCount);
        values.put("forum_topic_time", CommonUtil2.formatDateWithPattern(topicInfo.time, "yyyy-MM-dd HH:mm:ss"));

        values.put("forum_topic_video_url", topicInfo.videoURL);
        values.put("forum_topic_video_path", "");
        values.put("forum_topic_video_preview_url", topicInfo.videoImageURL);
        values.put("forum_topic_video_preview_path", "");
        values.put("forum_topic_video_duration", topicInfo.videoLength);
        values.put("forum_topic_type", topicInfo.type);
        // For example, content {"title":"A","url":"B"} stores title "A", page URL "B", and an
        // empty image URL and description.
        if (topicInfo.type == 3) {
            String resultJSON = topicInfo.content;
            try {
                LogUtils2.logDebug("json", "ResultJSON:"+ resultJSON);

                JSONObject object = new JSONObject(resultJSON);
                String shareTitle = object.optString("title", "");
                String shareimage_url = object.optString("imageUrl", "");
                String shareDesc = object.optString("comment", "");
                String shareurl = object.optString("url", "");
                values.put("forum_topic_share_title", shareTitle);
                values.put("forum_topic_share_image_url", shareimage_url);
                values.put("forum_topic_share_desc", shareDesc);
                values.put("forum_topic_share_page_url", shareurl);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            values.put("forum_topic_share_title", "");
            values.put("forum_topic_share_image_url", "");
            values.put("forum_topic_share_desc", "");
            values.put("forum_topic_share_page_url", "");
        }

        this.database.replace("forum_topic_table", null, values);
    }

    /**
     * Saves a locally built comment as-is, without the contact-name lookup used in saveComments;
     * its topic ID must already be set or 0 is stored.
     */
    public void saveComment(ForumComment comment) {
        ContentValues values = new ContentValues();
        values.put("forum_comment_id", comment.getCommentId());
        values.put("forum_topic_id", comment.getTopicId());
        values.put("forum_comment_author_id", comment.getAuthorId());
        values.put("forum_comment_author_name", comment.getAuthorName());
        values.put("forum_comment_reply_id", comment.getReplyId());
        values.put("forum_comment_reply_name", comment.getReplyName());
        values.put("forum_comment_content", comment.getContent());
        values.put("forum_comment_time", CommonUtil2.formatDateWithPattern(comment.getTime(), "yyyy-MM-dd HH:mm:ss"));
        this.database.replace("forum_comment_table", null, values);
    }

    /**
     * Adds only the current session user's stored like, looked up by the user ID from
     * UserFileCache rather than this manager's userId; it appends without clearing existing likes.
     */
    public void loadUserLike(ForumTopic topic) {
        long userId = UserFileCache.getInstance().getUserSession().getUserId();

        Cursor cursor = this.database.rawQuery("select * from forum_like_table where forum_topic_id=? and forum_comment_author_id=?", new String[] {"" + topic.getId(), "" + userId});
        if(cursor != null) {
            while (cursor.moveToNext()) {
                long authorId = cursor.getLong(1);
                String authorName = cursor.getString(2);
                String time = cursor.getString(3);

                ForumLike like = new ForumLike(authorId, authorName, CommonUtil2.parseDate(time, "yyyy-MM-dd HH:mm:ss"));
                topic.getLikes().add(like);
            }

            cursor.close();
        }
    }

    /**
     * Changes the in-memory list only; deleteLike removes the stored row. Nothing happens when
     * this author has no like on the topic.
     */
    public void removeLike(ForumTopic topic, long authorId) {
        ForumLike like = findLike(topic, authorId);
        if (like != null) {
            topic.getLikes().remove(like);
        }
    }

    /**
     * Writes forum_like_time as the current moment; the name follows the same contact-first rule
     * as saveComments.
     */
    public void saveLike(ForumLike like) {
        ContentValues values = new ContentValues();
        values.put("forum_topic_id", like.getTopicId());
        values.put("forum_comment_author_id", like.getAuthorId());

        String authorName = this.getUserName(like.getAuthorId());
        if (authorName == null) {
            authorName = like.getAuthorName();
        }
        values.put("forum_comment_author_name", authorName);

        values.put("forum_like_time", CommonUtil2.formatDateWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss"));
        this.database.replace("forum_like_table", null, values);
    }

    /**
     * All topics and their comments, images and likes are written in one transaction; any
     * exception skips setTransactionSuccessful, so endTransaction rolls the whole batch back.
     */
    public void saveTopics(List<ForumTopicsResponse.TopicInfo> topicList) {
        this.database.beginTransaction();
        try {

        for (int i = 0; i < topicList.size(); i++) {
            ForumTopicsResponse.TopicInfo topicInfo = topicList.get(i);

            this.saveTopic(topicInfo);
            // Each TopicInfo must carry non-null comments and praises lists, since saveComments
            // and saveLikes call size() on them; null image arrays are skipped.
            this.saveComments(topicInfo.id, topicInfo.comments);
            this.saveImages(topicInfo.id, topicInfo.imgUrl, topicInfo.thumbUrl);
            this.saveLikes(topicInfo.id, topicInfo.praises);
        }

        this.database.setTransactionSuccessful();
        } finally {
        this.database.endTransaction();
        }
    }

    /**
     * True when any like on the topic at this list position has the given author ID. A negative
     * position returns false; any other position must be below topics.size().
     */
    public boolean hasLike(int position, long userId) {
        if (position < 0) {
            return false;
        } else {
            ForumTopic topic = this.topics.get(position);

            if (topic.getLikes() != null && topic.getLikes().size() > 0) {
                Iterator iterator = topic.getLikes().iterator();

                while (iterator.hasNext()) {
                    ForumLike like = (ForumLike)iterator.next();

                    if (userId == like.getAuthorId()) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public List<Long> getDeletedCommentIds() {
        return this.deletedCommentIds;
    }

    /**
     * Removes a topic together with its images, comments and likes, plus the notice row for this
     * topic under this manager's userId.
     */
    public void deleteTopic(long topicId) {
        this.database.execSQL("delete from forum_image_table where forum_topic_id=?", new String[] {"" + topicId});
        this.database.execSQL("delete from forum_comment_table where forum_topic_id=?", new String[] {"" + topicId});
        this.database.execSQL("delete from forum_topic_table where forum_topic_id=?", new String[] {"" + topicId});

        this.database.execSQL("delete from forum_like_table where forum_topic_id=?", new String[]{"" + topicId});
        this.database.execSQL("delete from forum_notice_topic_table where forum_notice_topic_id=? and userId=?", new String[]{"" + topicId, "" + this.userId});
    }

    /**
     * Replaces the topic's stored likes with exactly this list: the delete runs first, so an empty
     * list leaves the topic with none. Each row's time is the save time, not the server's.
     */
    public void saveLikes(long topicId, List<ForumTopicsResponse.PraiseInfo> praiseList) {
        LogUtils2.logWarning("dcc", "saveLikeData start " + CommonUtil2.formatDateWithPattern(new Date(), "HH:mm:ss SSS"));
        database.execSQL("delete from forum_like_table where forum_topic_id=?", new String[] {topicId + ""});

        // praiseList must not be null; its size() is called after the delete has already run.
        for (int i = 0; i < praiseList.size(); i++) {
            ForumTopicsResponse.PraiseInfo praiseInfo = praiseList.get(i);

            ContentValues values = new ContentValues();
            values.put("forum_topic_id", topicId);
            values.put("forum_comment_author_id", praiseInfo.userid);

            String authorName = getUserName(praiseInfo.userid);
            if (authorName == null) {
                authorName = praiseInfo.userName;
            }
            values.put("forum_comment_author_name", authorName);

            values.put("forum_like_time", CommonUtil2.formatDateWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss"));
            database.replace("forum_like_table", null, values);
        }

        LogUtils2.logWarning("dcc", "saveLikeData end " + CommonUtil2.formatDateWithPattern(new Date(), "HH:mm:ss SSS"));
    }

    /**
     * Appends the stored comment with this ID, if there is one, to the topic's comments; nothing
     * is added when no row matches.
     */
    public void loadCommentById(ForumTopic topic, long commentId) {
        Cursor cursor = this.database.rawQuery("select * from forum_comment_table where forum_comment_id=?", new String[] {"" + commentId});
        if (cursor != null) {
            while(cursor.moveToNext()) {
                long authorId = cursor.getLong(2);
                String authorName = cursor.getString(3);
                long replyId = cursor.getLong(4);
                String replyName = cursor.getString(5);
                String content = cursor.getString(6);
                String time = cursor.getString(7);

                ForumComment comment = new ForumComment(commentId, authorId, authorName, replyId, replyName, content, CommonUtil2.parseDate(time, "yyyy-MM-dd HH:mm:ss"));
                topic.getComments().add(comment);
            }
            cursor.close();
        }
    }

    /**
     * Returns the first like in the topic's list whose author matches. It returns null for a null
     * topic, an empty list or no match.
     */
    public ForumLike findLike(ForumTopic topic, long authorId) {
        if (topic == null) {
            return null;
        }
        if (topic.getLikes() != null && topic.getLikes().size() > 0) {
            for(int i = 0; i < topic.getLikes().size(); i++) {
                ForumLike like = topic.getLikes().get(i);
                if (authorId == like.getAuthorId())
                    return like;
            }
        }
        return null;
    }

    /**
     * Name of the contact with this user ID from ContactCache, or null when the cache has no such
     * contact; the save methods treat null as "use the server name".
     */
    public String getUserName(long userId) {
        Contact contact = ContactCache.getInstance().getContact(userId);
        if (contact != null) {
            return contact.getName();
        }
        return null;
    }

    public List<Long> getDeletedTopicIds() {
        return this.deletedTopicIds;
    }

    public SpeakerInfo getSpeakerInfo() {
        return this.speakerInfo;
    }

    public List<ForumTopic> getTopics() {
        return topics;
    }

    /**
     * Replaces the in-memory list with at most 10 of this manager's author's topics, newest ID
     * first, limited to forums linked to the session user in forum_table. Each topic then gets its
     * images, comments and likes loaded. The list is cleared only when a cursor is returned.
     */
    public void loadTopics() {
        Cursor cursor = this.database.rawQuery("select a.* from forum_topic_table a , forum_table b  where a.forum_topic_author_id=? and  b.userId=? and  a.forum_id= b.forum_id order by  a.forum_topic_id desc limit 0 , ?", new String[]{"" + this.userId, "" + UserFileCache.getInstance().getUserSession().getUserId(), "" + 10});
        if(cursor != null) {
            topics.clear();
            while(cursor.moveToNext()) {
                long id = cursor.getLong(0);
                long forumId = cursor.getLong(1);
                long authorId = cursor.getLong(2);
                String authorName = cursor.getString(3);
                String authorAvatar = cursor.getString(4);
                String content = cursor.getString(5);
                String time = cursor.getString(7);
                // Column 8 holds the image count as text; Byte.parseByte throws
                // NumberFormatException unless it is a whole number from -128 to 127.
                byte imgCount = Byte.parseByte(cursor.getString(8));
                String videoUrl = cursor.getString(9);
                String videoPath = cursor.getString(10);
                String videoPreviewUrl = cursor.getString(11);
                String videoPreviewPath = cursor.getString(12);

                // Indexes rely on the table's column order: 13 is the share title, 15 the share
                // description and 17 the video duration, while 6, 14 and 16 are skipped.
                String shareTitle = cursor.getString(13);
                String shareDesc = cursor.getString(15);
                int videoDuration = cursor.getInt(17);

                ForumTopic topic = new ForumTopic(id, forumId, authorId, authorName, authorAvatar, content, CommonUtil2.parseDate(time, "yyyy-MM-dd HH:mm:ss"), imgCount, videoUrl, videoPath, videoPreviewUrl, videoPreviewPath, shareTitle, shareDesc, videoDuration);
                loadImages(topic);
                loadComments(topic);
                loadLikes(topic);

                topics.add(topic);
            }

            cursor.close();
        }
    }

    /**
     * Appends the next page of up to 10 topics with IDs below the last loaded topic and returns
     * how many rows the query found. topics must not be empty, because its last element is read.
     * For example, if the list ends with ID 41, topics with IDs under 41 are fetched, and a return
     * of 0 means there are no older topics.
     */
    public int loadMoreTopics() {
        int count = 0;
        Cursor cursor = this.database.rawQuery("select a.* from forum_topic_table a , forum_table b  where a.forum_topic_author_id=? and  b.userId=? and  a.forum_id=b.forum_id and a.forum_topic_id<? order by a.forum_topic_id desc limit 0 , ?", new String[]{"" + this.userId, "" + UserFileCache.getInstance().getUserSession().getUserId(),"" + this.topics.get(this.topics.size() - 1).getId(), "" + 10});
        if(cursor != null) {
            count = cursor.getCount();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                long forumId = cursor.getLong(1);
                long authorId = cursor.getLong(2);
                String authorName = cursor.getString(3);
                String authorAvatar = cursor.getString(4);
                String content = cursor.getString(5);
                String time = cursor.getString(7);
                byte imgCount = Byte.parseByte(cursor.getString(8));
                String videoUrl = cursor.getString(9);
                String videoPath = cursor.getString(10);
                String videoPreviewUrl = cursor.getString(11);
                String videoPreviewPath = cursor.getString(12);
                String shareTitle = cursor.getString(13);
                String shareDesc = cursor.getString(15);
                int videoDuration = cursor.getInt(17);

                ForumTopic topic = new ForumTopic(id, forumId, authorId, authorName, authorAvatar, content, CommonUtil2.parseDate(time, "yyyy-MM-dd HH:mm:ss"),imgCount, videoUrl, videoPath, videoPreviewUrl, videoPreviewPath, shareTitle, shareDesc, videoDuration);
                loadImages(topic);
                loadComments(topic);
                loadLikes(topic);
                topics.add(topic);
            }

            cursor.close();
        }

        return count;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Applies the queued deletions in one transaction. For each queued topic ID it removes images,
     * comments, the topic, likes and its notice row, then it removes each queued comment ID.
     */
    public void commitDeletions() {
        database.beginTransaction();
        for (int i = 0; i < deletedTopicIds.size(); i++) {
            database.execSQL("delete from forum_image_table where forum_topic_id=?", new String[] {"" + deletedTopicIds.get(i)});
            database.execSQL("delete from forum_comment_table where forum_topic_id=?", new String[] {"" + deletedTopicIds.get(i)});
            database.execSQL("delete from forum_topic_table where forum_topic_id=?", new String[] {"" + deletedTopicIds.get(i)});
            database.execSQL("delete from forum_like_table where forum_topic_id=?", new String[] {"" + deletedTopicIds.get(i)});

            database.execSQL("delete from forum_notice_topic_table where forum_notice_topic_id=? and userId=?", new String[] {"" + deletedTopicIds.get(i), "" + userId});
        }

        for (int i = 0; i < deletedCommentIds.size(); i++) {
            LogUtils2.logWarning("dcc", "deletedCommentIds.get(i)=" + deletedCommentIds.get(i));
            database.execSQL("delete from forum_comment_table where forum_comment_id=?", new String[] {"" + deletedCommentIds.get(i)});
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
