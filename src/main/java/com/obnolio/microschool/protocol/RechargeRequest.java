/*
 * Encodes a recharge request and decodes its result, with extra fields chosen by channel. Channels
 * 0 and 1 carry nothing more. Channel 2 sends serial and passwd, and its reply holds an expiry.
 * Channel 3 also sends denominationID and provider, and its reply holds a status code followed by
 * either a description or an expiry.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public class RechargeRequest extends EmptyMessage
{
	private static final long serialVersionUID = -6792505212018476601L;

	public long id = 0;// 充值流水号
	public byte channel;// 充值渠道

	public short code = 0;
	public String desc = null;
	public Date expireTime = null;

	// 充值渠道为2、3时，serial：卡号 passwd：密码
	public String serial = null;
	public String passwd = null;

	// 充值渠道为3时，denominationID：充值面值 provider：充值提供商
	public int denominationID;
	public byte provider;

	public RechargeRequest()
	{
	}

	@Override
	protected void readBody(DataInputStream is) throws IOException
	{
		id = is.readLong();
		channel = is.readByte();
		// Channels other than 0 to 3 read nothing after the channel byte.
		switch (channel)
		{
			case 0:
			case 1:
				break;
			case 2:
			{
				long expireSecond = is.readLong();
				// A stored value of 0 means no expiry and leaves expireTime null.
				expireTime = (expireSecond != 0 ? new Date(expireSecond) : null);
			}
				break;
			case 3:
			{
				code = is.readShort();
				// code不为200时只带错误描述
				if (code != 200)
					desc = is.readUTF();
				else
				{
					long expireSecond = is.readLong();
					expireTime = (expireSecond != 0 ? new Date(expireSecond) : null);
				}
			}
				break;
		}
	}

	@Override
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeByte(channel);

		// Channels outside 0 to 3 write only the channel byte. For channels 2 and 3, serial and
		// passwd must be non-null because writeUTF rejects null.
		switch (channel)
		{
			case 3:
				os.writeInt(denominationID);// 充值面值
				os.writeUTF(serial);// 卡号
				os.writeUTF(passwd);// 密码
				os.writeByte(provider);// 充值提供商
				break;
			case 2:
				os.writeUTF(serial);// 卡号
				os.writeUTF(passwd);// 密码
				break;
			case 1:
			case 0:
				break;
		}
	}

}
