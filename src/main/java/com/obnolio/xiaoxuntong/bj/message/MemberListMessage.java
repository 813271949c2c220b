/*
 * A conversation with type 200 whose member ids are passed in at construction and returned as the
 * same array.
 */
package com.obnolio.xiaoxuntong.bj.message;

public class MemberListMessage extends Conversation {

	public long[] memberIds;

	public MemberListMessage(long id, long[] memberIds) {
		super(id, (short) 200);
		this.memberIds = memberIds;
	}

	@Override
	public long[] getMemberIds() {
		return this.memberIds;
	}
}
