/*
 * Reads one delivery receipt: message id, receiver, received flag, a three-state reply byte and an
 * optional content string.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class MessageReceipt implements Serializable
{
	private static final long serialVersionUID = -8707715882086195735L;
	
	public long messageID, receiver;
	public boolean isReceived = false;
	public Boolean isReply = null;
	public String content = null;
	
	public void readFrom(DataInputStream is) throws IOException
	{
		this.messageID = is.readLong();
		this.receiver = is.readLong();
		this.isReceived = is.readBoolean();
		
		byte flag = is.readByte();
		// A negative byte gives null, 0 gives FALSE, and a positive byte gives TRUE; for example,
		// -1 maps to null and 3 maps to TRUE.
		isReply = (flag >= 0 ? (flag == 0x00 ? Boolean.FALSE : Boolean.TRUE) : null);
		
		flag = is.readByte();
		// A content string follows only when this second byte is nonzero.
		content = (flag != 0x00 ? is.readUTF() : null);
	}
}
