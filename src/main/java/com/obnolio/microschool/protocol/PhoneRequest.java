/*
 * Sends a phone number string followed by one type byte.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class PhoneRequest extends EmptyMessage
{
	private static final long serialVersionUID = 7369382144595292655L;
	public String phoneNum;
	public byte type;
	
	protected void writeBody(DataOutputStream os) throws IOException
	{
		// A null phone number goes out as an empty string, since writeUTF rejects null.
		os.writeUTF(phoneNum == null?"":phoneNum);
		os.writeByte(type);
	}	
}
