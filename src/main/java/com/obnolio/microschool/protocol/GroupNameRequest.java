/*
 * Encoding writes only groupName, while decoding reads groupId and then groupName, so groupId is
 * only ever read, not sent.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 群名称变更请求
 */
public class GroupNameRequest extends ProtocolMessage
{	
	private static final long serialVersionUID = -945581857329272819L;
	public long groupId;
	public String groupName;
		
	protected void readBody(DataInputStream is) throws IOException
	{
		this.groupId = is.readLong();
		this.groupName = is.readUTF();
	}
		
	/**
	 * groupName must be non-null, because writeUTF throws NullPointerException on null.
	 */
	protected void writeBody(DataOutputStream os) throws IOException
	{		
		os.writeUTF(this.groupName);
	}
}
