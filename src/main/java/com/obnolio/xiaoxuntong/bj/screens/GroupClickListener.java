/*
 * Handles a tap on a group row by logging the position and storing that row's status image view in
 * the owner screen's statusImage field. Returning false leaves the tap unconsumed, so the
 * ExpandableListView still expands or collapses the group as usual.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MessageStateScreen owner;

    GroupClickListener(MessageStateScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent,
                                View view,
                                int groupPosition,
                                long id) {
        LogUtils2.logWarning("dcc", "onGroupClick pos=" + groupPosition);
        owner.statusImage = (ImageView) view
                .findViewById(ViewIds.state_list_item_iv);
        return false;
    }
}
