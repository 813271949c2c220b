/*
 * Contact built from protocol objects for parents and teachers, created with kind 0. Each
 * populateFrom copies id, name, phone, avatar, pinyin and friend fields, and sets displayName
 * equal to name. The imported ParentContact is the protocol class, which shadows this package's
 * ParentContact throughout this file.
 */
package com.obnolio.xiaoxuntong.bj.contact;

import com.obnolio.microschool.protocol.ParentContact;
import com.obnolio.microschool.protocol.TeacherInfo;

public class ProtocolContact extends Contact {
	public ProtocolContact(byte kind) {
		super(kind);
	}

	public ProtocolContact(ParentContact p) {
		this((byte) 0);
		populateFrom(p);
	}

	public ProtocolContact(TeacherInfo p) {
		this((byte) 0);
		populateFrom(p);
	}

	public void populateFrom(ParentContact parent) {
		this.contactId = parent.contactid;
		this.name = parent.parentName;
		this.displayName = this.name;
		this.phone = parent.parentPhone;
		this.avatarUrl = parent.parentAvatarURL;
		this.pinyin = parent.pingyin;
		this.friendCheckFlag = parent.friendCheckFlag;
		this.friendState = parent.parentFriendState;
		this.userId = parent.parentID;
	}

	public void populateFrom(TeacherInfo teacher) {
		this.contactId = teacher.contactid;
		this.name = teacher.username;
		this.displayName = this.name;
		this.phone = teacher.mobile;
		this.avatarUrl = teacher.avatarURL;
		this.pinyin = teacher.pingyin;
		this.friendCheckFlag = teacher.friendCheckFlag;
		this.friendState = teacher.friendstate;
		this.userId = teacher.userId;
	}
}
