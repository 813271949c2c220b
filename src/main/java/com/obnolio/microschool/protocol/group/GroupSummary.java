/*
 * Decodes one group summary as id, name, then an int count of nested GroupInfo records, each
 * reading its own member list, so one call walks a whole summary-group-member tree.
 */
package com.obnolio.microschool.protocol.group;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupSummary implements Serializable {

	private static final long serialVersionUID = 1828761990220540463L;
	
	public long groupId;
	public String groupName;
	
	public List<GroupInfo> groups = new ArrayList<GroupInfo>();
	
	public void readFrom(DataInputStream dis) throws IOException {

		groupId = dis.readLong();
		groupName = dis.readUTF();
		int len = dis.readInt();
		if(len>0){
			for(int i=0;i<len;i++){
				GroupInfo gm = new GroupInfo();
				gm.readFrom(dis);
				groups.add(gm);
			}
		}
	}
	
}
