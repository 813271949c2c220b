/*
 * Click handler created for one item position of the forum notice list screen: it hides the filter
 * group, calls updateFooter(0) on the screen and logs that position.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class ItemClickListener implements View.OnClickListener{
    final ForumNoticeListScreen owner;
    final int position;

    ItemClickListener(ForumNoticeListScreen screen, int i) {
        owner = screen;
        position = i;
    }

    @Override
    public void onClick(View view) {
        owner.filterGroup.setVisibility(View.GONE);
        owner.updateFooter(0);
        LogUtils2.logWarning("dcc", "onClick=" + position);
    }
}
