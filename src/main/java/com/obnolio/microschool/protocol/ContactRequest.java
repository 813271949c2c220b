/*
 * Sends one contact id as an eight-byte long body, and declares no body reader of its own.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class ContactRequest extends EmptyMessage
{
	private static final long serialVersionUID = -5438047457048095194L;
	public long contactId;

	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeLong(contactId);		
	}

}
