/*
 * Sends terminateID as a single eight-byte long body.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class TerminateRequest extends EmptyMessage {

	private static final long serialVersionUID = 8023731209704964796L;

	public long terminateID;
	
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeLong(terminateID);
	}
}
