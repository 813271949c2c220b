/*
 * A mutable record of one message, with ids, attachments, text fields, sender and timing,
 * thumbnail, retry count and progress, all held in public fields that callers read and write
 * directly.
 */
package com.obnolio.xiaoxuntong.bj.message;

import android.graphics.Bitmap;

import java.util.Date;
import java.util.Vector;

public class MessageItem {
	// 消息本身的数据
	public long messageId;
	public long conversationId;
	/**
	 * Defaults to -1. The text fields start as empty strings rather than null, except senderName
	 * and localPath.
	 */
	public int sortKey = -1;

	public Vector<MessageAttachment> attachments = new Vector<MessageAttachment>();
	public int unreadCount = 0;

	public String localPath;
	public int errorCode;

	public byte sendType = 2;

	public long receiverId;
	public short category;

	public String senderName;
	public String body = "";
	public String url = "";
	public String fileName = "";
	public String mimeType = "";
	public String caption = "";
	public String title = "";
	public String previewUrl = "";

	public Date sendTime;
	public long senderId;
	public Bitmap thumbnail = null;

	public int retryCount;
	public int progress;
}
