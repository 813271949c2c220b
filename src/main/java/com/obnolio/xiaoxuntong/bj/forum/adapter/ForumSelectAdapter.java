/*
 * Lists forums with a checkbox each, ticking a row when its position appears in selectedPositions.
 * Each getView inflates a new row rather than reusing convertView, so every checkbox starts from
 * the layout's default and only ticked rows are set. selectedPositions is a public reference to
 * the caller's list, and the boxes reflect its contents as they are on the next bind.
 */
package com.obnolio.xiaoxuntong.bj.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumItem;

import java.util.List;

public class ForumSelectAdapter extends BaseAdapter {
    private List<ForumItem> forums;
    private LayoutInflater inflater;
    public List<Integer> selectedPositions;

    public ForumSelectAdapter(Context context, List<ForumItem> forumArray, List<Integer> positions) {
        this.forums = forumArray;
        this.inflater = LayoutInflater.from(context);
        this.selectedPositions = positions;
    }

    public int getCount() {
        return this.forums.size();
    }

    public Object getItem(int position) {
        // Rows expose no item object, so callers read the forum list by position themselves.
        return null;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = this.inflater.inflate(LayoutRes.forum_select_forum_layout, null);
        ((TextView) convertView.findViewById(ViewIds.forum_name)).setText(this.forums.get(position).getForumName());
        CheckBox checkBox = (CheckBox) convertView.findViewById(ViewIds.ifselect);
        // A linear scan stops at the first match, so duplicates do nothing extra and an empty list
        // leaves the box unticked; e.g. [0, 3] ticks rows 0 and 3.
        for (int i = 0; i < this.selectedPositions.size(); i++) {
            if (this.selectedPositions.get(i).intValue() == position) {
                checkBox.setChecked(true);
                break;
            }
        }
        return convertView;
    }
}
