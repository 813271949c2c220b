/*
 * Sends count as one byte, and reads back remain plus a byte-counted batch of ChatMessage entries.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Response for getting messages
 */
public class MessagesResponse extends EmptyMessage {


	private static final long serialVersionUID = 112306927658657982L;
	
	public int remain = 0;
	/**
	 * Defaults to 10 and is encoded as a single byte.
	 */
	public byte count = 10;
	public ChatMessage[] messages = null;
	
	protected void readBody(DataInputStream is) throws IOException
	{
		this.remain = is.readInt();
		
		// The count is a signed byte, so at most 127 messages fit in one batch; zero or negative
		// leaves messages null.
		byte messageSize = is.readByte();
		if(messageSize > 0)
		{
			messages = new ChatMessage[messageSize];
			for(int i = 0; i < messageSize; i++)
			{
				messages[i] = new ChatMessage();
				messages[i].readFrom(is);
			}
		}
		else
		{
			messages = null;
		}
	}
	
	protected void writeBody(DataOutputStream os) throws IOException 
	{
		os.writeByte(count);
	}
}
