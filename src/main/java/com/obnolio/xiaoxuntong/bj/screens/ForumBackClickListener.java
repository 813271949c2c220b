/*
 * Click listener that leaves its ForumListScreen by calling exitScreen whenever the bound view is
 * clicked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class ForumBackClickListener
implements View.OnClickListener {
    final ForumListScreen owner;

    ForumBackClickListener(ForumListScreen forumListScreen) {
        this.owner = forumListScreen;
    }

    @Override
    public void onClick(View view) {
        this.owner.exitScreen();
    }
}
