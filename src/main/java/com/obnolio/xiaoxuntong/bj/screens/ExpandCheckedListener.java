/*
 * Checked-change handler for one entry in the forum notice list's group filter. Checking the entry
 * records its position, selects its group in ClassGroupCache, filters the notice list to that
 * group, hides the filter panel and retitles the top bar. Unchecking it only removes this group's
 * filter and refreshes the labels.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.CompoundButton;

import com.obnolio.xiaoxuntong.bj.forum.ClassGroupCache;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ExpandCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final int position;
    final long id;
    final String title;
    final ForumNoticeListScreen owner;

    ExpandCheckedListener(ForumNoticeListScreen owner, int position, long id, String title) {
        this.owner = owner;
        this.position = position;

        this.id = id;
        this.title = title;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            LogUtils2.logWarning("dcc", "index=" + position);
            owner.selectedPosition = position;
            // The position indexes ClassGroupCache's group list, so it must match the list the
            // filter entries were built from.
            owner.currentNotice = ClassGroupCache.getInstance().getGroups().get(position);
            owner.filterGroup.setVisibility(View.GONE);
            owner.setShadowVisibility(View.VISIBLE);
            ClassGroupCache.getInstance().setSelectedGroupId(id);
            owner.refreshFilterLabels();
            // The filter is set before the adapter refresh and the footer update, because both of
            // those read the notice list afterwards.
            owner.noticeManager.setGroupFilter(ClassGroupCache.getInstance().getSelectedGroupId());
            owner.adapter.notifyDataSetChanged();
            owner.topBar.getTilte().setText(title);

            owner.updateFooterText(owner.noticeManager.getNotices().size(), owner.currentNotice.getSortOrder());
        } else {
            owner.noticeManager.removeGroupFilter(id);
            owner.refreshFilterLabels();
        }

    }
}
