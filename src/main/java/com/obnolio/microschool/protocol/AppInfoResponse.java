/*
 * Sends the app's version and vesionNum, and reads back an optional upgrade block followed by
 * appURL and pxURL. The bUpgrade flag, read first, decides whether the upgrade block is present.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AppInfoResponse extends ProtocolMessage
{
	private static final long serialVersionUID = -506356159896810559L;
	
	public int version;
	public String vesionNum;
	public boolean bUpgrade;
	public String lastVesionNum;
	public String upgradeText;
	public String upgradeURL;
	
	public byte upgradeType;
	
	public String appURL;
	public String pxURL; 
	
	/**
	 * When bUpgrade is false, no upgrade fields are read, and upgradeType, lastVesionNum,
	 * upgradeText and upgradeURL keep their previous values. appURL and pxURL are read in both
	 * cases.
	 */
	protected void readBody(DataInputStream is) throws IOException
	{
		this.bUpgrade = is.readBoolean();
		if(bUpgrade)
		{
			this.upgradeType = is.readByte();
			this.lastVesionNum = is.readUTF();
			this.upgradeText = is.readUTF();
			this.upgradeURL = is.readUTF();
		}
		
		this.appURL = is.readUTF();
		this.pxURL = is.readUTF();
	}

	/**
	 * vesionNum must be set before encoding, because writeUTF throws NullPointerException on null.
	 */
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeInt(this.version);
		os.writeUTF(this.vesionNum);
	}
}
