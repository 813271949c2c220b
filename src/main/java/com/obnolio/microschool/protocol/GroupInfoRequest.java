/*
 * Writes a group id as a long followed by the group name as a UTF string, and defines no read of
 * its own here.
 */
package com.obnolio.microschool.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public class GroupInfoRequest extends EmptyMessage
{

	private static final long serialVersionUID = -7414973259817381665L;

	public long groupId;
	public String groupName;// 为null时写入空串

	public GroupInfoRequest()
	{
	}

	@Override
	protected void writeBody(final DataOutputStream os) throws IOException
	{
		os.writeLong(groupId);
		os.writeUTF(groupName != null ? groupName : "");
	}
}
