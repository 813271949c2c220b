/*
 * Decodes one group from a stream in a fixed order: id, name, type byte, then an int count
 * followed by that many members, each read by GroupMember.readFrom.
 */
package com.obnolio.microschool.protocol.group;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupInfo implements Serializable {

	private static final long serialVersionUID = 1470323833111243139L;
	
	public long groupId;
	public String groupName;
	public byte groupType;
	
	public List<GroupMember> members = new ArrayList<GroupMember>();
	
	public void readFrom(DataInputStream dis) throws IOException {

		groupId = dis.readLong();
		groupName = dis.readUTF();
		groupType = dis.readByte();
		// A count of zero or less reads no members, and readFrom appends to the existing list, so
		// a reused instance keeps its earlier members.
		int len = dis.readInt();
		if(len>0){
			for(int i=0;i<len;i++){
				GroupMember gm = new GroupMember();
				gm.readFrom(dis);
				members.add(gm);
			}
		}
	}
	
}
