package com.obnolio.xiaoxuntong.bj.message;

import android.os.Handler;

/**
 * The tagged text composed on the SMS / homework / score / comment screen (98) on its way to the
 * chat: the chat's action grid sets the type, the compose screen hands the text over, and the chat
 * screen turns it into a text message (SendMessageHandler, what 0).
 */
public class MessageManager2 {
	private static MessageManager2 instance;

	/** 0 homework, 1 SMS, 2 score, 3 comment. */
	private int messageType;
	/** The text waiting to be sent; empty once the chat has taken it. */
	private String senderName = "";
	private int sortKey = -1;
	/** The chat screen's handler that sends the waiting text. */
	private Handler handler;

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

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public int getSortKey() {
		return sortKey;
	}

	/** Set by the chat screen while it is shown; null when no chat is open. */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Keeps the text and asks the chat screen to send it. */
	public void sendMessage(String text) {
		senderName = text;
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}
}
