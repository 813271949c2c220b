/*
 * Sends a user id as a long followed by a token string, and declares no body reader of its own.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class AuthTokenRequest extends EmptyMessage
{
	private static final long serialVersionUID = -1312967836254593839L;
	
	public long userId;
	public String token;
	
	/**
	 * token must be non-null, since writeUTF rejects null.
	 */
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeLong(userId);
		os.writeUTF(token);
	}
}
