/*
 * Holds one group member and decodes it from a stream as user id, name, role byte, avatar and
 * pingyin strings, read in exactly that order.
 */
package com.obnolio.microschool.protocol.group;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class GroupMember implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public long groupId;
	public long userId;
	public String userName;
	public byte role;
	public long classId;
	public String avatar;
	public String pingyin;

	public void readFrom(DataInputStream dis) throws IOException {

		userId = dis.readLong();
		userName = dis.readUTF();
		role = dis.readByte();
		avatar = dis.readUTF();
		pingyin = dis.readUTF();
	}

}
