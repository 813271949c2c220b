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
        // Fills the shared selection with this topic's author: avatar, name and id, and status 0,
        // then opens screen 71.
        ClassGroupSelection selection = ClassGroupSelection.getInstance();
        selection.setAvatarUrl(this.owner.topic.getAuthorUrl());
        selection.setName(this.owner.topic.getAuthorName());
        selection.setId(this.owner.topic.getAuthorId());
        selection.setStatus(0);
        this.owner.engine.showScreen(71);
    }
}
