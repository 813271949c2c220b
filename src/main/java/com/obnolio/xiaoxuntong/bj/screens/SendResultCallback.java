/*
 * Reply callback from the comment detail adapter. It writes the post id, name and avatar URL into
 * the shared ClassGroupSelection singleton, sets the status to 0, and then shows screen 71. The
 * selection is filled before navigation, so the next screen can read it.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.forum.ClassGroupSelection;

class SendResultCallback
    implements com.obnolio.xiaoxuntong.bj.forum.adapter.CommentDetailAdapter.DetailReplyListener
{
    
    @Override
    public void onReply(long post_id, String name, String avatarUrl)
    {
        ClassGroupSelection selection = ClassGroupSelection.getInstance();
        selection.setId(post_id);
        selection.setName(name);
        selection.setAvatarUrl(avatarUrl);

        selection.setStatus(0);
        owner.engine.showScreen(71);
    }
    
    SendResultCallback(ForumTopicDetailScreen owner)
    {
        this.owner = owner;
    }
    
    final ForumTopicDetailScreen owner;
}
