/*
 * Fixed snapshot of an earlier forum page: all four fields are final and set once in the
 * constructor, so a saved entry never changes after it is kept for Back.
 */
package com.obnolio.xiaoxuntong.bj.forum;

/** A forum page opened earlier, kept so Back can show it again. */
public class GroupItem {
    private final long id;
    private final String name;
    private final String avatarUrl;
    private final int status;

    public GroupItem(long id, String name, String avatarUrl, int status) {
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getStatus() {
        return status;
    }
}
