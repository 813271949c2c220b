/*
 * Group-list exchange: the request writes the group type and then the operation byte, while the
 * reply is read as an int-counted list of group summaries followed by one group type byte.
 */
package com.obnolio.microschool.protocol.group;

import com.obnolio.microschool.protocol.ProtocolMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupListMessage extends ProtocolMessage {

	private static final long serialVersionUID = 1L;
	
	public List<GroupSummary> groups = new ArrayList<GroupSummary>();
	public byte groupType;

	
	/*
	 * 消息操作类型
	 */
	public byte operateType = 0x00;	

	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		// The summaries have to be consumed before the trailing type byte can be read, and a count
		// of zero or less leaves the list untouched.
		int len = dis.readInt();
		if(len>0){
			for(int i=0;i<len;i++){
				GroupSummary gs = new GroupSummary();
				gs.readFrom(dis);
				groups.add(gs);
			}
		}
		groupType = dis.readByte();
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		dos.writeByte(groupType);
		dos.writeByte(operateType);
	}

}
