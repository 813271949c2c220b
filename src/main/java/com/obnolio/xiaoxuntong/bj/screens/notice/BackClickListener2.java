/*
 * Forwards every click on the view it is attached to to NoticeDetailScreen.onBack().
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final NoticeDetailScreen owner;

    BackClickListener2(NoticeDetailScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBack();
    }
}
