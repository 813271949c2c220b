/*
 * Carries a group id and a list of contact ids, written and read in the same layout: groupId, an
 * int count, then that many longs.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class GroupContactsRequest extends ProtocolMessage
{
	private static final long serialVersionUID = -5918403148419758338L;

	public long groupId;// 组id
	public long[] contactIds; // 联系人列表

	public GroupContactsRequest()
	{
	}

	@Override
	protected void readBody(DataInputStream is) throws IOException
	{
		groupId = is.readLong();
		int n = is.readInt();
		if (n > 0)
		{
			// Starts at up to 16 slots. At the growth check i equals the current length, so i * 2
			// doubles it, capped at n; n = 20 gives 16, then 20.
			contactIds = new long[Math.min(n, 16)];
			for (int i = 0; i < n; i++)
			{
				if (i == contactIds.length)
					contactIds = Arrays.copyOf(contactIds, (int) Math.min((long) n, (long) i * 2));
				contactIds[i] = is.readLong();
			}
		}
	}

	@Override
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeLong(groupId);
		// A null contactIds is written as count 0.
		int n = (contactIds != null ? contactIds.length : 0);
		os.writeInt(n);
		if (n > 0)
			for (int i = 0; i < n; i++)
				os.writeLong(contactIds[i]);
	}
}
