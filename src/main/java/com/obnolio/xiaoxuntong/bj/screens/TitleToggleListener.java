/*
 * Click listener on the forum notice list title that toggles the class-group filter; the filter
 * and the shadow always get opposite visibility.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.RadioButton;

class TitleToggleListener implements android.view.View.OnClickListener {
    final ForumNoticeListScreen owner;

    TitleToggleListener(final ForumNoticeListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final android.view.View v) {
        com.obnolio.xiaoxuntong.bj.util.LogUtils2.logWarning("dcc", "onClick title");
        // With zero or one cached group there is nothing to choose between, so the click is
        // ignored.
        if (com.obnolio.xiaoxuntong.bj.forum.ClassGroupCache.getInstance().getGroups().size() <= 1) {
            return;
        }

        if (owner.filterGroup.getVisibility() == View.GONE) {
            ((RadioButton) owner.filterGroup.getChildAt(owner.selectedPosition)).setChecked(true);

            owner.filterGroup.setVisibility(View.VISIBLE);
            owner.setShadowVisibility(View.GONE);
        } else {
            owner.filterGroup.setVisibility(View.GONE);
            owner.setShadowVisibility(View.VISIBLE);
        }
    }
}
