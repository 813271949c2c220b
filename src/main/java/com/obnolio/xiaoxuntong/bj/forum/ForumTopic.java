/*
 * One forum post with its author, text, time, media fields and lists of images, likes and
 * comments. The image list starts empty and the constructor creates empty like and comment lists,
 * so these getters never return null; ForumTopicManager's loaders append to the lists the getters
 * return. View and like counts are separate fields set by setters and are not derived from the
 * list sizes.
 */
package com.obnolio.xiaoxuntong.bj.forum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ForumTopic {
    /**
     * Video fields are public and also have getters; ForumTopicManager stores empty strings in
     * both path columns when saving server data.
     */
    public String videoUrl;
    public String videoPath;
    public String videoPreviewUrl;
    public String videoPreviewPath;
    private long id;
    private long forumId; // 论坛版块ID
    private long authorId; // 作者ID
    private String authorName; // 作者姓名
    private String authorUrl; // 作者头像URL
    private String content; // 内容
    private Date time; // 发表时间
    /**
     * A byte, so stored values must fall in -128..127; ForumTopicManager parses the stored text
     * with Byte.parseByte.
     */
    private byte imgCount; // 附加图片数量
    private List<ForumImage> images = new ArrayList();
    private int viewCount = 0; // 浏览人数
    private int likeCount = 0; // 收到的赞
    private List<ForumLike> likes; // 赞
    private List<ForumComment> comments; // 收到的评论
    /**
     * Video length as read by ForumTopicManager with getInt from the stored duration column.
     */
    private int duration;
    /**
     * Starts at -1 until setPosition gives the topic its index in a list.
     */
    private int position = -1; // 在列表中的位置
    private String shareTitle;
    private String shareDesc;

    public ForumTopic(long id, long forumId, long authorId, String authorName, String authorUrl, String content, Date time,
                      byte imgCount, String videoUrl, String videoPath, String videoPreviewUrl, String videoPreviewPath, String shareTitle, String shareDesc , int duration) {
        likes = new ArrayList<>();
        comments = new ArrayList<>();
        this.id = id;
        this.forumId = forumId;
        this.authorId = authorId;
        this.authorName = authorName;
        this.authorUrl = authorUrl;
        this.content = content;
        this.time = time;
        this.imgCount = imgCount;
        this.videoUrl = videoUrl;
        this.videoPath = videoPath;
        this.videoPreviewUrl = videoPreviewUrl;
        this.videoPreviewPath = videoPreviewPath;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.duration = duration;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
    public List<ForumComment> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public long getForumId() {
        return forumId;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the list itself, so callers that add to it change this topic's images.
     */
    public List<ForumImage> getImages() {
        return images;
    }

    public List<ForumLike> getLikes() {
        return likes;
    }

    public int getPosition() {
        return position;
    }

    public String getVideoPreviewUrl() {
        return this.videoPreviewUrl;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public String getVideoPreviewPath() {
        return this.videoPreviewPath;
    }


    public int getLikeCount() {
        return likeCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public Date getTime() {
        return time;
    }

    public byte getImgCount() {
        return imgCount;
    }

    public int getDuration() {
        return duration;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareTitle() {
        return this.shareTitle;
    }
}
