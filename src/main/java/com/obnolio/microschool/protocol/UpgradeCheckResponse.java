/*
 * Sends version and vesionNum, and reads an upgrade flag followed, only when it is true, by
 * lastVesionNum, upgradeText and upgradeURL.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 自动更新协议
 *
 */
public class UpgradeCheckResponse extends ProtocolMessage
{
	private static final long serialVersionUID = -3565212225899658107L;
	public int version;
	public String vesionNum;
	public boolean bUpgrade;
	public String lastVesionNum;
	public String upgradeText;
	public String upgradeURL;
	
	protected void readBody(DataInputStream is) throws IOException
	{
		// A false flag ends the body, and the three strings keep their prior values.
		this.bUpgrade = is.readBoolean();
		if(bUpgrade)
		{
			this.lastVesionNum = is.readUTF();
			this.upgradeText = is.readUTF();
			this.upgradeURL = is.readUTF();
		}
	}

	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeInt(this.version);
		// vesionNum must be non-null, because writeUTF rejects null.
		os.writeUTF(this.vesionNum);
	}
}
