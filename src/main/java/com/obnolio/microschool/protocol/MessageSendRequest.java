/*
 * Sends one chat message and decodes the acknowledgment. writeBody emits the client message id,
 * receiver type and a short-counted list of receiver ids, then the content type with its optional
 * suffix and length. It follows with the content bytes behind an int length, the message type and
 * umid. readBody reads back two message ids, session type and id, a short-counted map of id pairs
 * and a receive time.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageSendRequest extends EmptyMessage
{
	private static final long serialVersionUID = 2038497706528516132L;

	public byte sessionType;
	public long sessionID;
	/**
	 * Filled from the reply as key/value pairs; null when the count is zero or negative.
	 */
	public Map<Long, Long> terminateMessageIDs = null;
	public long clientMessageID = 0;
	public byte receiverType;
	public long[] receiverIDs = null;
	public int contentType;
	public int msgtype;
	public int medal = 0;
	public String suffix = null;
	public int length = 0;
	public byte[] content = null;
	public Date recvTime = null;

	public long originateMessageID;
	public String umid;// 消息摘要

	public MessageSendRequest()
	{
	}

	@Override
	protected void readBody(DataInputStream is) throws IOException
	{
		clientMessageID = is.readLong();
		originateMessageID = is.readLong();
		sessionType = is.readByte();
		sessionID = is.readLong();

		short ntm = is.readShort();
		if (ntm > 0)
		{
			terminateMessageIDs = new ConcurrentHashMap<Long, Long>();
			// The key is read before the value because Java evaluates arguments left to right.
			for (int i = 0; i < ntm; i++)
				terminateMessageIDs.put(is.readLong(), is.readLong());
		}
		else
			terminateMessageIDs = null;

		long t = is.readLong();
		// 0 on the wire means no time, so recvTime becomes null.
		recvTime = (t == 0 ? null : new Date(t));
	}

	@Override
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeLong(clientMessageID);
		os.writeByte(receiverType);
		if (receiverIDs == null)
		{
			os.writeShort(0);
		}
		else
		{
			os.writeShort(receiverIDs.length);
			for (long l : receiverIDs)
				os.writeLong(l);
		}
		os.writeInt(contentType);
		// Mask 6 tests bits 1 and 2: content type 2 sends the suffix only, while 4 or 6 sends the
		// suffix and, below, the length. suffix must then be non-null for writeUTF.
		if ((contentType & 6) != 0)
		{
			os.writeUTF(suffix);
		}
		if ((contentType & 4) != 0)
		{
			os.writeInt(length);
		}
		if (content == null)
		{
			os.writeInt(0);
		}
		else
		{
			os.writeInt(content.length);
			os.write(content);
		}
		os.writeInt(msgtype);
		// A null umid goes out as a single space.
		os.writeUTF(umid == null ? " " : umid); // 消息摘要
	}
}
