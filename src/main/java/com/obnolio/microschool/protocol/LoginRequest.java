/*
 * Carries a login. writeBody sends the user ID, password, version, device and client details, type
 * and time, and readBody fills the remaining fields from the server's reply. The reply also
 * overwrites userId, and yzm_access_token is only read, never sent.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public class LoginRequest extends ProtocolMessage {
	private static final long serialVersionUID = -6298825801292688709L;
	public long userId;
	public String password;
	public int version;
	public String currentDeviceId;
	public String clientVersion;
	public String phoneModel;
	public String systemVersion;
	public int type;
	public long time;
	public String yzm_access_token;
	
	
    public int exp = 0;
    public int level = 0;
    public boolean bSynSign = false;
    public byte hiden = 0;
    
    public String lastDeviceId;
    public Date lastLoginTime;
    public boolean bSameDevice;
    public int relation;
    public String startImg = "";
    public boolean bSynContactSign = false;
	
    @Override
    protected void readBody(DataInputStream dis) throws IOException {
    	
    	// Reply fields are read in a fixed order, so adding one means changing the sender to
    	// match.
    	this.userId = dis.readLong();
    	this.exp = dis.readInt();
    	this.level = dis.readInt();
    	this.bSynSign =dis.readBoolean();
    	this.hiden = dis.readByte();
    	this.lastDeviceId = dis.readUTF();
        long l = dis.readLong();
        // A zero timestamp means no previous login and leaves lastLoginTime null.
        this.lastLoginTime = (l != 0) ? new Date(l) : null;
        this.bSameDevice = dis.readBoolean();
        this.relation = dis.readInt();
        this.startImg = dis.readUTF();
        this.bSynContactSign = dis.readBoolean();
        this.yzm_access_token = dis.readUTF();
    }
    
    @Override
    protected void writeBody(DataOutputStream dos) throws IOException {
    	dos.writeLong(userId);
    	// Unlike the strings below, password has no null guard, so it must be set before writing.
    	dos.writeUTF(password);
    	dos.writeInt(version);
    	dos.writeUTF((currentDeviceId==null)?"":currentDeviceId);
    	dos.writeUTF((clientVersion==null)?"":clientVersion);
    	dos.writeUTF((phoneModel==null)?"":phoneModel);
    	dos.writeUTF((systemVersion==null)?"":systemVersion);
    	dos.writeInt(type);
    	dos.writeLong(time);
    }
}
