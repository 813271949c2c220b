package com.obnolio.xiaoxuntong.bj.contact;

/**
 * A teacher in the contact book. The chat member list shows the VIP badge for teachers of type 0.
 */
public class TeacherContact extends Contact {

	public TeacherContact() {
		super((byte) 0);
	}
}
