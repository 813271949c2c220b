/*
 * Sends guest as a long followed by verifyStr, with a null verifyStr written as an empty string.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class VerifyRequest extends EmptyMessage
{
	private static final long serialVersionUID = 6104061016771733943L;
	public long guest;
	public String verifyStr;
	
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeLong(guest);
		os.writeUTF(verifyStr==null?"":verifyStr);
	}
}
