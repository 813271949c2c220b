/*
 * Reads one chat message from a stream in a fixed field order; MessagesResponse and
 * ReceiverMessagesResponse read arrays of these. Flags in the stream mark optional data: a zero
 * time means no date, a non-positive size means no content, and a negative reply byte means
 * unknown.
 */
package com.obnolio.microschool.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

public class ChatMessage implements Serializable
{
	private static final long serialVersionUID = -1195848796855769814L;
	
	public long messageID;
	public long sessionID;
	public byte sessionType;
	public long sender;
	public Date date;
	
	public int contentType = 0;
	public int length = 0;
	public byte[] content = null;
	
	/**
	 * Has three states, set from the reply flag byte: null when the byte is negative, FALSE for 0,
	 * and TRUE for any positive value.
	 */
	public Boolean reply = null;
	
	public boolean silent = false;
	
	public void readFrom(DataInputStream is) throws IOException
	{
		this.messageID = is.readLong();
		this.sender = is.readLong();
		
		this.sessionType = is.readByte();
		this.sessionID = is.readLong();			
		
		this.contentType = is.readInt();
		// a length field follows only when bit 0x04 of the content type is set
		if((this.contentType & 4) != 0x00)
		{
			this.length = is.readInt();
		}
		
		long timeValue = is.readLong();
		// Epoch milliseconds; exactly 0 maps to a null date.
		this.date = (timeValue != 0 ? new Date(timeValue) : null);
		
		int size = is.readInt();
		if(size > 0)
		{
			content = readContent(is, size);
		}
		else
		{
			content = null;
		}
		
		byte replyFlag = is.readByte();
		if(replyFlag < 0)
		{
			reply = null;
		}
		else
		{
			reply = (replyFlag == 0x00 ? Boolean.FALSE : Boolean.TRUE);
		}
		
		silent = is.readBoolean();
	}
	
	/**
	 * Copies up to size bytes through a buffer of at most 8192 bytes. For example, size 20000
	 * takes 8192, 8192, then 3616 when each read fills. If the stream ends early, the array
	 * returned is shorter than size.
	 */
	private static byte[] readContent(DataInputStream is, int size) throws IOException
	{
		int chunk = Math.min(size, 8192);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(chunk);
		byte[] buffer = new byte[chunk];
		int remaining = size;
		while(remaining > 0)
		{
			int n = is.read(buffer, 0, Math.min(remaining, buffer.length));
			if(n < 0)
			{
				break;
			}
			bos.write(buffer, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}
}
