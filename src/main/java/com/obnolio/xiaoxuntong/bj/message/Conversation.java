package com.obnolio.xiaoxuntong.bj.message;

import android.content.Context;

import com.obnolio.xiaoxuntong.drawable.StringIds;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

public class Conversation implements java.io.Serializable {
	public long id;
	public Date lastMessageTime, draftTime;
	public int priority = -1;
	public long lastReadTime = 0;
	public int messageCount = 0;
	public String preview = "";

	public short dateCategory;

	public int unreadCount;
	public short type;

	public Vector<MessageItem> messages;

	public long conversationId = -1;

	public Date createTime;
	String name;
	/** The title string of a pseudo-conversation (notices, homework ...), 0 for a real one. */
	public int title;

	/**
	 * dateCategory is first computed from the creation time, then recomputed as messages arrive.
	 */
	public Conversation(long id, short type) {
		this.draftTime = null;
		this.id = id;
		this.type = type;
		messages = new Vector<MessageItem>();
		unreadCount = 0;
		name = "";
		createTime = new Date(System.currentTimeMillis());
		dateCategory = getDateCategory(createTime);
	}

	/**
	 * Returns the position of the first message with this id, or -1.
	 */
	public int indexOfMessage(long id) {
		int i = -1;

		for (MessageItem item : messages) {
			i++;
			if (item.messageId == id)
				return i;
		}
		return -1;
	}

	public String getTitle(Context context) {
		if (!hasName()) {
			// Subclasses can return null member ids; such a group counts 0 people, as in the lists.
			long[] memberIds = getMemberIds();
			return context.getString(StringIds.group_message) + "(" + (memberIds == null ? 0 : memberIds.length) + context.getString(StringIds.person) + ")";
		} else {
			return name;
		}

	}

	// Buckets the time relative to the start of today: 1 today, 2 yesterday, 3 two days ago, 4 older.
	public short getDateCategory(Date time) {

		Calendar toDay = Calendar.getInstance();
		toDay.set(Calendar.YEAR, toDay.get(Calendar.YEAR));
		toDay.set(Calendar.MONTH, toDay.get(Calendar.MONTH));
		toDay.set(Calendar.DAY_OF_MONTH, toDay.get(Calendar.DAY_OF_MONTH));
		toDay.set(Calendar.HOUR_OF_DAY, 0);
		toDay.set(Calendar.MINUTE, 0);
		toDay.set(Calendar.SECOND, 0);

		// Example: a time 30 hours before the start of today differs by 108,000,000 ms. That is
		// more than one day and at most two, so it returns 3.
		if (time.getTime() - toDay.getTimeInMillis() > 0 && time.getTime() - toDay.getTimeInMillis() < 24 * 60 * 60 * 1000) {
			return 1;

		} else if (toDay.getTimeInMillis() - time.getTime() <= 24 * 60 * 60 * 1000) {
			return 2;

		} else if (toDay.getTimeInMillis() - time.getTime() <= 2 * 24 * 60 * 60 * 1000) {
			return 3;
		} else {
			return 4;
		}
	}

	/**
	 * The global unread total must drop by this count before the count is zeroed.
	 */
	public void clearUnread() {
		MessageManager.getInstance().decreaseUnread(unreadCount);
		this.unreadCount = 0;
	}

	/**
	 * msg.sendTime must be non-null. A null time throws here or in getDateCategory.
	 */
	public void addMessage(MessageItem msg, boolean countUnread) {
		messages.add(msg);
		msg.conversationId = conversationId;
		// lastMessageTime only moves forward, so older messages added later do not change it.
		if (this.lastMessageTime == null || this.lastMessageTime.before(msg.sendTime)) {
			this.lastMessageTime = msg.sendTime;
		}

		// Category 5 is never recomputed once set.
		if (dateCategory != 5)
			dateCategory = getDateCategory(lastMessageTime);

		if (countUnread)
			this.unreadCount += 1;
	}

	/** The name the conversation's other side goes by; empty for an unnamed group. */
	public String getSenderName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long[] getMemberIds() {
		long[] ids = { id };
		return ids;
	}

	/**
	 * Depends on name never being null. The constructor sets "".
	 */
	public boolean hasName() {
		return !name.equalsIgnoreCase("");
	}

	DateComparator comparator = new DateComparator();

	/**
	 * Orders messages oldest first by sendTime.
	 */
	public void sortMessages() {
		Collections.sort(messages, comparator);
	}

	public class DateComparator implements Comparator<MessageItem> {

		@Override
		public int compare(MessageItem lhs, MessageItem rhs) {
			if (lhs.sendTime.after(rhs.sendTime))
				return 1;
			else if (lhs.sendTime.before(rhs.sendTime))
				return -1;
			else
				return 1;
		}

	}

}
