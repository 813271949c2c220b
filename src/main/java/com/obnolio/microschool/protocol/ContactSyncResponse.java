/*
 * Holds a contact sync exchange: writeBody sends just the sync type and push flag, and readBody
 * fills many parallel arrays from the reply. The reply is read as a fixed sequence of
 * count-prefixed blocks: classes, groups, teachers, parents, public accounts, deleted contact IDs,
 * then schools when pv is above 1.4. Within a block, entry i of every array describes the same
 * item, so those arrays share one length. A block whose count is zero or less allocates nothing,
 * leaving its arrays as they were.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ContactSyncResponse extends ProtocolMessage {
    private static final long serialVersionUID = -3516261170513901222L;

    public byte synType;

    public boolean bPush;

    public long[] delContactIds;

    public int[] parentLevels;// 家长指数
    public int[] teacherLevels; // 老师指数
    public long[] parentContactIDs; // 联系人Id
    public int[] parentIsChargeSign;
    public byte[] teacherTypes;
    public long[] teacherContactIDs;
    public long[] parentIDs;
    public String[] parentAvatarURLs;
    public String[] parentNames;
    public byte[] parentSexs;
    public String[] parentBirthdays;
    public String[] parentSignatures;
    public String[] parentAliases;
    public String[] parentAliasesPY;
    public byte[] parentFriendState;
    public byte[] parentTypes;
    public byte[] parentStates;
    // 请求验证内容
    public String[] parentVerifyText;
    public String[] parentPhones;
    // 予以区分：0-不可见 1-可见
    public boolean[] childVisibles;
    public long[] childIDs;
    public String[] childAvatarURLs;
    public String[] childNames;
    public byte[] childSexs;
    public String[] childBirthdays;
    /**
     * One row per parent; a row stays null unless that child is visible and its class count is
     * above zero.
     */
    public String[][] childClassInfos;

    public long[] teacherIDs;
    public String[] teacherAvatarURLs;
    public String[] teacherNames;
    public byte[] teacherSexs;
    public String[] teacherBirthdays;
    public String[] teacherSignatures;
    public String[] teacherAliases;
    public String[] teacherAliasesPY;
    public byte[] teacherFriendState;
    public String[] teacherVerifyText;
    public String[] teacherPhones;
    public boolean[] teacherVisibles;
    public String[] teacherHonorInfos;
    public String[][] teacherClassInfos;

    public long[] classIDs;
    public byte[] classTypes;
    public String[] classNames;
    /**
     * Jagged: row i lists the user IDs of class i, and stays null when its count is zero or less.
     */
    public long[][] classUserIDs;

    public long[] groupIDs;
    public byte[] groupTypes;
    public String[] groupNames;
    public long[][] groupUserIDs;

    public long[] pubAccountContactIDs;
    public long[] pubAccountIDs;
    public byte[] pubAccountTypes;
    public String[] pubAccountAvatarURLs;
    public String[] pubAccountNames;
    public String[] pubAccountNamesPY;
    public String[] pubAccountSignatures;
    public boolean[] pubAccountVisibles;
    public byte[] pubAccountPreset;

    public String[] childSignatures;

    public long[] schoolIDs; // 学校ID列表
    public String[] schoolNames; // 学校名称列表
    public byte[] parentPreset;
    public byte[] teacherPreset;

    /**
     * Row i holds the teacher IDs for schoolIDs[i]; filled only when pv is above 1.4.
     */
    public long[][] schoolTeacherIDs;

    @Override
    protected void readBody(DataInputStream in) throws IOException {
	// Classes come first. Each entry is an ID, a type byte and a name, then a nested count and
	// that many user IDs. For example, count 1 followed by ID, type, name, count 2 and two longs
	// puts two entries in classUserIDs[0].
	int len = in.readInt();
	if (len > 0) {
	    classIDs = new long[len];
	    classTypes = new byte[len];
	    classNames = new String[len];
	    classUserIDs = new long[len][];
	    for (int i = 0; i < len; i++) {
		classIDs[i] = in.readLong();
		classTypes[i] = in.readByte();
		classNames[i] = in.readUTF();
		int cu = in.readInt();
		if (cu > 0) {
		    classUserIDs[i] = new long[cu];
		    for (int j = 0; j < cu; j++) {
			classUserIDs[i][j] = in.readLong();
		    }
		}
	    }
	}
	// Groups use the same layout as classes and fill the group arrays.
	len = in.readInt();
	if (len > 0) {
	    groupIDs = new long[len];
	    groupTypes = new byte[len];
	    groupNames = new String[len];
	    groupUserIDs = new long[len][];
	    for (int i = 0; i < len; i++) {
		groupIDs[i] = in.readLong();
		groupTypes[i] = in.readByte();
		groupNames[i] = in.readUTF();
		int cu = in.readInt();
		if (cu > 0) {
		    groupUserIDs[i] = new long[cu];
		    for (int j = 0; j < cu; j++) {
			groupUserIDs[i][j] = in.readLong();
		    }
		}
	    }
	}

	// 老师分析
	len = in.readInt();
	// All teacher arrays are allocated together, so index i lines up across them.
	if (len > 0) {
	    teacherTypes = new byte[len];
	    teacherContactIDs = new long[len];
	    teacherIDs = new long[len];
	    teacherAvatarURLs = new String[len];
	    teacherNames = new String[len];
	    teacherSexs = new byte[len];
	    teacherBirthdays = new String[len];
	    teacherLevels = new int[len];
	    teacherSignatures = new String[len];
	    teacherAliases = new String[len];
	    teacherAliasesPY = new String[len];
	    teacherFriendState = new byte[len];
	    teacherPreset = new byte[len];
	    teacherVerifyText = new String[len];
	    teacherPhones = new String[len];
	    teacherVisibles = new boolean[len];

	    teacherHonorInfos = new String[len];
	    teacherClassInfos = new String[len][];
	    for (int i = 0; i < len; i++) {
		teacherTypes[i] = in.readByte();
		teacherContactIDs[i] = in.readLong();
		teacherIDs[i] = in.readLong();
		teacherAvatarURLs[i] = in.readUTF();
		teacherNames[i] = in.readUTF();
		teacherSexs[i] = in.readByte();
		teacherBirthdays[i] = in.readUTF();
		teacherLevels[i] = in.readInt();
		teacherSignatures[i] = in.readUTF();
		teacherAliases[i] = in.readUTF();
		teacherAliasesPY[i] = in.readUTF();
		teacherFriendState[i] = in.readByte();
		teacherPreset[i] = in.readByte();
		teacherVerifyText[i] = in.readUTF();
		teacherPhones[i] = in.readUTF();
		teacherVisibles[i] = in.readBoolean();
		// Honour info and the class list follow only for visible teachers. For hidden ones these
		// entries stay null, and the next teacher starts right after the visible flag.
		if (teacherVisibles[i]) {
		    teacherHonorInfos[i] = in.readUTF();
		    int cu = in.readInt();
		    if (cu > 0) {
			teacherClassInfos[i] = new String[cu];
			for (int j = 0; j < cu; j++) {
			    teacherClassInfos[i][j] = in.readUTF();
			}
		    }
		}
	    }
	}

	// 家长解析
	len = in.readInt();
	if (len > 0) {
	    parentTypes = new byte[len];
	    // The parent state byte exists only when pv is above 1.0; otherwise parentStates is not
	    // allocated here and no state byte is read per parent.
	    if (this.pv > 1.0) {
		parentStates = new byte[len];
	    }
	    parentContactIDs = new long[len];
	    parentIDs = new long[len];
	    parentAvatarURLs = new String[len];
	    parentNames = new String[len];
	    parentSexs = new byte[len];
	    parentBirthdays = new String[len];
	    parentLevels = new int[len];
	    parentSignatures = new String[len];
	    parentAliases = new String[len];
	    parentAliasesPY = new String[len];
	    parentFriendState = new byte[len];
	    parentPreset = new byte[len];
	    parentVerifyText = new String[len];
	    parentPhones = new String[len];
	    childVisibles = new boolean[len];
	    childIDs = new long[len];
	    childAvatarURLs = new String[len];
	    childNames = new String[len];
	    childSexs = new byte[len];
	    childBirthdays = new String[len];
	    childSignatures = new String[len];
	    childClassInfos = new String[len][];
	    parentIsChargeSign = new int[len];
	    for (int i = 0; i < len; i++) {
		// Field order within each parent entry must match the incoming bytes exactly; one field
		// read out of place shifts every later value in the body.
		parentTypes[i] = in.readByte();
		if (this.pv > 1.0) {
		    parentStates[i] = in.readByte();
		}
		parentContactIDs[i] = in.readLong();
		parentIDs[i] = in.readLong();
		parentAvatarURLs[i] = in.readUTF();
		parentNames[i] = in.readUTF();
		parentSexs[i] = in.readByte();
		parentBirthdays[i] = in.readUTF();
		parentLevels[i] = in.readInt();
		childSignatures[i] = in.readUTF();
		parentAliases[i] = in.readUTF();
		parentAliasesPY[i] = in.readUTF();
		parentFriendState[i] = in.readByte();
		parentPreset[i] = in.readByte();
		parentVerifyText[i] = in.readUTF();
		parentPhones[i] = in.readUTF();
		childAvatarURLs[i] = in.readUTF();
		childVisibles[i] = in.readBoolean();
		// Child ID, name, sex, birthday and classes are read only for a visible child. The avatar
		// URL and the visible flag come before this check for every parent.
		if (childVisibles[i]) {
		    childIDs[i] = in.readLong();
		    childNames[i] = in.readUTF();
		    childSexs[i] = in.readByte();
		    childBirthdays[i] = in.readUTF();
		    int cu = in.readInt();
		    if (cu > 0) {
			childClassInfos[i] = new String[cu];
			for (int j = 0; j < cu; j++) {
			    childClassInfos[i][j] = in.readUTF();
			}
		    }
		}
		// The charge sign is read when pv is at least 1.4, while the school block below needs pv
		// strictly above 1.4. With pv exactly 1.4, the charge sign is read but no school block is.
		if (this.pv >= 1.4) {
		    parentIsChargeSign[i] = in.readInt();
		}
	    }
	}

	// Public account entries have a fixed layout with no conditional fields, unlike teachers and
	// parents.
	len = in.readInt();
	if (len > 0) {
	    pubAccountTypes = new byte[len];
	    pubAccountContactIDs = new long[len];
	    pubAccountIDs = new long[len];
	    pubAccountAvatarURLs = new String[len];
	    pubAccountNames = new String[len];
	    pubAccountNamesPY = new String[len];
	    pubAccountSignatures = new String[len];
	    pubAccountVisibles = new boolean[len];
	    pubAccountPreset = new byte[len];
	    for (int i = 0; i < len; i++) {
		pubAccountTypes[i] = in.readByte();
		pubAccountContactIDs[i] = in.readLong();
		pubAccountIDs[i] = in.readLong();
		pubAccountAvatarURLs[i] = in.readUTF();
		pubAccountNames[i] = in.readUTF();
		pubAccountNamesPY[i] = in.readUTF();
		pubAccountSignatures[i] = in.readUTF();
		pubAccountVisibles[i] = in.readBoolean();
		pubAccountPreset[i] = in.readByte();
	    }
	}

	// Deleted contact IDs come as a plain count and list of longs.
	len = in.readInt();
	if (len > 0) {
	    delContactIds = new long[len];
	    for (int i = 0; i < len; i++) {
		delContactIds[i] = in.readLong();
	    }
	}
	// The school block is the last part of the body and is read only when pv exceeds 1.4; at 1.4
	// or below, nothing more is read after the deleted IDs.
	if (this.pv > 1.4) {
	    len = in.readInt();
	    if (len > 0) {
		schoolIDs = new long[len];
		schoolNames = new String[len];
		schoolTeacherIDs = new long[len][];
		for (int i = 0; i < len; i++) {
		    schoolIDs[i] = in.readLong();
		    schoolNames[i] = in.readUTF();
		    int cu = in.readInt();
		    if (cu > 0) {
			schoolTeacherIDs[i] = new long[cu];
			for (int j = 0; j < cu; j++) {
			    schoolTeacherIDs[i][j] = in.readLong();
			}
		    }
		}
	    }
	}
    }

    /**
     * Only the sync type and push flag are sent; every array field is for the reply.
     */
    @Override
    protected void writeBody(DataOutputStream out) throws IOException {
	out.writeByte(synType);
	out.writeBoolean(bPush);
    }
}
