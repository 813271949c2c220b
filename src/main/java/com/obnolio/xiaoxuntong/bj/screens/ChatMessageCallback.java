package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.message.MessageItem;
import com.obnolio.xiaoxuntong.bj.notice.NoticeCallback;

import java.util.Date;

/**
 * The sensitive-word check's answer for a chat text: a clean text is sent as a text message, a
 * refused one is kept in the input and the reason shown.
 */
class ChatMessageCallback implements NoticeCallback {
    final SendMessageClickListener2 owner;
    final String text;

    ChatMessageCallback(SendMessageClickListener2 owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onComplete() {
        MessageItem item = new MessageItem();
        item.senderName = text;
        item.sendTime = new Date(System.currentTimeMillis());
        item.category = 1;
        item.senderId = UserFileCache.getInstance().getUserSession().getUserId();
        owner.owner.sendMessage(item);
    }

    @Override
    public void onError(String message) {
        Toast.makeText(owner.owner.mContext, message, Toast.LENGTH_SHORT).show();
    }
}
