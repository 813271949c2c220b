/*
 * Sends qrid as a four-byte int, and reads back authCode as a single string from a successful
 * response.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class QrAuthRequest extends ProtocolMessage
{
	private static final long serialVersionUID = -2217559290266651061L;
	
	public int qrid;
	public String authCode;
	
	protected void readBody(DataInputStream is) throws IOException
	{
		this.authCode = is.readUTF();
	}
	
	protected void writeBody(DataOutputStream os) throws IOException 
	{
		os.writeInt(qrid);
	}
	   
}
