/*
 * Sends a one-byte type followed by a four-byte relation int as the whole body.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class RelationRequest extends EmptyMessage
{
	private static final long serialVersionUID = 1L;

	public byte type;
	public int relation;
	
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeByte(type);
		os.writeInt(relation);
	}
}
