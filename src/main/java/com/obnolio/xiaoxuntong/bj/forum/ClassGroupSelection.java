package com.obnolio.xiaoxuntong.bj.forum;

import java.util.ArrayList;
import java.util.List;

/**
 * The person whose forum page is shown: id, name, avatar and where Back leads (1 = screen 12,
 * 2 = screen 7, otherwise the pages opened before, kept in items).
 */
public class ClassGroupSelection {
    private static ClassGroupSelection instance;

    private long id;
    private String name;
    private String avatarUrl;
    private int status;
    private final List<GroupItem> items = new ArrayList<GroupItem>();

    public static synchronized ClassGroupSelection getInstance() {
        if (instance == null) {
            instance = new ClassGroupSelection();
        }
        return instance;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<GroupItem> getItems() {
        return items;
    }
}
