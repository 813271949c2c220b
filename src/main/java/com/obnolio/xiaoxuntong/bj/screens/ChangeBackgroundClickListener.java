/*
 * Click handler on the forum topic list that checks the shared ForumTopicStore. It opens the
 * screen's photo popup only when isHasMoreTopics is true.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;

class ChangeBackgroundClickListener implements View.OnClickListener {
    final ForumTopicListScreen screen;

    ChangeBackgroundClickListener(ForumTopicListScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if(ForumTopicStore.getInstance().isHasMoreTopics()) {
            this.screen.showPhotoPopup();
        } else {
            // When no more topics are reported, a short toast shows the forum_change_bg_tip string
            // and the popup stays closed.
            Toast.makeText(this.screen.engine.getActivity(), this.screen.getString(StringIds.forum_change_bg_tip), Toast.LENGTH_SHORT).show();
        }
    }
}
