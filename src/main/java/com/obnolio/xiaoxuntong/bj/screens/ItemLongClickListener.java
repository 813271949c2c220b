package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/** A long press on a topic's image offers to save it. */
class ItemLongClickListener implements View.OnLongClickListener {
    final ForumImagePagerAdapter owner;

    ItemLongClickListener(ForumImagePagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.owner.currentView = v;
        owner.owner.showSavePopup();
        return true;
    }
}
