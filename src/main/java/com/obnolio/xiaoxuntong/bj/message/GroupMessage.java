/*
 * A conversation whose member ids are read live from the ClassGroup that ContactCache holds under
 * this conversation's id and type.
 */
package com.obnolio.xiaoxuntong.bj.message;

import com.obnolio.xiaoxuntong.bj.contact.ClassGroup;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.contact.ContactCache;

import java.util.Arrays;
import java.util.Vector;

public class GroupMessage extends Conversation {

	public GroupMessage(long id, short type) {
		super(id, type);
	}

	@Override
	public long[] getMemberIds() {
		ContactCache cache = ContactCache.getInstance();
		// Returns null when no group is cached or the group has no member vector. Null members are
		// skipped and the array is trimmed, so three members with one null give a two-element
		// array.
		ClassGroup group = cache.getGroupByType(id, type);

		if (group == null)
			return null;
		Vector<Contact> contacts = group.members;
		if (contacts == null)
			return null;

		long[] ids = new long[contacts.size()];
		int i = 0;
		for (Contact contact : contacts) {
			if (contact == null)
				continue;
			ids[i] = contact.getUserId();
			i++;
		}
		return i == ids.length ? ids : Arrays.copyOf(ids, i);
	}
}
