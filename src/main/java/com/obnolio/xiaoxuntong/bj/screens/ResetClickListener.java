/*
 * Click handler on the topic publish screen that sets the shared video state's last screen to -1,
 * then has the engine show screen 141.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.VideoState;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;

class ResetClickListener implements View.OnClickListener {
    final ForumPublishTopicScreen owner;

    ResetClickListener(ForumPublishTopicScreen owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View v) {
        VideoState.getInstance().setLastScreen(-1);
        ((BaseFragment) owner).engine.showScreen(141);
    }
}
