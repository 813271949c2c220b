package com.obnolio.xiaoxuntong.bj.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.microschool.protocol.ContactSyncResponse;
import com.obnolio.xiaoxuntong.bj.util.AesCipher;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

import java.util.Vector;

/**
 * Process-wide contact book of the session user, read from contact_table, class_table /
 * class_member_table (classes, level 0) and group_table / group_member_table (groups, level 1).
 * getInstance loads it once the database is open, and again whenever the session user has changed
 * since; refresh reloads it and clear empties it until the next getInstance.
 */
public class ContactCache {
	private static ContactCache instance;

	private boolean loaded = false;
	private long loadedUserId;

	private Vector<Contact> contacts = new Vector<Contact>();
	private Vector<ClassGroup> classes = new Vector<ClassGroup>();
	private Vector<ClassGroup> groups = new Vector<ClassGroup>();
	/** Public accounts (contact type 4), kept out of the book until one is opened. */
	private Vector<Contact> others = new Vector<Contact>();
	/** Friend requests: the book's contacts that asked to be friends (state 2), kept once answered. */
	private Vector<Contact> friends = new Vector<Contact>();
	private java.util.Set<Long> requestIds = new java.util.HashSet<Long>();
	/** The contact the detail screen (7) shows, and the group screen 5 shows. */
	private Contact self;
	private ClassGroup selectedGroup;

	public static ContactCache getInstance() {
		if (instance == null) {
			instance = new ContactCache();
		}
		if (!instance.loaded
				|| instance.loadedUserId != UserFileCache.getInstance().getUserSession().getUserId()) {
			instance.refresh();
		}
		return instance;
	}

	/**
	 * Reads the session user's contacts, classes and groups again. Nothing is read while the
	 * database is not open yet.
	 */
	public void refresh() {
		SQLiteDatabase db = AppDatabaseHelper.getDatabase();
		if (db == null) {
			return;
		}
		long userId = UserFileCache.getInstance().getUserSession().getUserId();
		if (userId != loadedUserId) {
			requestIds.clear();
		}
		loadedUserId = userId;
		String[] args = new String[] { "" + loadedUserId };
		contacts.clear();
		classes.clear();
		groups.clear();
		friends.clear();
		others.clear();
		Cursor c = db.rawQuery("select * from contact_table where userId=? ", args);
		try {
			while (c.moveToNext()) {
				Contact contact = readContact(db, c);
				if (contact instanceof DefaultContact) {
					others.add(contact);
					continue;
				}
				contacts.add(contact);
				if (contact.friendState == 2) {
					requestIds.add(contact.userId);
				}
				if (requestIds.contains(contact.userId)) {
					friends.add(contact);
				}
			}
		} finally {
			c.close();
		}
		readGroups(db, args, "class_table", "class_member_table", "class", (byte) 0, classes);
		readGroups(db, args, "group_table", "group_member_table", "group", (byte) 1, groups);
		loaded = true;
	}

	/**
	 * Empties the cache, as when the user logs out.
	 */
	public void clear() {
		contacts.clear();
		classes.clear();
		groups.clear();
		friends.clear();
		others.clear();
		requestIds.clear();
		self = null;
		selectedGroup = null;
		loaded = false;
	}

	/**
	 * Deletes the session user's stored contacts, classes and groups (settings' "clear cache and
	 * log out"); the in-memory cache is emptied too.
	 */
	public static void clearUserData(SQLiteDatabase db) {
		String[] args = new String[] { "" + UserFileCache.getInstance().getUserSession().getUserId() };
		for (String table : new String[] { "contact_table", "class_table", "class_member_table", "group_table",
				"group_member_table", "teacher_info_table", "parent_info_table" }) {
			db.execSQL("delete from " + table + " where userId=?", args);
		}
		if (instance != null) {
			instance.clear();
		}
	}

	// Alias and pinyin are kept encrypted with codec 2; the alias is shown when one is set.
	// Teachers (type 1, as the account roles number them) are NameLists, parents (type 2)
	// ChildContacts carrying their child, public accounts (type 4) DefaultContacts; a preset contact
	// (given by the school) is selected.
	private Contact readContact(SQLiteDatabase db, Cursor c) {
		int type = c.getInt(c.getColumnIndex("contact_type"));
		Contact contact = type == 1 ? new NameList() : type == 2 ? new ChildContact()
				: type == 4 ? new DefaultContact() : new Contact((byte) 0);
		contact.userId = c.getLong(c.getColumnIndex("contact_id"));
		contact.contactId = c.getLong(c.getColumnIndex("contact_server_id"));
		contact.userName = c.getString(c.getColumnIndex("contact_name"));
		String alias = decrypt(c, "contact_aliass");
		contact.name = (alias == null || alias.length() == 0) ? contact.userName : alias;
		contact.displayName = contact.name;
		String pinyin = decrypt(c, "contact_pinyin_name");
		if (pinyin != null) {
			contact.pinyin = pinyin;
		}
		contact.phone = c.getString(c.getColumnIndex("contact_phone_number"));
		contact.avatarUrl = c.getString(c.getColumnIndex("contact_avatar_url"));
		contact.friendState = (byte) c.getInt(c.getColumnIndex("contact_friend_state"));
		contact.status = (byte) c.getInt(c.getColumnIndex("contact_state"));
		contact.tag = c.getString(c.getColumnIndex("contact_verify"));
		contact.role = c.getString(c.getColumnIndex("contact_signature"));
		contact.selected = c.getInt(c.getColumnIndex("contact_preset")) != 0;
		if (contact instanceof NameList) {
			// the classes taught with their subjects, stored joined, are the detail's 任教 row
			Cursor info = db.rawQuery("select teacher_class_info from teacher_info_table where contact_id=? and userId=? ",
					new String[] { "" + contact.userId, "" + loadedUserId });
			try {
				String classes = info.moveToFirst() ? info.getString(0) : null;
				if (classes != null && classes.length() > 0) {
					((NameList) contact).names.addAll(java.util.Arrays.asList(classes.split(",")));
				}
			} finally {
				info.close();
			}
		}
		if (contact instanceof ChildContact) {
			ChildContact parent = (ChildContact) contact;
			parent.parentAvatarUrl = contact.avatarUrl;
			Cursor child = db.rawQuery("select * from parent_info_table where contact_id=? and userId=? ",
					new String[] { "" + contact.userId, "" + loadedUserId });
			try {
				if (child.moveToFirst()) {
					parent.childUserId = child.getLong(child.getColumnIndex("child_id"));
					parent.extraInfo = child.getString(child.getColumnIndex("child_name"));
					parent.childName = parent.extraInfo;
					parent.relation = child.getString(child.getColumnIndex("child_birthday"));
					contact.avatarUrl = child.getString(child.getColumnIndex("child_avatar_url"));
					// the child's classes, stored joined, are the tags the receiver rows show
					String classes = child.getString(child.getColumnIndex("child_class_info"));
					if (classes != null && classes.length() > 0) {
						parent.tags.addAll(java.util.Arrays.asList(classes.split(",")));
					}
				}
			} finally {
				child.close();
			}
		}
		return contact;
	}

	private static String decrypt(Cursor c, String column) {
		String value = c.getString(c.getColumnIndex(column));
		return value == null ? null : AesCipher.getDefaultInstance().decryptWithCodec(value, 2);
	}

	// Members are the cached contacts whose id the member table lists for the group.
	private void readGroups(SQLiteDatabase db, String[] args, String table, String memberTable,
			String prefix, byte level, Vector<ClassGroup> into) {
		Cursor c = db.rawQuery("select * from " + table + " where userId=? ", args);
		try {
			while (c.moveToNext()) {
				// Classes are given by the school (ClassEntry, level 0); groups are the user's own.
				long id = c.getLong(c.getColumnIndex(prefix + "_id"));
				String name = c.getString(c.getColumnIndex(prefix + "_name"));
				ClassGroup group = level == 0 ? new ClassEntry(id, name, "") : new ClassGroup(id, name, level, "");
				into.add(group);
			}
		} finally {
			c.close();
		}
		for (ClassGroup group : into) {
			Cursor m = db.rawQuery("select * from " + memberTable + " where " + prefix
					+ "_id=? and userId=? ", new String[] { "" + group.classId, args[0] });
			try {
				while (m.moveToNext()) {
					Contact member = getContact(m.getLong(m.getColumnIndex(prefix + "_member_id")));
					if (member != null) {
						group.members.add(member);
					}
				}
			} finally {
				m.close();
			}
		}
	}

	/**
	 * The contact with this user id, a public account (DefaultContact) included, or null when it
	 * is not in the book.
	 */
	public Contact getContact(long userId) {
		for (Contact contact : contacts) {
			if (contact.userId == userId) {
				return contact;
			}
		}
		for (Contact contact : others) {
			if (contact.userId == userId) {
				return contact;
			}
		}
		return null;
	}

	/** The contact's shown name, or "" when it is not in the book (chat message menu). */
	public String getContactName(long userId) {
		Contact contact = getContact(userId);
		return contact == null ? "" : contact.getName();
	}

	/**
	 * All contacts of the book.
	 */
	public Vector<Contact> getStrangers() {
		return contacts;
	}

	/** Public accounts. */
	public Vector<Contact> getOthers() {
		return others;
	}

	/** Puts a contact (a public account opened from its list) into the book, once. */
	public void addContact(Contact contact) {
		for (Contact known : contacts) {
			if (known.userId == contact.userId) {
				return;
			}
		}
		contacts.add(contact);
	}

	public Vector<ClassGroup> getClasses() {
		return classes;
	}

	public Vector<ClassGroup> getGroups() {
		return groups;
	}

	/**
	 * The group with this id, or null.
	 */
	public ClassGroup getGroupById(long id) {
		return find(groups, id);
	}

	/**
	 * The group named so, or null.
	 */
	public ClassGroup getGroupByName(String name) {
		for (ClassGroup group : groups) {
			if (group.className != null && group.className.equals(name)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * The class (type 0) or group (type 1) a group conversation is held with, or null.
	 */
	public ClassGroup getGroupByType(long id, short type) {
		return find(type == 0 ? classes : groups, id);
	}

	private static ClassGroup find(Vector<ClassGroup> list, long id) {
		for (ClassGroup group : list) {
			if (group.classId == id) {
				return group;
			}
		}
		return null;
	}

	/** Friend requests received, newest last. */
	public Vector<Contact> getFriends() {
		return friends;
	}

	/** Contacts that are teachers (the book of a parent lists them before other contacts). */
	public Vector<Contact> getTeachers() {
		Vector<Contact> teachers = new Vector<Contact>();
		for (Contact contact : contacts) {
			if (contact instanceof NameList) {
				teachers.add(contact);
			}
		}
		return teachers;
	}

	/** Drops the contact from the requests and from every group. */
	public void evictContact(Contact contact) {
		friends.remove(contact);
		for (ClassGroup group : groups) {
			group.members.remove(contact);
		}
		if (self == contact) {
			self = null;
		}
	}

	/** Takes each request's state from the book's contact of the same user, once answered. */
	public void markContactsFriendState() {
		for (Contact request : friends) {
			Contact known = getContact(request.userId);
			if (known != null && known != request) {
				request.friendState = known.friendState;
			}
		}
	}

	/** Drops the requests already answered (no longer in state 0 or 2). */
	public void clearStaleContacts() {
		for (int i = friends.size() - 1; i >= 0; i--) {
			byte state = friends.get(i).friendState;
			if (state != 0 && state != 2) {
				requestIds.remove(friends.remove(i).userId);
			}
		}
	}

	/**
	 * Stores the session user's whole contact book as the server sent it (asked for, or pushed
	 * when it changed) in place of the stored one, then reads it again. A contact newly asking to
	 * be friends gets a new-contact notice.
	 */
	public void store(ContactSyncResponse sync) {
		SQLiteDatabase db = AppDatabaseHelper.getDatabase();
		long userId = UserFileCache.getInstance().getUserSession().getUserId();
		String[] user = new String[] { "" + userId };
		java.util.Set<Long> asking = new java.util.HashSet<Long>();
		Cursor c = db.rawQuery("select contact_id from contact_table where userId=? and contact_friend_state=2", user);
		try {
			while (c.moveToNext()) {
				asking.add(c.getLong(0));
			}
		} finally {
			c.close();
		}
		db.beginTransaction();
		try {
			for (String table : new String[] { "contact_table", "teacher_info_table", "parent_info_table",
					"class_table", "class_member_table", "group_table", "group_member_table" }) {
				db.delete(table, "userId=?", user);
			}
			storeGroups(db, userId, "class", sync.classIDs, sync.classNames, sync.classUserIDs);
			storeGroups(db, userId, "group", sync.groupIDs, sync.groupNames, sync.groupUserIDs);
			for (int i = 0; sync.teacherIDs != null && i < sync.teacherIDs.length; i++) {
				ContentValues v = contactValues(userId, sync.teacherIDs[i], sync.teacherContactIDs[i],
						sync.teacherNames[i], sync.teacherAliases[i], sync.teacherAliasesPY[i], sync.teacherFriendState[i],
						sync.teacherPreset[i], sync.teacherVerifyText[i], sync.teacherPhones[i], sync.teacherSignatures[i],
						sync.teacherAvatarURLs[i], 1);
				v.put("contact_sex", sync.teacherSexs[i]);
				v.put("contact_level", sync.teacherLevels[i]);
				db.insert("contact_table", null, v);
				ContentValues info = new ContentValues();
				info.put("contact_id", sync.teacherIDs[i]);
				info.put("teacher_honor", sync.teacherHonorInfos[i]);
				info.put("teacher_class_info", join(sync.teacherClassInfos[i]));
				info.put("teacher_info_visible", sync.teacherVisibles[i] ? 1 : 0);
				info.put("userId", userId);
				db.insert("teacher_info_table", null, info);
			}
			for (int i = 0; sync.parentIDs != null && i < sync.parentIDs.length; i++) {
				ContentValues v = contactValues(userId, sync.parentIDs[i], sync.parentContactIDs[i],
						sync.parentNames[i], sync.parentAliases[i], sync.parentAliasesPY[i], sync.parentFriendState[i],
						sync.parentPreset[i], sync.parentVerifyText[i], sync.parentPhones[i], sync.childSignatures[i],
						sync.parentAvatarURLs[i], 2);
				v.put("contact_sex", sync.parentSexs[i]);
				v.put("contact_level", sync.parentLevels[i]);
				v.put("contact_state", sync.parentStates == null ? 0 : sync.parentStates[i]);
				v.put("is_charge_user", sync.parentIsChargeSign[i]);
				db.insert("contact_table", null, v);
				ContentValues child = new ContentValues();
				child.put("contact_id", sync.parentIDs[i]);
				child.put("child_id", sync.childIDs[i]);
				child.put("child_avatar_url", sync.childAvatarURLs[i]);
				child.put("child_name", sync.childNames[i]);
				child.put("child_sex", sync.childSexs[i]);
				child.put("child_birthday", sync.childBirthdays[i]);
				child.put("child_class_info", join(sync.childClassInfos[i]));
				child.put("child_info_visible", sync.childVisibles[i] ? 1 : 0);
				child.put("userId", userId);
				db.insert("parent_info_table", null, child);
			}
			for (int i = 0; sync.pubAccountIDs != null && i < sync.pubAccountIDs.length; i++) {
				db.insert("contact_table", null, contactValues(userId, sync.pubAccountIDs[i],
						sync.pubAccountContactIDs[i], sync.pubAccountNames[i], "", sync.pubAccountNamesPY[i], (byte) 0,
						sync.pubAccountPreset[i], "", "", sync.pubAccountSignatures[i], sync.pubAccountAvatarURLs[i], 4));
			}
			for (int i = 0; sync.delContactIds != null && i < sync.delContactIds.length; i++) {
				db.delete("contact_table", "contact_server_id=? and userId=?",
						new String[] { "" + sync.delContactIds[i], "" + userId });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		refresh();
		for (Contact contact : friends) {
			if (contact.friendState == 2 && !asking.contains(contact.userId)) {
				com.obnolio.xiaoxuntong.bj.message.ContactDao.getInstance().addNewContactNotice(contact.userId);
			}
		}
	}

	// Names and aliases are kept as readContact reads them: alias and pinyin encrypted (codec 2).
	private static ContentValues contactValues(long userId, long id, long serverId, String name, String alias,
			String aliasPinyin, byte friendState, byte preset, String verify, String phone, String signature,
			String avatarUrl, int type) {
		AesCipher cipher = AesCipher.getDefaultInstance();
		String shown = alias == null || alias.length() == 0 ? name : alias;
		String pinyin = alias == null || alias.length() == 0 ? CommonUtil2.getPinyin(shown) : aliasPinyin;
		ContentValues v = new ContentValues();
		v.put("contact_id", id);
		v.put("contact_server_id", serverId);
		v.put("contact_name", name);
		v.put("contact_pinyin_name", cipher.encryptToStringWithCodec(pinyin, 2));
		v.put("contact_aliass", cipher.encryptToStringWithCodec(alias == null ? "" : alias, 2));
		v.put("contact_friend_state", friendState);
		v.put("contact_preset", preset);
		v.put("contact_verify", verify);
		v.put("contact_phone_number", phone);
		v.put("contact_signature", signature);
		v.put("contact_avatar_url", avatarUrl);
		v.put("contact_type", type);
		v.put("contact_state", 0);
		v.put("userId", userId);
		return v;
	}

	private static void storeGroups(SQLiteDatabase db, long userId, String prefix, long[] ids, String[] names,
			long[][] members) {
		for (int i = 0; ids != null && i < ids.length; i++) {
			ContentValues v = new ContentValues();
			v.put(prefix + "_id", ids[i]);
			v.put(prefix + "_name", names[i]);
			v.put(prefix + "_pinyin_name", CommonUtil2.getPinyinInitial(names[i]));
			v.put("userId", userId);
			db.insert(prefix + "_table", null, v);
			for (int j = 0; members[i] != null && j < members[i].length; j++) {
				ContentValues m = new ContentValues();
				m.put(prefix + "_id", ids[i]);
				m.put(prefix + "_member_id", members[i][j]);
				m.put("userId", userId);
				db.insert(prefix + "_member_table", null, m);
			}
		}
	}

	private static String join(String[] parts) {
		if (parts == null) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		for (String part : parts) {
			out.append(out.length() > 0 ? "," : "").append(part);
		}
		return out.toString();
	}

	/** Groups in pinyin order of their names. */
	public void sortGroups() {
		java.util.Collections.sort(groups, new java.util.Comparator<ClassGroup>() {
			@Override
			public int compare(ClassGroup a, ClassGroup b) {
				return CommonUtil2.getPinyinInitial(a.className).compareTo(CommonUtil2.getPinyinInitial(b.className));
			}
		});
	}

	public Contact getSelf() {
		return self;
	}

	public void setSelf(Contact contact) {
		self = contact;
	}

	// The callers name the same slot in these ways too.
	public void setSelfContact(Contact contact) {
		self = contact;
	}

	public void setPendingContact(Contact contact) {
		self = contact;
	}

	public void selectContact(Contact contact) {
		self = contact;
	}

	public Contact getCurrentContact() {
		return self;
	}

	public void selectGroup(ClassGroup group) {
		selectedGroup = group;
	}

	public ClassGroup getDefaultGroup() {
		return selectedGroup;
	}

	public ClassGroup getSelectedGroup() {
		return selectedGroup;
	}
}
