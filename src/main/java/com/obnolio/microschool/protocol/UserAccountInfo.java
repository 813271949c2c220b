/*
 * Sends a phone number, password, version, type and time, and reads back the user's profile. The
 * profile layout depends on the role byte: role 2 carries child details, role 1 carries per-school
 * class and subject lists, and other roles carry neither. A favourites list and three trailing
 * fields are then read for every role.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UserAccountInfo extends ProtocolMessage {

    private static final long serialVersionUID = 2083129018561121920L;

    public String phoneNumber;
    public String userName;
    public long userId;
    public int exp;
    public int level;
    public String password;
    public int version;
    public int type;
    public long time;
    public String birthday;
    public byte sex;
    public String signature;
    public byte role; // 0平民，1老师，2家长
    public String childName;
    public byte childSex;
    public String[] childClassInfos;
    public String[] subjectNames;
    public String[] schoolNames;
    public String[] leadClassNames;
    public String[] teachClassNames;

    public long[] favoriteIDs;
    public String[] favoriteNames;
    public String avatarURL;
    public String province;
    public byte isSchoolMaster;
    public int isCharge;

    @Override
    protected void readBody(DataInputStream in) throws IOException {
	userId = in.readLong();
	userName = in.readUTF();
	exp = in.readInt();
	level = in.readInt();
	sex = in.readByte();
	signature = in.readUTF();
	avatarURL = in.readUTF();
	birthday = in.readUTF();

	// role decides which optional block follows. Any value other than 1 or 2 goes straight to the
	// favourites count, so a wrong branch here misaligns everything after it.
	role = in.readByte();
	if (role == 2) {
	    // 孩子信息
	    childName = in.readUTF();
	    childSex = in.readByte();
	    int len = in.readInt();
	    if (len > 0) {
		childClassInfos = new String[len];
		for (int i = 0; i < len; i++) {
		    childClassInfos[i] = in.readUTF();
		}
	    }
	} else if (role == 1) {
	    // The four teacher arrays share one count, and entry i of each is read together; for
	    // example, count 2 reads a school, a lead class, a taught class and a subject twice.
	    int len = in.readInt();
	    if (len > 0) {
		schoolNames = new String[len];
		leadClassNames = new String[len];
		teachClassNames = new String[len];
		subjectNames = new String[len];
		for (int i = 0; i < len; i++) {
		    schoolNames[i] = in.readUTF();
		    leadClassNames[i] = in.readUTF();
		    teachClassNames[i] = in.readUTF();
		    subjectNames[i] = in.readUTF();
		}
	    }
	}
	// 关注ID列表
	int len = in.readInt();
	if (len > 0) {
	    favoriteIDs = new long[len];
	    favoriteNames = new String[len];
	    for (int i = 0; i < len; i++) {
		favoriteIDs[i] = in.readLong();
		favoriteNames[i] = in.readUTF();
	    }
	}

	// These three trailing fields are read whatever the role.
	province = in.readUTF();
	isSchoolMaster = in.readByte();
	isCharge = in.readInt();

    }

    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
	// phoneNumber and password go straight to writeUTF, which throws NullPointerException on null,
	// so both must be set before sending.
	out.writeUTF(phoneNumber);
	out.writeUTF(password);
	out.writeInt(version);
	out.writeInt(type);
	out.writeLong(time);
    }

}
