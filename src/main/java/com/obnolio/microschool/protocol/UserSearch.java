/*
 * Sends a search string and reads back one user's ID, avatar, name, sex, role and signature,
 * followed by an existence flag and an add-friend check flag.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UserSearch extends ProtocolMessage {

	private static final long serialVersionUID = -6915309653542062428L;

	public String search;

	public boolean bAddFriendCheck;

	public boolean bExist;

	public long guest;
	public String avatarURL;
	public String userName;
	public byte sex;
	public byte role;
	public String signature;

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		// Every reply field is read unconditionally, even when bExist turns out false, so the
		// reply must always carry all of them.
		guest = in.readLong();
		avatarURL = in.readUTF();
		userName = in.readUTF();
		sex = in.readByte();
		role = in.readByte();
		signature = in.readUTF();
		bExist = in.readBoolean();
		bAddFriendCheck = in.readBoolean();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeUTF(search);
	}

}
