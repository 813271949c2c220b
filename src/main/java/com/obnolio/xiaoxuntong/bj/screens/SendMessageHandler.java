/*
 * Builds and sends an outgoing message when a 0 message arrives, and ignores any other what value.
 * The item takes its sender name and sort key from MessageManager2, the current time, category 1
 * and the session user id.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.message.MessageManager2;

import java.util.Date;

class SendMessageHandler extends Handler {
    final MessageListScreen owner;

    SendMessageHandler(MessageListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            MessageItem messageItem = new MessageItem();
            messageItem.senderName = MessageManager2.getInstance().getSenderName();
            messageItem.sendTime = new Date(System.currentTimeMillis());
            messageItem.category = 1;
            messageItem.sortKey = MessageManager2.getInstance().getSortKey();
            messageItem.senderId = UserFileCache.getInstance().getUserSession().getUserId();

            // The pending sender name is cleared before sending, so a later message does not pick
            // it up unless it is set again.
            MessageManager2.getInstance().setSenderName("");

            owner.sendMessage(messageItem);
        }
    }
}
