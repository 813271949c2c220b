/*
 * Requests one page of records for a parent and decodes that page. writeBody sends position as an
 * int, page length as a byte and parentID as a long. readBody reads a one-byte count and that many
 * Record entries, each holding a UTF content string and a long date.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

public class RecordListRequest extends EmptyMessage
{

	private static final long serialVersionUID = 244296644703255963L;
	public int position = 0;// 分页索引
	public byte length = 10;// 分页数量
	public long parentID = 0;// 家长id

	public Record[] records = null; // 分页消息

	public RecordListRequest()
	{
	}

	@Override
	protected void readBody(DataInputStream is) throws IOException
	{
		// Signed byte count, so up to 127 records; zero or a negative value leaves records null.
		byte n = is.readByte();
		if (n > 0)
		{
			records = new Record[n];
			for (int i = 0; i < n; i++)
			{
				records[i] = new Record();
				records[i].readFrom(is);
			}
		}
		else
			records = null;
	}

	@Override
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeInt(position);
		os.writeByte(length);
		os.writeLong(parentID);
	}

	/**
	 * Being an inner class, each Record keeps a reference to the RecordListRequest that created
	 * it.
	 */
	public class Record implements Serializable
	{
		private static final long serialVersionUID = -3805909324811724139L;

		public String content = null; // 消息内容
		public Date date = null; // 消息日期

		public void readFrom(DataInputStream is) throws IOException
		{
			content = is.readUTF();
			long t = is.readLong();
			// 0 decodes as a null date.
			date = (t == 0 ? null : new Date(t));
		}
	}
}
