/*
 * Comment-author callback that saves the current ClassGroupSelection onto its item history,
 * switches the selection to the author and opens screen 71.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.ClassGroupSelection;
import com.obnolio.xiaoxuntong.bj.forum.GroupItem;
import com.obnolio.xiaoxuntong.bj.forum.adapter.ForumListAdapter;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

class PersonalPageCallback implements ForumListAdapter.OnCommentListener {
    final PersonalForumScreen owner;

    PersonalPageCallback(PersonalForumScreen personalForumScreen) {
        owner = personalForumScreen;
    }

    @Override
    public void onComment(long authorId, String authorName, String authorAvatarURL) {
        LogUtils2.logWarning("dcc", "goPersonalPage authorName=" + authorName);
        ClassGroupSelection instance = ClassGroupSelection.getInstance();
        // The GroupItem snapshot reads the selection's current id, name and avatar, so it must be
        // added before the setters below overwrite them.
        instance.getItems().add(new GroupItem(instance.getId(), instance.getName(), instance.getAvatarUrl(), 0));
        instance.setId(authorId);
        instance.setName(authorName);
        instance.setAvatarUrl(authorAvatarURL);
        instance.setStatus(0);
        owner.engine.showScreen(71);
    }
}
