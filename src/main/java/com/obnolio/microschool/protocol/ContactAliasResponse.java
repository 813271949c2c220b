/*
 * Sends a contact id and alias, and reads back aliasPY, contactId and alias.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ContactAliasResponse extends ProtocolMessage
{
	private static final long serialVersionUID = -5744341392037765725L;

	public long contactId;
	public String alias;
	public String aliasPY;
	
	/**
	 * The read order is aliasPY, contactId, alias, which differs from the write order; reordering
	 * breaks every later field.
	 */
	protected void readBody(DataInputStream is) throws IOException
	{
		this.aliasPY = is.readUTF();
		this.contactId = is.readLong();
		this.alias = is.readUTF();
	}
	
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeLong(this.contactId);
		// A null alias is sent as an empty string, since writeUTF rejects null.
		os.writeUTF(this.alias==null ? "":this.alias);
	}	
}
