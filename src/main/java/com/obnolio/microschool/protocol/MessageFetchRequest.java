/*
 * Requests a page of chat messages for one session and decodes the reply. writeBody sends session
 * type, session index, date, sort direction and page length. readBody reads session type and
 * index, then a one-byte count and that many ChatMessage entries, each decoding itself through
 * readFrom.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public class MessageFetchRequest extends EmptyMessage
{
	private static final long serialVersionUID = -3373001074000025919L;

	public byte sessionType = 0;
	public int sessionIndex = 0;
	public byte length = 10;
	public Date date = null;
	public boolean isAscending = false;
	public ChatMessage[] messages = null;

	public MessageFetchRequest()
	{
	}

	@Override
	protected void readBody(DataInputStream is) throws IOException
	{
		sessionType = is.readByte();
		sessionIndex = is.readInt();
		// The count is a signed byte, so there are at most 127 messages; zero or a negative value
		// leaves messages null.
		byte n = is.readByte();
		if (n > 0)
		{
			messages = new ChatMessage[n];
			for (int i = 0; i < n; i++)
			{
				messages[i] = new ChatMessage();
				messages[i].readFrom(is);
			}
		}
		else
			messages = null;
	}

	@Override
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeByte(sessionType);
		os.writeInt(sessionIndex);
		// A null date goes out as 0 milliseconds.
		os.writeLong(date == null ? 0 : date.getTime());
		os.writeBoolean(isAscending);
		os.writeByte(length);
	}
}
