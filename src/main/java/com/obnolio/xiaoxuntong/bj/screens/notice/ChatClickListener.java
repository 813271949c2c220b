/*
 * Opens a chat from a notice detail screen when the id returned by notice.getTimestamp() belongs
 * to a contact. The matching conversation is found or built, made current in MessageManager, and
 * then screen 11 is shown.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.message.ContactDao;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.beijing.widget.NewDataToast;

import java.util.Date;

class ChatClickListener implements View.OnClickListener {
    final NoticeDetailScreen owner;

    ChatClickListener(NoticeDetailScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        long userId = owner.notice.getTimestamp();
        // Only contacts can be chatted with; any other id gets a short toast saying a conversation
        // needs a friend relationship.
        if (ContactDao.getInstance().hasContact(userId)) {
            Conversation conversation = MessageManager.getInstance().findTopic(
                userId, (short) 100);
            // No conversation of type 100 exists for this id, so a new one is built with the
            // notice title as its name and both times set to now.
            if (conversation == null) {
                conversation = new Conversation(owner.notice.getTimestamp(),
                    (short) 100);
                conversation.setName("" + owner.notice.getTitle());
                conversation.lastMessageTime = new Date(
                    System.currentTimeMillis());
                conversation.createTime = new Date(System.currentTimeMillis());
            }
            MessageManager.getInstance().setCurTopic(conversation);
            owner.engine.showScreen(11);
        } else {
            NewDataToast.makeText(owner.getActivity(),
                "  不是好友关系，不能发起对话  ", Toast.LENGTH_SHORT).show();
        }
    }
}
