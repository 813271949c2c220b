/*
 * Reads a message id, a presence byte and then, only when that byte is nonzero, a content string.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public class MessageContentResponse extends EmptyMessage
{
	private static final long serialVersionUID = -2106819377386678482L;
	
	public long messageID = 0;
	public String content = null;
	
	protected void readBody(DataInputStream is) throws IOException
	{
		messageID = is.readLong();
		byte hasContent = is.readByte();
		
		// Any nonzero byte, including a negative one, means a string follows; zero leaves content
		// null.
		content = (hasContent != 0x00 ? is.readUTF() : null);
	}		
}
