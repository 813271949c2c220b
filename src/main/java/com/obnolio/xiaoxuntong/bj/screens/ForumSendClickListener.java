package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.forum.ClassGroupSelection;

class ForumSendClickListener
implements View.OnClickListener {
    final ForumTopicDetailScreen owner;

    ForumSendClickListener(ForumTopicDetailScreen forumTopicDetailScreen) {
        this.owner = forumTopicDetailScreen;
    }

    @Override
    public void onClick(View view) {
        // Fills the shared selection with this topic's avatar, name and id and status 0, then
        // opens screen 71.
        ClassGroupSelection selection = ClassGroupSelection.getInstance();
        selection.setAvatarUrl(this.owner.topic.getAvatarUrl());
        selection.setName(this.owner.topic.getName());
        selection.setId(this.owner.topic.getId());
        selection.setStatus(0);
        this.owner.engine.showScreen(71);
    }
}
