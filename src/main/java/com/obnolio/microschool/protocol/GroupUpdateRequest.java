/*
 * Writes a group name as a UTF string, then an int count and that many contact id longs, and reads
 * the reply back as a single group id long.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GroupUpdateRequest extends ProtocolMessage
{

	private static final long serialVersionUID = 8502593123228317315L;

	public long groupId;// 组id
	public String groupName; // 组名称
	public long[] contactIds; // 联系人id列表
	public GroupUpdateRequest()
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
		// groupName must be non-null here, since writeUTF has no null form.
		os.writeUTF(groupName);
		// A null contactIds is written as count 0.
		int n = (contactIds != null ? contactIds.length : 0);
		os.writeInt(n);
		if (n > 0)
			for (int i = 0; i < n; i++)
				os.writeLong(contactIds[i]);
	}
}
