package com.obnolio.xiaoxuntong.bj.forum;

import java.util.ArrayList;
import java.util.List;

/**
 * The forums the comment-notice screen offers as filters, and the one chosen (-1 = all of them).
 */
public class ClassGroupCache {
    private static ClassGroupCache instance;

    private final List<Category> groups = new ArrayList<Category>();
    private long selectedGroupId = -1;

    public static synchronized ClassGroupCache getInstance() {
        if (instance == null) {
            instance = new ClassGroupCache();
        }
        return instance;
    }

    /** One filter per forum; the choice falls back to the first forum when it is neither all of them nor among them. */
    public void setGroups(List<ForumItem> forums) {
        groups.clear();
        boolean found = selectedGroupId == -1;
        for (ForumItem forum : forums) {
            groups.add(new Category(forum.getForumId(), forum.getForumName()));
            found |= forum.getForumId() == selectedGroupId;
        }
        if (!found && !groups.isEmpty()) {
            selectedGroupId = groups.get(0).getCategoryId();
        }
    }

    public List<Category> getGroups() {
        return groups;
    }

    public void setSelectedGroupId(long selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
    }

    public long getSelectedGroupId() {
        return selectedGroupId;
    }
}
