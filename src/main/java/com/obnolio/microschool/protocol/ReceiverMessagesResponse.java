/*
 * Reads a receiver id followed by a byte-counted batch of ChatMessage entries.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public class ReceiverMessagesResponse extends EmptyMessage
{
	private static final long serialVersionUID = -2217559290266651061L;
	
	public long receiver;
	public ChatMessage[] messages = null;
	
	protected void readBody(DataInputStream is) throws IOException
	{
		this.receiver = is.readLong();
		
		// The count is a signed byte: zero or negative leaves messages null, and at most 127
		// messages arrive per response.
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
}
