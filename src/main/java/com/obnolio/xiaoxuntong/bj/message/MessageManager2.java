package com.obnolio.xiaoxuntong.bj.message;

import android.os.Handler;

/**
 * What the chat's action grid hands to the compose screen (state 98) and back: the kind of text
 * composed (0 homework, 1 SMS, 2 score, 3 comment) and the composed text, which the chat screen
 * sends as a text message of that kind when its handler gets what 0.
 */
public class MessageManager2 {
    private static MessageManager2 instance;

    private int messageType;
    private String senderName = "";
    /** The open chat's handler; it sends the composed text. */
    public Handler handler;

    public static synchronized MessageManager2 getInstance() {
        if (instance == null) {
            instance = new MessageManager2();
        }
        return instance;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /** The composed text waiting to be sent. */
    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /** The kind of the waiting text, kept in the message's sortKey. */
    public int getSortKey() {
        return messageType;
    }

    /** Keeps the text and asks the open chat to send it. */
    public void sendMessage(String text) {
        senderName = text;
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
