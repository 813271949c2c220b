/*
 * Clicking opens a web page with the topic's video URL and video preview path.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class TaskClickListener implements View.OnClickListener {
    final ForumTopicDetailScreen owner;

    TaskClickListener(ForumTopicDetailScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openWebPage(owner.topic.getVideoUrl(), owner.topic.getVideoPreviewPath());
    }
}
