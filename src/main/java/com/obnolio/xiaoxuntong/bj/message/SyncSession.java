/*
 * Identifies one message sync session for a user by index and type, with its topic id and member
 * ids. Only topicId and members can change after construction.
 */
package com.obnolio.xiaoxuntong.bj.message;

public class SyncSession {

	private int index = 0;
	private byte type = 0;
	private long topicId = 0;
	private long userId = 0;
	/**
	 * Stays null until setMembers is called.
	 */
	private long[] members;

	public SyncSession(int index, byte type, long topicId, long userId) {
		this.index = index;
		this.type = type;
		this.topicId = topicId;
		this.userId = userId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public void setMembers(long[] members) {
		this.members = members;
	}

	public long[] getMembers() {
		return members;
	}

	public int getIndex() {
		return index;
	}

	public byte getType() {
		return type;
	}

	public long getTopicId() {
		return topicId;
	}

	public long getUserId() {
		return userId;
	}
}
