/*
 * Holds one chat message's fields and exposes them through plain setters and getters. formatDate
 * turns the stored time into a localized date string, and getText resolves display text by
 * checking ContactCache under topicId before falling back to the local text.
 */
package com.obnolio.xiaoxuntong.bj.message;

import android.content.Context;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;

import java.util.Calendar;
import java.util.Date;

public class ChatMessage {
	long messageId;
	// 消息类型
	byte type;
	String localText;
	String content;
	Date time;
	String sender;
	long topicId;
	String name;
	String phone;
	String address;
	String remark;
	short status;

	public int priority;

	int index;

	public int getIndex() {
		return index;
	}

	/**
	 * The time field must have been set through setTime first, because it goes straight into
	 * Calendar.setTime.
	 */
	public String formatDate(Context context) {
		Date now = new Date(System.currentTimeMillis());
		Calendar cnow = Calendar.getInstance();
		cnow.setTime(now);
		Calendar ctime = Calendar.getInstance();
		ctime.setTime(time);

		String ret = "";
		// The year is added only when the message's year is earlier than the current year. For
		// example, a message from 5 March of last year gives year + "3" + month + "5" + day, while
		// this year's gives only "3" + month + "5" + day.
		if (cnow.get(Calendar.YEAR) > ctime.get(Calendar.YEAR)) {
			ret += ctime.get(Calendar.YEAR) + context.getText(StringIds.year).toString();
		}
		// Calendar.MONTH counts from 0, so 1 is added to show January as 1.
		ret += (ctime.get(Calendar.MONTH) + 1) + context.getText(StringIds.month).toString();
		ret += ctime.get(Calendar.DAY_OF_MONTH) + context.getText(StringIds.day).toString();
		return ret;
	}

	/**
	 * The constructor leaves localText null and the contact strings empty, and sets priority to 2.
	 * Other fields keep Java defaults until their setters run.
	 */
	public ChatMessage(long messageId) {
		this.messageId = messageId;
		localText = null;
		name = "";
		phone = "";
		address = "";
		remark = "";
		priority = 2;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setLocalText(String text) {
		// A null argument is stored as an empty string, so localText is null only before this
		// setter is first called.
		if (text == null) {
			text = "";
		}
		this.localText = text;
	}

	// Prefers the cached contact's value over the local text.
	public String getText() {
		// The lookup is keyed by topicId, so setTopicId should run before this is read. When there
		// is no cached contact, the result is localText, which may still be null.
		Contact contact = ContactCache.getInstance().getContact(topicId);
		if (contact != null) {
			return contact.getAvatarUrl();
		}
		return localText;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSender() {
		return sender;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getStatus() {
		return status;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getMessageId() {
		return messageId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getTime() {
		return time;
	}

	public byte getType() {
		return type;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getRemark() {
		return remark;
	}
}
