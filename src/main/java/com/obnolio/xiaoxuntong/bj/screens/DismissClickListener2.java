/*
 * Click handler that closes the forum topic list screen's photo popup by calling dismiss on it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final ForumTopicListScreen owner;

    DismissClickListener2(ForumTopicListScreen forumTopicListScreen) {
        this.owner = forumTopicListScreen;
    }

    @Override
    public void onClick(View v) {
        this.owner.photoPopup.dismiss();
    }
}
