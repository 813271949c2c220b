/*
 * Retrying reloads the forum list by calling ForumListScreen.initData again.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class RetryClickListener5 implements View.OnClickListener {
    final ForumListScreen owner;

    RetryClickListener5(ForumListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.initData();
    }
}
