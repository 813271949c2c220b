/*
 * Sends a message id and umid, and decodes a message id followed by an int-counted list of
 * MessageReceipt entries.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MessageStatusRequest extends EmptyMessage
{
	private static final long serialVersionUID = -7410003420461465695L;
	
	public long messageID = 0;
	public String umid;
	/**
	 * Null when the decoded count is zero; otherwise it holds one entry per receipt, in stream
	 * order.
	 */
	public MessageReceipt[] status = null;

	protected void readBody(DataInputStream is) throws IOException
	{
		messageID = is.readLong();
		
		int size = is.readInt();
		if(size == 0)
		{
			status = null;
		}
		else
		{
			if(size < 0)
			{
				// A negative count is rejected, and decode rethrows this IOException as an
				// IllegalArgumentException.
				throw new IOException("Invalid receipt count: " + size);
			}
			List<MessageReceipt> receipts = new ArrayList<MessageReceipt>();
			for(int i = 0; i < size; i++)
			{
				MessageReceipt receipt = new MessageReceipt();
				receipt.readFrom(is);
				receipts.add(receipt);
			}
			status = receipts.toArray(new MessageReceipt[receipts.size()]);
		}
	}
	
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeLong(messageID);
		// A null umid is written as an empty string.
		os.writeUTF(umid==null?"":umid);
	}
}
