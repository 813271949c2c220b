package com.obnolio.xiaoxuntong.bj.contact;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.util.AesCipher;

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
		loadedUserId = UserFileCache.getInstance().getUserSession().getUserId();
		String[] args = new String[] { "" + loadedUserId };
		contacts.clear();
		classes.clear();
		groups.clear();
		Cursor c = db.rawQuery("select * from contact_table where userId=? ", args);
		try {
			while (c.moveToNext()) {
				contacts.add(readContact(c));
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
	private Contact readContact(Cursor c) {
		Contact contact = new Contact((byte) 0);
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
				ClassGroup group = new ClassGroup(c.getLong(c.getColumnIndex(prefix + "_id")),
						c.getString(c.getColumnIndex(prefix + "_name")), level, "");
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
	 * The contact with this user id, or null when it is not in the book.
	 */
	public Contact getContact(long userId) {
		for (Contact contact : contacts) {
			if (contact.userId == userId) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * All contacts of the book.
	 */
	public Vector<Contact> getStrangers() {
		return contacts;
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
}
