/*
 * Holds one parent contact, filled from a stream in a fixed order: id, avatar, name, sex, phone,
 * pingyin, friend state, check flag, and the contact id last.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class ParentContact implements Serializable
{
	private static final long serialVersionUID = -5024061139761073086L;

	public long contactid;
	public long parentID;// 家长id
	public String parentAvatarURL;// 家长头像地址
	public String parentName;// 家长名称
	public byte parentSex;// 家长性别
	public String parentPhone;// 家长电话
	public String pingyin;// 拼音
	public byte parentFriendState;// 家长关注状态
	public boolean friendCheckFlag;

	public void readFrom(DataInputStream is) throws IOException
	{
		parentID = is.readLong();
		parentAvatarURL = is.readUTF();
		parentName = is.readUTF();
		parentSex = is.readByte();
		parentPhone = is.readUTF();
		pingyin = is.readUTF();
		parentFriendState = is.readByte();
		friendCheckFlag = is.readBoolean();
		// contactid is read last even though it is declared first, so the wire order follows
		// readFrom, not the field list.
		contactid = is.readLong();
	}
}
