/*
 * One forum comment as held in memory: the constructor takes every field but the topic ID, which
 * stays 0 until setTopicId is called. ForumTopicManager builds these from forum_comment_table
 * rows, and its saveComment writes every field back with the time formatted as "yyyy-MM-dd
 * HH:mm:ss".
 */
package com.obnolio.xiaoxuntong.bj.forum;

import java.util.Date;

public class ForumComment {
    private long topicId; // 主题帖子ID（该评论所属的主题帖子ID）
    private long commentId; // 评论ID
    private long authorId; // 评论人ID
    private String authorName; // 评论人姓名
    /**
     * Reply user ID and, in replyName, a display name; they are copied to and from the
     * forum_comment_reply_id and forum_comment_reply_name columns.
     */
    private long replyId;
    private String replyName;
    private String content; // 评论内容
    private Date time;

    public ForumComment(long commentId, long authorId, String authorName, long replyId, String replyName, String content, Date time) {
        this.commentId = commentId;
        this.authorId = authorId;
        this.authorName = authorName;
        this.replyId = replyId;
        this.replyName = replyName;
        this.content = content;
        this.time = time;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthorName() {
        return authorName;
    }

    /**
     * Must be called before ForumTopicManager.saveComment, which writes this value as
     * forum_topic_id.
     */
    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getContent() {
        return content;
    }

    public long getCommentId() {
        return commentId;
    }

    public long getReplyId() {
        return this.replyId;
    }

    public String getReplyName() {
        return this.replyName;
    }

    public Date getTime() {
        return time;
    }

    public long getTopicId() {
        return topicId;
    }
}
