/*
 * One like on a topic. The constructor sets author and time, while topicId and sequence stay 0
 * until their setters run. ForumTopicManager.saveLike reads topicId, so setTopicId must be called
 * first.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import java.util.Date;

public class ForumLike {
    private long authorId; // 点赞人ID
    private long topicId;
    private String authorName; // 点赞人姓名
    private Date time; // 时间
    private int sequence;
    public ForumLike(long authorId, String authorName, Date time) {
        this.authorId = authorId;
        this.authorName = authorName;
        this.time = time;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;

    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getSequence() {
        return sequence;
    }

    public long getTopicId() {
        return topicId;
    }
}
