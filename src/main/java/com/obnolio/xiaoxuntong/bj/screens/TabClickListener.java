package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/**
 * Switches the main tab host to one tab.
 */
class TabClickListener implements View.OnClickListener {
    final MainTabScreen owner;
    final int index;

    TabClickListener(MainTabScreen owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        owner.showTab(index);
    }
}
