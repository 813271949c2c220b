/*
 * Reads the float-forum preference on each click. It shows screen id 73 when the preference is off
 * and screen id 118 when it is on, passing false as the second argument in both cases.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class FloatForumToggleListener implements View.OnClickListener {
    final ForumPhotoSaveScreen owner;

    FloatForumToggleListener(ForumPhotoSaveScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (!com.obnolio.xiaoxuntong.bj.util.PreferenceUtils.getInstance().getIsFloatForum()) {
            owner.engine.showScreen(73, false);
        } else {
            owner.engine.showScreen(118, false);
        }
    }
}
