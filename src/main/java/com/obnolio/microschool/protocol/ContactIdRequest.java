/*
 * Carries a single contact id, written and read as one eight-byte long, so the encoded and decoded
 * bodies match in layout.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ContactIdRequest extends ProtocolMessage
{
	private static final long serialVersionUID = 2993093422184827966L;
	public long contactId;
	
	protected void readBody(DataInputStream is) throws IOException
	{
		this.contactId = is.readLong();
	}
		
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeLong(contactId);		
	}

}
