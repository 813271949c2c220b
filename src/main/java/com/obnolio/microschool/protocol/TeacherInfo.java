/*
 * Holds one teacher entry, filled by readFrom in a fixed order that differs from the declarations:
 * user id, name, mobile, sex, avatar, pingyin, friend state, two flags, school id, contact id.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class TeacherInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public long schoolId;
	public boolean friendCheckFlag;
	public boolean phoneShowFlag;
	public byte sex;
	public String username;
	public String pingyin;
	public long userId;
	public String avatarURL;
	public String mobile;
	public byte friendstate;
	public long contactid;

	public void readFrom(DataInputStream is) throws IOException {
		userId = is.readLong();
		username = is.readUTF();
		mobile = is.readUTF();
		sex = is.readByte();
		avatarURL = is.readUTF();
		pingyin = is.readUTF();
		friendstate = is.readByte();
		friendCheckFlag = is.readBoolean();
		// friendCheckFlag precedes phoneShowFlag on the wire; swapping these two reads would
		// silently exchange the booleans.
		phoneShowFlag = is.readBoolean();
		schoolId = is.readLong();
		contactid = is.readLong();
	}

}
