/*
 * Opens a chat about the shown notice, but only when its id belongs to a known contact. Otherwise
 * it shows a toast refusing the conversation.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.message.ContactDao;
import com.obnolio.xiaoxuntong.bj.message.Conversation;
import com.obnolio.xiaoxuntong.bj.message.MessageManager;
import com.obnolio.xiaoxuntong.beijing.widget.NewDataToast;

import java.util.Date;

class StartChatClickListener implements View.OnClickListener {
    final NoticeDetailScreen screen;

    StartChatClickListener(NoticeDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // The notice's timestamp field is used as the user id for both the contact lookup and the
        // conversation.
        long userId = screen.notice.getTimestamp();
        if (ContactDao.getInstance().hasContact(userId)) {
            // Looks for an existing conversation of kind 100 for that id. A new one below uses the
            // same kind.
            Conversation contact = MessageManager.getInstance().findTopic(userId, (short) 100);
            // When none exists, a conversation is built here with the notice title as its name and
            // both times set to now.
            if (contact == null) {
                contact = new Conversation(screen.notice.getTimestamp(), (short) 100);
                // The + "" turns a null title into the text "null" rather than passing null.
                contact.setName(screen.notice.getTitle() + "");
                contact.lastMessageTime = new Date(System.currentTimeMillis());
                contact.createTime = new Date(System.currentTimeMillis());
            }

            // The conversation becomes current before screen 11 is shown.
            MessageManager.getInstance().setCurTopic(contact);
            screen.engine.showScreen(11);
        } else {
            NewDataToast.makeText(screen.getActivity(), "  不是好友关系，不能发起对话  ", NewDataToast.LENGTH_SHORT).show();
        }
    }
}
