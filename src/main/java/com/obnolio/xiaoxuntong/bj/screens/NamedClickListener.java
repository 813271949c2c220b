package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.ClassGroupSelection;
import com.obnolio.xiaoxuntong.bj.forum.adapter.TopicListAdapter;

/**
 * A user's name or avatar in the topic list opens that user's forum page (71), whose Back leads
 * to the list again.

 */
class NamedClickListener implements TopicListAdapter.OnShareClickListener {
    final ForumTopicListScreen owner;

    NamedClickListener(ForumTopicListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onShareClick(long userId, String name, String avatarUrl) {
        ClassGroupSelection selection = ClassGroupSelection.getInstance();
        selection.getItems().clear();
        selection.setId(userId);
        selection.setName(name);
        selection.setAvatarUrl(avatarUrl);
        selection.setStatus(0);
        owner.engine.showScreen(71);
    }
}
