/*
 * A named class or group with a level, a description and a Vector of member contacts. Its sequence
 * is set to 0, ahead of contacts, which use 1 or higher.
 */
package com.obnolio.xiaoxuntong.bj.contact;

import java.util.Iterator;
import java.util.Vector;

public class ClassGroup extends BaseItem {
	public byte level;

	public long classId;
	public String className;

	public String description;

	public Vector<Contact> members;

	public ClassGroup(long id, String name, byte level, String description) {
		classId = id;
		this.className = name;
		this.level = level;
		members = new Vector<Contact>();
		this.description = description;

		setSequence(0);
	}

	/**
	 * Linear scan returning the first member whose userId equals id, or null when none matches or
	 * members is empty.
	 */
	public Contact findMemberByID(long id) {
		Contact member = null;
		Iterator<Contact> iterator = members.iterator();
		while (iterator.hasNext()) {
			member = iterator.next();
			if (member.userId == id) {
				return member;
			}
		}
		return null;
	}
}
