/*
 * Caches forum topics in local SQLite tables and rebuilds them as in-memory ForumTopic objects for
 * one forum at a time. Server data comes in through saveTopics, which writes each topic with its
 * comments, images and likes inside one transaction. Reads go through loadFirstPage and
 * loadOlderTopics, which page topics newest-first by id into the shared topics list and attach the
 * images, comments and likes of each topic. Author names come from the contact cache when it knows
 * the user, and otherwise from the name the server sent. The forum id must be set through
 * setForumId or loadFromMap before saving or paging, and getInstance refreshes the session user id
 * that scopes deletions and counts.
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ForumTopicStore {
	
	/**
	 * Single shared store, created on first use in getInstance with no locking.
	 */
	private static ForumTopicStore instance = null;
	/**
	 * Topics loaded by loadFirstPage and loadOlderTopics, in descending topic id order; getTopics
	 * hands out this same list, and isLikedByUserAt indexes into it.
	 */
	private List<ForumTopic> topics = null;
	/**
	 * Forum that saveTopic tags rows with and that the paging queries filter on; it stays 0 until
	 * setForumId or loadFromMap runs.
	 */
	private long forumId;
	private SQLiteDatabase database = null;
	private String forumName;
	/**
	 * The paging flags are only stored here; callers set and read them.
	 */
	private boolean hasMoreTopics = false;
	private boolean hasMoreComments = false;

	/**
	 * Queues that callers fill through the getters; commitDeletions deletes the queued topics and
	 * comments, while like ids are not read anywhere in this class.
	 */
	private List<Long> deletedLikeIds = new ArrayList<Long>();
	private List<Long> deletedTopicIds = new ArrayList<Long>();
	private List<Long> deletedCommentIds = new ArrayList<Long>();
	
	/**
	 * Static session user id, overwritten from the current session on every getInstance call; it
	 * scopes notice-row deletes and the forum join in countTopicsByAuthor.
	 */
	private static long userId;
	
	
	private ForumTopicStore()
	{
		topics = new ArrayList<ForumTopic>();	
		database = AppDatabaseHelper.getDatabase();
	}

	/**
	 * Fills the share columns for link topics, whose content is a JSON object with title,
	 * imageUrl, comment and url keys; a missing key becomes an empty string. If the content is not
	 * valid JSON, the exception is printed and the share columns are left out, so the topic row is
	 * still saved.
	 */
	private void putShareFields(ContentValues values, String content) {
		try {
			
			
			LogUtils2.logDebug("json", "ResultJSON:" + content);
			
			JSONObject jsonObj = new JSONObject(content);
			String jsonShareTitle = jsonObj.optString("title", "");
			String jsonShareImageUrl = jsonObj.optString("imageUrl", "");	
			String jsonShareComment = jsonObj.optString("comment", "");	
			String jsonShareUrl = jsonObj.optString("url", "");
			
			values.put("forum_topic_share_title", jsonShareTitle);
			values.put("forum_topic_share_image_url", jsonShareImageUrl);
			values.put("forum_topic_share_desc", jsonShareComment);
			values.put("forum_topic_share_page_url", jsonShareUrl);
				
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void loadComments(ForumTopic topic)
	{
		// Columns are read by position, so this depends on the column order of the comment table;
		// column 1 is skipped because the topic is already known. Rows are appended to the topic's
		// existing comment list.
		Cursor cursor = database.rawQuery("select * from forum_comment_table where forum_topic_id=?" + "order by forum_comment_id asc ", new String []{""+topic.getId()});
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				long id = cursor.getLong(0);								
				long authorId = cursor.getLong(2);
				String authorName = cursor.getString(3);
				long replyId = cursor.getLong(4);								
				String replyName = cursor.getString(5);
				String content = cursor.getString(6);					
				String time = cursor.getString(7);
				
				ForumComment comment = new ForumComment
				(id, 
				 authorId, authorName,
				 replyId, replyName,
				 content, CommonUtil2.parseDate(time, "yyyy-MM-dd HH:mm:ss"));
				
				topic.getComments().add(comment);
			}
			cursor.close();
		}
	}
	
	private void loadImages(ForumTopic topic)
	{
		Cursor cursor = database.rawQuery("select * from forum_image_table where forum_topic_id=?" + "order by forum_image_id asc ", new String []{""+topic.getId()});
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{					
				// The local paths are read, but only the two URLs go into ForumImage.
				String originalURL = cursor.getString(2);					
				String originalPath = cursor.getString(3);
				String coverURL = cursor.getString(4);					
				String coverPath = cursor.getString(5);
				
				ForumImage image = new ForumImage(coverURL, originalURL);
				topic.getImages().add(image);
			}
			cursor.close();
		}
	}
	
	private void loadLikes(ForumTopic topic)
	{
		// Likes are ordered oldest first and read from columns 1 to 3 by position.
		Cursor cursor = database.rawQuery("select * from forum_like_table where forum_topic_id=?" + "order by forum_like_time asc ", new String []{""+topic.getId()});
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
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
	 * Re-reads the user id from the session even when the instance already exists, so the static
	 * userId follows whichever user is logged in at the latest call.
	 */
	public static ForumTopicStore getInstance()
	{
		if (instance == null)
		{
			instance = new ForumTopicStore();
		}
		userId = UserFileCache.getInstance().getUserSession().getUserId();
		return instance;
	}

	public List<Long> getDeletedLikeIds() {
		return deletedLikeIds;
	}
	
	public void deleteComment(long commentId)
	{
		// Removes only the database row; a ForumComment already in a loaded topic stays there.
		database.execSQL("delete from forum_comment_table where forum_comment_id=?", new String []{""+commentId});
	}
	
	public void deleteLike(long topicId, long authorId)
	{
		// Likes are matched by topic and author, with the author stored in the
		// forum_comment_author_id column; removeLike is the in-memory counterpart.
		database.execSQL("delete from forum_like_table where forum_topic_id=? and forum_comment_author_id=?", new String []{""+topicId, ""+authorId});
	}
	
	/**
	 * Pushes a new display name to topic authors, comment authors and reply targets, so the cached
	 * rows match the contact.
	 */
	public void renameAuthor(long authorId, String name)
	{
		renameTopicAuthor(authorId, name);
		renameCommentAuthor(authorId, name);
		renameReplier(authorId, name);
	}
	
	/**
	 * Each comment is written with replace, so saving a comment id again overwrites its row
	 * instead of adding one. The contact-cache name wins over the server's authorName and
	 * replyName whenever the contact is known.
	 */
	public void saveComments(long topicId, List<ForumTopicsResponse.CommentInfo> comments)
	{
		for (int i = 0; i < comments.size(); ++i)
		{
			ForumTopicsResponse.CommentInfo info = comments.get(i);
			
			ContentValues  values = new ContentValues();
			values.put("forum_comment_id",		info.id);
			values.put("forum_topic_id", 		topicId);
			values.put("forum_comment_author_id", 	info.author);
			String realName = getUserName(info.author);
			if(realName == null){
				realName = info.authorName;
			}
			values.put("forum_comment_author_name", realName);
			values.put("forum_comment_reply_id", 		info.replier);
			
			realName = getUserName(info.replier);
			if(realName == null){
				realName = info.replyName;
			}
			
			values.put("forum_comment_reply_name", 		realName);
			values.put("forum_comment_content", 		info.content);
			values.put("forum_comment_time", 	CommonUtil2.formatDateWithPattern(info.time, "yyyy-MM-dd HH:mm:ss"));
			
			database.replace("forum_comment_table", null, values);
		}
	}
	
	/**
	 * Image rows get an id built by string concatenation of the topic id and the 1-based index:
	 * topic 42 with two images gives "421" and "422". Nothing is written unless both arrays are
	 * non-null, and thumbURLs needs at least as many entries as imgURLs.
	 */
	public void saveImages(long topicId, String[] imgURLs, String[] thumbURLs)
	{
		if (imgURLs != null && thumbURLs != null)
		{
			for (int i = 0; i < imgURLs.length; ++i)
			{
				ContentValues values = new ContentValues();
				values.put("forum_image_id", 				""+topicId + (i+1));
				values.put("forum_topic_id", 				topicId);
				values.put("forum_image_url", 				imgURLs[i]);
				values.put("forum_image_path", 				"");
				values.put("forum_image_thumb_url", 		thumbURLs[i]);
				values.put("forum_image_thumb_path", 		"");
				
				database.replace("forum_image_table", null, values);
			}
		}
	}
	
	/**
	 * Writes one topic row tagged with the current forumId, so the forum must be set first; the
	 * local video and preview paths are stored as empty strings.
	 */
	public void saveTopic(ForumTopicsResponse.TopicInfo topicInfo)
	{
		ContentValues values = new ContentValues();
		values.put("forum_topic_id",				topicInfo.id);
		values.put("forum_id", 					forumId);	
		values.put("forum_topic_author_id", 			topicInfo.author);
		
		String realName = getUserName(topicInfo.author);
		if(realName == null){
			realName = topicInfo.authorName;
		}
		values.put("forum_topic_author_name", 			realName);
		values.put("forum_topic_author_url", 			topicInfo.authorURL);
		values.put("forum_topic_content", 			topicInfo.content);
		values.put("forum_topic_imgCount", 			topicInfo.imgCount);
		values.put("forum_topic_time", 			CommonUtil2.formatDateWithPattern(topicInfo.time, "yyyy-MM-dd HH:mm:ss"));
		
		values.put("forum_topic_type", 			topicInfo.type);
		
		if(topicInfo.type == 3){		//如果为分享链接
			putShareFields(values, topicInfo.content);
		}
		LogUtils2.logWarning("itper", "saveTopicData: topic.videoURL = " + topicInfo.videoURL);
		values.put("forum_topic_video_url", 		topicInfo.videoURL);
		values.put("forum_topic_video_path", 		"");
		
		values.put("forum_topic_video_preview_url", 	topicInfo.videoImageURL);
		values.put("forum_topic_video_preview_path", 	"");
		
		values.put("forum_topic_video_duration", 	topicInfo.videoLength);
		
		database.replace("forum_topic_table", null, values);
	}
	
	/**
	 * Saves a locally built comment exactly as given, without the contact-name lookup that
	 * saveComments does.
	 */
	public void saveComment(ForumComment comment)
	{
		ContentValues  values = new ContentValues();
		values.put("forum_comment_id",		comment.getCommentId());
		values.put("forum_topic_id", 		comment.getTopicId());
		values.put("forum_comment_author_id", 	comment.getAuthorId());
		values.put("forum_comment_author_name", comment.getAuthorName());
		values.put("forum_comment_reply_id", 		comment.getReplyId());
		values.put("forum_comment_reply_name", 		comment.getReplyName());
		values.put("forum_comment_content", 		comment.getContent());
		values.put("forum_comment_time", 	CommonUtil2.formatDateWithPattern(comment.getTime(), "yyyy-MM-dd HH:mm:ss"));
		
		database.replace("forum_comment_table", null, values);
	}		
	
	
	/**
	 * Appends the current session user's like rows to the topic without clearing its list first,
	 * reading the user id fresh from the session rather than from the static field.
	 */
	public void loadOwnLikes(ForumTopic topic)
	{
		long ownerId = UserFileCache.getInstance().getUserSession().getUserId();
		Cursor cursor = database.rawQuery("select * from forum_like_table " 
							+ "where forum_topic_id=? and forum_comment_author_id=?", 
							new String []{""+topic.getId(), ""+ownerId});
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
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
	 * The stored time is the moment of saving, not when the server recorded the like.
	 */
	public void saveLike(ForumLike like)
	{
		ContentValues values = new ContentValues();
		
		long likeUserId = like.getAuthorId();
		values.put("forum_topic_id", 		like.getTopicId());
		values.put("forum_comment_author_id", 	likeUserId);
	
		String realName = getUserName(likeUserId);
		values.put("forum_comment_author_name", realName != null? realName: like.getAuthorName());
			
		values.put("forum_like_time", 	CommonUtil2.formatDateWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss"));		
		database.replace("forum_like_table", null, values);
	}



	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	/**
	 * Both keys must be present: a missing forum_id unboxes null and throws.
	 */
	public void loadFromMap(HashMap<String, Object> fs) {
		forumId = (Long)fs.get("forum_id");
		forumName = (String)fs.get("forum_name");
	}

	/**
	 * The whole batch is one transaction. If any save throws, setTransactionSuccessful is skipped
	 * and endTransaction in the finally block rolls every row of the batch back.
	 */
	public void saveTopics(List<ForumTopicsResponse.TopicInfo> topicInfos) {
		database.beginTransaction();
		try {
		for (int i = 0; i < topicInfos.size(); ++i) {
			ForumTopicsResponse.TopicInfo topicInfo = topicInfos.get(i);
			saveTopic(topicInfo);	//保存话题

			saveComments(topicInfo.id, topicInfo.comments);	//保存评论
			
			saveImages(topicInfo.id, topicInfo.imgUrl, topicInfo.thumbUrl);	//保存图片链接
			
			saveLikes(topicInfo.id, topicInfo.praises);	//保存话题点赞
		}

		database.setTransactionSuccessful();
		} finally {
		database.endTransaction();
		}
	}



	public void setHasMoreTopics(boolean hasMoreTopics) {
		this.hasMoreTopics = hasMoreTopics;
	}

	/**
	 * The index is a position in the loaded topics list; a negative index returns false, but an
	 * index at or past the list size throws.
	 */
	public boolean isLikedByUserAt(int topicIndex, long currentUserId) {

		if (topicIndex < 0)
			return false;		
		ForumTopic topic = topics.get(topicIndex);			
		if (topic.getLikes() != null && topic.getLikes().size() > 0) {
			for (ForumLike like : topic.getLikes()) {
				if (currentUserId == like.getAuthorId()) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Same check as isLikedByUserAt, but on a given topic; a null topic counts as not liked.
	 */
	public boolean topicHasLike(ForumTopic topic, long currentUserId) {
		if(topic == null){
			return false;
		}

		if (topic.getLikes() != null && topic.getLikes().size() > 0) {
			for (ForumLike like : topic.getLikes()) {
				if (currentUserId == like.getAuthorId()) {
					return true;
				}
			}
		}

		return false;
	}

	
	public List<Long> getDeletedCommentIds() {
		return deletedCommentIds;
	}
	
	/**
	 * Deletes the topic and every row tied to it, each statement on its own rather than in one
	 * transaction; the notice row is removed only for the session user in the static userId.
	 */
	public void deleteTopic(long topicId)
	{
		database.execSQL("delete from forum_image_table where forum_topic_id=?", new String []{""+topicId});
		database.execSQL("delete from forum_comment_table where forum_topic_id=?", new String []{""+topicId});
		database.execSQL("delete from forum_topic_table where forum_topic_id=?", new String []{""+topicId});
		database.execSQL("delete from forum_like_table where forum_topic_id=?", new String []{""+topicId});
		database.execSQL("delete from forum_notice_topic_table where forum_notice_topic_id=? and userId=?", new String []{""+topicId,""+userId});
	}
	
	public void renameTopicAuthor(long authorId, String name)
	{
		ContentValues values = new ContentValues();
		values.put("forum_topic_author_name", name);
		
		database.update("forum_topic_table", values, 
				"forum_topic_author_id=?", 
				new String []{""+authorId});
	}
		
	
	
	/**
	 * Replaces the topic's likes with the server list: existing rows for the topic are deleted
	 * first, so an empty list clears them. Every like is stamped with the current time.
	 */
	public void saveLikes(long topicId, List<ForumTopicsResponse.PraiseInfo> likes)
	{
		database.execSQL("delete from forum_like_table where forum_topic_id=?", new String []{""+topicId});
		
		for (int i = 0; i < likes.size(); ++i)
		{			
			ForumTopicsResponse.PraiseInfo info = likes.get(i);
			ContentValues values = new ContentValues();
			values.put("forum_topic_id", 		topicId);
			values.put("forum_comment_author_id", 	info.userid);
			
			String realName = getUserName(info.userid);
			values.put("forum_comment_author_name", realName != null? realName: info.userName);
					
			values.put("forum_like_time", 	CommonUtil2.formatDateWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss"));		
			database.replace("forum_like_table", null, values);
		}
	}


	/**
	 * Changes only the in-memory list; deleteLike removes the database row.
	 */
	public void removeLike(ForumTopic topic, long userId)
	{
		ForumLike like = findLike(topic, userId);
		if(like != null)
		{		
			topic.getLikes().remove(like);
		}
	}



	public void setHasMoreComments(boolean hasMoreComments) {
		this.hasMoreComments = hasMoreComments;
	}



	/**
	 * Writes the same two keys that loadFromMap reads.
	 */
	public void saveToMap(HashMap<String, Object> fs) {
		fs.put("forum_id", forumId);
		fs.put("forum_name", forumName);
	}

	/**
	 * Counts topics by the given author, limited by the join with forum_table to forums whose
	 * userId is the session user. The parameter shadows the static field, hence the qualified
	 * ForumTopicStore.userId. The result is the cursor's row count.
	 */
	public int countTopicsByAuthor(long userId) {
		Cursor cursor = database.rawQuery("select forum_topic_id from forum_topic_table a , forum_table b " 
				+ " where a.forum_topic_author_id=? "
				+ " and b.userId=? and "
				+ " a.forum_id=b.forum_id",
		new String [] {""+userId,""+ForumTopicStore.userId});		
		
		
		int count = 0;
		if (cursor != null)
		{
			count = cursor.getCount();
			
			cursor.close();
		}
		
		return count;
	}



	public List<Long> getDeletedTopicIds() {
		return deletedTopicIds;
	}



	public void renameCommentAuthor(long authorId, String name) {
		ContentValues values = new ContentValues();
		values.put("forum_comment_author_name", name);
		
		database.update("forum_comment_table", values, 
				"forum_comment_author_id=?", 
				new String []{""+authorId});
	}


	
	/**
	 * Looks up one comment by id and appends it to the topic; no match adds nothing, and the topic
	 * id stored in the row is not checked against the given topic.
	 */
	public void loadCommentInto(ForumTopic topic, long commentId) {
		Cursor cursor = database.rawQuery("select * from forum_comment_table " 
											+ "where forum_comment_id=?", 
											new String []{""+commentId});
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				long authorId = cursor.getLong(2);								
				String authorName = cursor.getString(3);
				long replyId = cursor.getLong(4);								
				String replyName = cursor.getString(5);
				String content = cursor.getString(6);					
				String time = cursor.getString(7);
					
				ForumComment comment = new ForumComment
				 (commentId, 
				  authorId, authorName,
				  replyId, replyName,
				  content, CommonUtil2.parseDate(time, "yyyy-MM-dd HH:mm:ss"));
				
				topic.getComments().add(comment);
			}
			cursor.close();
		}
	}



	public long getForumId() {
		return forumId;
	}



	/**
	 * Returns null when no row matches; otherwise the topic comes back with its images, comments
	 * and likes. Columns are read by position, and column 8 must hold a number that fits in a
	 * byte, or Byte.parseByte throws.
	 */
	public ForumTopic getTopicById(long topicId) {
		LogUtils2.logWarning("dcc", "getTopicInfoByTopicId");
		ForumTopic topic = null;
		Cursor cursor = database.rawQuery("select * from forum_topic_table where forum_topic_id=?", new String []{""+topicId});
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				long forumId = cursor.getLong(1);
				long authorId = cursor.getLong(2);
				String authorName = cursor.getString(3);
				String authorURL = cursor.getString(4);
				String content = cursor.getString(5);					
				String time = cursor.getString(7);
				byte type = Byte.parseByte(cursor.getString(8));
				String topicVideoURL = cursor.getString(9);
				String topicVideoPath = cursor.getString(10);
				String topicVideoPreviewURL = cursor.getString(11);
				String topicVideoPreviewPath = cursor.getString(12);
				String shareTitle = cursor.getString(13);
				String shareDesc = cursor.getString(15);

				int imgCount = cursor.getInt(17);
				topic = new ForumTopic(topicId, forumId, authorId, authorName, authorURL, content, 
						CommonUtil2.parseDate(time, "yyyy-MM-dd HH:mm:ss"), type,
						topicVideoURL, topicVideoPath, 
						topicVideoPreviewURL, topicVideoPreviewPath, shareTitle,  shareDesc,imgCount);

				loadImages(topic);
				loadComments(topic);
				loadLikes(topic);
			}
			cursor.close();
		}

		return topic;
	}

	
	/**
	 * Linear scan that returns the user's first like, or null for a null topic, an empty list or
	 * no match.
	 */
	public ForumLike findLike(ForumTopic topic, long userId)
	{
		if(topic == null){
			return null;
		}
		
		if (topic.getLikes() != null && topic.getLikes().size() > 0)
		{
			for (ForumLike like: topic.getLikes())
			{
				if (userId == like.getAuthorId())
				{
					return like;
				}
			}
		}
		
		return null;
	}



	public void renameReplier(long replierId, String name) {
		ContentValues values = new ContentValues();
		values.put("forum_comment_reply_name", name);
		
		database.update("forum_comment_table", values, 
				"forum_comment_reply_id=?", 
				new String []{""+replierId});
	}
	
	public String getForumName() {
		return forumName;
	}

	/**
	 * Returns null when the contact cache has no entry, which callers take as the signal to use
	 * the server-sent name.
	 */
	public String getUserName(long userId) {
		Contact contact = ContactCache.getInstance().getContact(userId);
		if (contact == null)
		{
			return null;
			
		}
		
		return contact.getName();
	}

	public void setForumId(long forumId) {
		this.forumId = forumId;
	}



	public List<ForumTopic> getTopics() {
		return topics;
	}



	/**
	 * Loads the newest 10 topics of the current forum into the shared list, replacing its
	 * contents; the limit is passed as a bound string parameter. The list is cleared only when a
	 * cursor comes back.
	 */
	public void loadFirstPage() {
		Cursor cursor = database.rawQuery("select * from forum_topic_table where forum_id=? order by forum_topic_id desc limit 0 , ?", new String []{""+forumId, "10"});
		if (cursor != null)
		{
			topics.clear();
			while (cursor.moveToNext())
			{				
				long id = cursor.getLong(0);
				// Column 1 is the value that getTopicById reads as forumId; it goes in as the
				// constructor's second argument.
				long externTopicId = cursor.getLong(1);
				long authorId = cursor.getLong(2);
				String authorName = cursor.getString(3);
				String authorURL = cursor.getString(4);
				String content = cursor.getString(5);					
				String time = cursor.getString(7);
				byte type = Byte.parseByte(cursor.getString(8));
				String topicVideoURL = cursor.getString(9);
				String topicVideoPath = cursor.getString(10);
				String topicVideoPreviewURL = cursor.getString(11);
				String topicVideoPreviewPath = cursor.getString(12);
				String shareTitle = cursor.getString(13);
				String shareDesc = cursor.getString(15);
				int imgCount = cursor.getInt(17);
				ForumTopic topic = new ForumTopic(id, externTopicId, authorId, authorName, authorURL, content, 
						CommonUtil2.parseDate(time, "yyyy-MM-dd HH:mm:ss"), type,
						topicVideoURL, topicVideoPath, 
						topicVideoPreviewURL, topicVideoPreviewPath, shareTitle,  shareDesc, imgCount);

				loadImages(topic);
				loadComments(topic);
				loadLikes(topic);
				
				topics.add(topic);
			}
			cursor.close();
		}		
	}



	/**
	 * Appends the next 10 older topics, using the id of the last loaded topic as an exclusive
	 * upper bound: if the list ends at topic 120, this fetches ids below 120. The list must not be
	 * empty, or topics.get(-1) throws, so loadFirstPage has to run first. Returns the number of
	 * rows appended, and 0 means nothing older is cached.
	 */
	public int loadOlderTopics() {
		Cursor cursor = database.rawQuery("select * from forum_topic_table where "
				+ "forum_id=? "
				+ "and forum_topic_id<? "
				+ "order by forum_topic_id desc limit 0 , ?", 
				new String []{""+forumId, ""+topics.get(topics.size()-1).getId(), "10"});


		int count = 0;
		if (cursor != null)
		{
			count = cursor.getCount();
			while (cursor.moveToNext())
			{
				long id = cursor.getLong(0);
				long externTopicId = cursor.getLong(1);
				long authorId = cursor.getLong(2);
				String authorName = cursor.getString(3);
				String authorURL = cursor.getString(4);
				String content = cursor.getString(5);
				String time = cursor.getString(7);	
				byte type = Byte.parseByte(cursor.getString(8));
				String topicVideoURL = cursor.getString(9);
				String topicVideoPath = cursor.getString(10);
				String topicVideoPreviewURL = cursor.getString(11);
				String topicVideoPreviewPath = cursor.getString(12);
				String shareTitle = cursor.getString(13);
				String shareDesc = cursor.getString(15);
				int imgCount = cursor.getInt(17);
				ForumTopic topic = new ForumTopic(id, externTopicId, authorId, authorName, authorURL, content, 
						CommonUtil2.parseDate(time, "yyyy-MM-dd HH:mm:ss"), type,
						topicVideoURL, topicVideoPath, 
						topicVideoPreviewURL, topicVideoPreviewPath, shareTitle, shareDesc, imgCount);

				loadImages(topic);
				loadComments(topic);
				loadLikes(topic);

				topics.add(topic);
			}
			cursor.close();
		}		

		return count;
	}



	public boolean isHasMoreTopics() {
		return hasMoreTopics;
	}



	public boolean isHasMoreComments() {
		return hasMoreComments;
	}



	/**
	 * Applies the queued topic and comment deletions in one transaction, with the same cascade per
	 * topic id as deleteTopic; the queues keep their ids afterwards.
	 */
	public void commitDeletions() {
		database.beginTransaction();
		
		for (int i = 0; i < deletedTopicIds.size(); ++i)
		{
			database.execSQL("delete from forum_image_table where forum_topic_id=?", new String []{""+deletedTopicIds.get(i)});
			database.execSQL("delete from forum_comment_table where forum_topic_id=?", new String []{""+deletedTopicIds.get(i)});
			database.execSQL("delete from forum_topic_table where forum_topic_id=?", new String []{""+deletedTopicIds.get(i)});
			database.execSQL("delete from forum_like_table where forum_topic_id=?", new String []{""+deletedTopicIds.get(i)});
			database.execSQL("delete from forum_notice_topic_table where forum_notice_topic_id=? and userId=?", new String []{""+deletedTopicIds.get(i), ""+userId});
		}
		
		for (int i = 0; i < deletedCommentIds.size(); ++i)
		{
			database.execSQL("delete from forum_comment_table where forum_comment_id=?", new String []{""+deletedCommentIds.get(i)});
		}
		
		database.setTransactionSuccessful();
		database.endTransaction();		
	}
}
