/*
 * Sends and receives a single group id as one long, using the same layout in both directions.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GroupIdRequest extends ProtocolMessage
{

	private static final long serialVersionUID = -2526294012302218120L;
	public long groupId;

	public GroupIdRequest()
	{
	}

	@Override
	protected void readBody(DataInputStream is) throws IOException
	{
		groupId = is.readLong();
	}

	@Override
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeLong(groupId);
	}
}
