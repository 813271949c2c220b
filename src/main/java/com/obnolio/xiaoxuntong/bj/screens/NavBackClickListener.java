package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

/** The topic list's top-bar back: closes the reply box first, else leaves the forum. */
class NavBackClickListener implements View.OnClickListener {
    final ForumTopicListScreen owner;

    NavBackClickListener(ForumTopicListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hideReplyOrExit();
    }
}
