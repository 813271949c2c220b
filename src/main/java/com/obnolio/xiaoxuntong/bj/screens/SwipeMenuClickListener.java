package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.SyncSessionManager;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * Deletes one conversation row from its swipe menu. With no synced session for the topic, the
 * conversation is deleted locally and the list refreshed. Otherwise it becomes selectedTopic and
 * the owner's requestDeleteSession2 handles it. The menu closes on both paths.
 */
class SwipeMenuClickListener implements View.OnClickListener {

     final TopicListScreen owner;
     final Conversation message;
     final SwipeMenuLayout swipeLayout;
     SwipeMenuClickListener(TopicListScreen screen,Conversation conversation,SwipeMenuLayout layout){
         owner = screen;
         message = conversation;
         swipeLayout = layout;
     }
	@Override
	public void onClick(View v) {
		long userId = UserFileCache.getInstance().getUserSession().getUserId();
        if (SyncSessionManager.getInstance().getSessionByTopic(userId, message.conversationId) == null) {
            owner.messageManager.deleteTopic(message);
            owner.refresh(false);
        } else {
            owner.selectedTopic = message;
            owner.requestDeleteSession2(message);
        }
        swipeLayout.quickClose();

	}

}
