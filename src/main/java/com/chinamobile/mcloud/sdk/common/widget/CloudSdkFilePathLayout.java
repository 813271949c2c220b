package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;

import java.util.ArrayList;
import java.util.List;

/** The folders from the root to the one shown, written as a path; the levels can be walked back. */
public class CloudSdkFilePathLayout extends TextView {

    public interface OnPathChangeListener {
        void onPathChange(CloudSdkFilePathLayout layout);
    }

    private final List<McsCatalogInfo> levels = new ArrayList<>();
    private OnPathChangeListener listener;
    /** What the path starts with: the personal cloud, or the share group listed. */
    private String rootName = "个人云";

    public CloudSdkFilePathLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRootCatalogId(String catalogId) {
        levels.clear();
        McsCatalogInfo root = new McsCatalogInfo();
        root.catalogID = catalogId;
        root.catalogName = "";
        levels.add(root);
        changed();
    }

    public void setRootName(String name) {
        rootName = name;
        changed();
    }

    public void addLevel(McsCatalogInfo info) {
        levels.add(info);
        changed();
    }

    /** Back to the parent level; false at the root. */
    public boolean backLevel() {
        if (isTopLevel()) {
            return false;
        }
        levels.remove(levels.size() - 1);
        changed();
        return true;
    }

    public McsCatalogInfo getCurrentLevel() {
        return levels.isEmpty() ? null : levels.get(levels.size() - 1);
    }

    public String getCurrentCategoryId() {
        McsCatalogInfo current = getCurrentLevel();
        return current == null ? null : current.catalogID;
    }

    public String getPreviousCatalogId() {
        return levels.size() < 2 ? null : levels.get(levels.size() - 2).catalogID;
    }

    public boolean isTopLevel() {
        return levels.size() <= 1;
    }

    public List<McsCatalogInfo> getPathData() {
        return new ArrayList<>(levels);
    }

    /** Names of the levels below the root, joined by "/". */
    public String getPathText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < levels.size(); i++) {
            sb.append(i > 1 ? "/" : "").append(levels.get(i).catalogName);
        }
        return sb.toString();
    }

    /**
     * Id path of the current share-group folder ("" at the group's root): the fixed ids of the
     * share-group space, the group, then the folders below it.
     */
    public String getShareGroupReqPathIdParam(String groupId) {
        if (isTopLevel()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("00019700101000000001/00019700101000000216/").append(groupId);
        for (int i = 1; i < levels.size(); i++) {
            sb.append("/").append(levels.get(i).catalogID);
        }
        return sb.toString();
    }

    public void setOnPathChangeListener(OnPathChangeListener listener) {
        this.listener = listener;
    }

    private void changed() {
        setText(rootName + (isTopLevel() ? "" : " / " + getPathText().replace("/", " / ")));
        if (listener != null) {
            listener.onPathChange(this);
        }
    }
}
