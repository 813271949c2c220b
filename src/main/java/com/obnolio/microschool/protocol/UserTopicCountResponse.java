/*
 * Sends a user id, and reads back a user id followed by an int topicCount.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UserTopicCountResponse extends ProtocolMessage
{
	private static final long serialVersionUID = 8564336235400926120L;
	
	public long userId;
	public int topicCount;
	
	protected void readBody(DataInputStream is) throws IOException
	{
		// The decoded value overwrites the userId that was sent.
		this.userId = is.readLong();
		this.topicCount = is.readInt();
	}

	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeLong(this.userId);
	}	
}
