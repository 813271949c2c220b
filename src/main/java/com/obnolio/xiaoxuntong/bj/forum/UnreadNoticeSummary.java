package com.obnolio.xiaoxuntong.bj.forum;

/** The unread comment notices of one forum: the newest one's avatar and how many there are. */
public class UnreadNoticeSummary {
    private final String avatarUrl;
    private final int count;

    public UnreadNoticeSummary(String avatarUrl, int count) {
        this.avatarUrl = avatarUrl;
        this.count = count;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getCount() {
        return count;
    }
}
