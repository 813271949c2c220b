/*
 * Pairs a thumbnail URL with a full-size image URL; ForumTopicManager.loadImages fills both from
 * the server URL columns of forum_image_table.
 */
package com.obnolio.xiaoxuntong.bj.forum;

public class ForumImage {
    private String thumbUrl; // 缩略图片URL
    private String url; // 图片URL
    private boolean downloading = false;
    private boolean downloaded = false;

    public ForumImage() {
    }

    public ForumImage(String thumbUrl, String url) {
        this.thumbUrl = thumbUrl;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
