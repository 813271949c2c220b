// Stand-in message server: contacts, friends and groups. Each account's contact book comes from the
// school data (a teacher and the parents of the classes the teacher teaches know each other, preset by
// the school; friends an account already had) and changes with the requests: friend requests and their answers, deletes, remark names,
// custom groups. A book that changed is pushed whole (ContactSyncResponse) to its owner when online.
package stubs.server;

import com.aspire.pinyin.Pinyin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ContactCommands {
	public static final int USER_SEARCH = 0x1207, VERIFY = 0x1209, ACCEPT = 0x1213, CONTACT_SYNC = 0x1219,
			GROUP_CREATE = 0x1225, CONTACT_DELETE = 0x1239, GROUP_DELETE = 0x1241, ALIAS = 0x1245,
			GROUP_RENAME = 0x1255, SCHOOL_TEACHERS = 0x1267, CLASS_PARENTS = 0x1269;
	/** Friend states as the app reads them: friends, asked me, I asked (waiting for their answer), no link (加为好友). */
	static final byte FRIEND = 1, ASKED_ME = 2, I_ASKED = 3, NOT_FRIEND = 4;
	static final int NOT_LOGGED_IN = 3, NO_USER = 4, NO_REQUEST = 5, NO_GROUP = 6;

	/** One contact in an account's book. */
	static final class Link {
		final long id;
		byte state;
		boolean preset;
		String verify = "", alias = "";

		Link(long id, byte state, boolean preset) {
			this.id = id;
			this.state = state;
			this.preset = preset;
		}
	}

	static final class Group {
		final long id;
		String name;
		final List<Long> members = new ArrayList<>();

		Group(long id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	private final MessageServer server;
	private final SchoolData data;
	private final Map<Long, Map<Long, Link>> books = new HashMap<>();
	private final Map<Long, List<Group>> groups = new HashMap<>();
	private long lastGroupId = 100;

	private ContactCommands(MessageServer server) {
		this.server = server;
		this.data = server.data;
	}

	static ContactCommands register(MessageServer server) {
		ContactCommands c = new ContactCommands(server);
		server.handle(USER_SEARCH, (s, r) -> c.search(s, r.in.readUTF()));
		server.handle(VERIFY, (s, r) -> c.ask(s, r.in.readLong(), r.in.readUTF()));
		server.handle(ACCEPT, (s, r) -> c.accept(s, r.in.readLong()));
		server.handle(CONTACT_SYNC, (s, r) -> {
			if (c.user(s, CONTACT_SYNC) != null) {
				s.send(CONTACT_SYNC, c.book(s.user.id));
			}
		});
		server.handle(CONTACT_DELETE, (s, r) -> c.delete(s, r.in.readLong()));
		server.handle(ALIAS, (s, r) -> c.alias(s, r.in.readLong(), r.in.readUTF()));
		server.handle(GROUP_CREATE, (s, r) -> {
			String name = r.in.readUTF();
			long[] ids = new long[r.in.readInt()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = r.in.readLong();
			}
			c.createGroup(s, name, ids);
		});
		server.handle(GROUP_DELETE, (s, r) -> c.deleteGroup(s, r.in.readLong()));
		server.handle(GROUP_RENAME, (s, r) -> c.renameGroup(s, r.in.readLong(), r.in.readUTF()));
		server.handle(SCHOOL_TEACHERS, (s, r) -> c.schoolTeachers(s, r.in.readLong()));
		server.handle(CLASS_PARENTS, (s, r) -> c.classParents(s, r.in.readLong()));
		return c;
	}

	private SchoolData.Account user(MessageServer.Session session, int command) throws IOException {
		if (session.user == null) {
			session.refuse(command, NOT_LOGGED_IN, "请先登录");
		}
		return session.user;
	}

	// ---- the books ----

	static List<Long> classesOf(SchoolData.Account a) {
		List<Long> ids = new ArrayList<>();
		if (a.role == 1) {
			for (SchoolData.Teaching t : a.teaching) {
				for (long id : new long[] { t.leadClassId, t.teachClassId }) {
					if (id != 0 && !ids.contains(id)) {
						ids.add(id);
					}
				}
			}
		} else if (a.child != null) {
			for (long id : a.child.classIds) {
				ids.add(id);
			}
		}
		return ids;
	}

	/** The account's book; on first use the school's preset contacts: teacher with parent of a shared class. */
	synchronized Map<Long, Link> links(long userId) {
		Map<Long, Link> book = books.get(userId);
		if (book == null) {
			book = new LinkedHashMap<>();
			SchoolData.Account me = data.account(userId);
			for (SchoolData.Account other : data.accounts) {
				boolean share = false;
				for (long id : classesOf(other)) {
					share |= classesOf(me).contains(id);
				}
				if (other.id != userId && share && (me.role == 1 || other.role == 1)) {
					book.put(other.id, new Link(other.id, FRIEND, true));
				}
			}
			for (long id : me.friends) {
				book.putIfAbsent(id, new Link(id, FRIEND, false));
			}
			books.put(userId, book);
		}
		return book;
	}

	synchronized List<Group> groupsOf(long userId) {
		return groups.computeIfAbsent(userId, k -> new ArrayList<>());
	}

	private void push(long userId) throws IOException {
		MessageServer.Session session = server.online(userId);
		if (session != null) {
			session.send(CONTACT_SYNC, book(userId));
		}
	}

	// ---- requests ----

	synchronized void search(MessageServer.Session s, String phone) throws IOException {
		SchoolData.Account me = user(s, USER_SEARCH);
		SchoolData.Account found = data.accountByPhone(phone);
		if (me == null) {
			return;
		}
		if (found == null || found.id == me.id) {
			s.refuse(USER_SEARCH, NO_USER, "该用户不存在");
			return;
		}
		Link link = links(me.id).get(found.id);
		s.send(USER_SEARCH, out -> {
			out.writeLong(found.id);
			out.writeUTF(found.avatar);
			out.writeUTF(found.name);
			out.writeByte(found.sex);
			out.writeByte(found.role);
			out.writeUTF(found.signature);
			out.writeBoolean(link != null && link.state == FRIEND);
			// every account asks a stranger to say who is asking
			out.writeBoolean(true);
		});
	}

	/** me asks guest to be friends: me waits, guest is asked (with the note). */
	synchronized void ask(MessageServer.Session s, long guest, String note) throws IOException {
		SchoolData.Account me = user(s, VERIFY);
		if (me == null) {
			return;
		}
		if (data.account(guest) == null || guest == me.id) {
			s.refuse(VERIFY, NO_USER, "该用户不存在");
			return;
		}
		Link mine = links(me.id).computeIfAbsent(guest, id -> new Link(id, I_ASKED, false));
		if (mine.state != FRIEND) {
			Link theirs = links(guest).computeIfAbsent(me.id, id -> new Link(id, ASKED_ME, false));
			theirs.state = ASKED_ME;
			theirs.verify = note;
		}
		s.send(VERIFY, null);
		push(me.id);
		push(guest);
	}

	/** me says yes to the request of contactId: both are friends. */
	synchronized void accept(MessageServer.Session s, long contactId) throws IOException {
		SchoolData.Account me = user(s, ACCEPT);
		if (me == null) {
			return;
		}
		Link mine = links(me.id).get(contactId);
		Link theirs = links(contactId).get(me.id);
		if (mine == null || mine.state != ASKED_ME || theirs == null) {
			s.refuse(ACCEPT, NO_REQUEST, "没有该好友请求");
			return;
		}
		mine.state = FRIEND;
		theirs.state = FRIEND;
		s.send(ACCEPT, null);
		push(me.id);
		push(contactId);
	}

	synchronized void delete(MessageServer.Session s, long contactId) throws IOException {
		SchoolData.Account me = user(s, CONTACT_DELETE);
		if (me == null) {
			return;
		}
		links(me.id).remove(contactId);
		for (Group g : groupsOf(me.id)) {
			g.members.remove(contactId);
		}
		s.send(CONTACT_DELETE, out -> out.writeLong(contactId));
	}

	synchronized void alias(MessageServer.Session s, long contactId, String alias) throws IOException {
		SchoolData.Account me = user(s, ALIAS);
		if (me == null) {
			return;
		}
		Link link = links(me.id).get(contactId);
		if (link == null) {
			s.refuse(ALIAS, NO_USER, "该联系人不存在");
			return;
		}
		link.alias = alias;
		s.send(ALIAS, out -> {
			out.writeUTF(Pinyin.getPinyin(alias));
			out.writeLong(contactId);
			out.writeUTF(alias);
		});
	}

	synchronized void createGroup(MessageServer.Session s, String name, long[] members) throws IOException {
		SchoolData.Account me = user(s, GROUP_CREATE);
		if (me == null) {
			return;
		}
		Group g = new Group(++lastGroupId, name);
		for (long id : members) {
			g.members.add(id);
		}
		groupsOf(me.id).add(g);
		s.send(GROUP_CREATE, out -> out.writeLong(g.id));
	}

	private Group group(long userId, long groupId) {
		for (Group g : groupsOf(userId)) {
			if (g.id == groupId) {
				return g;
			}
		}
		return null;
	}

	synchronized void deleteGroup(MessageServer.Session s, long groupId) throws IOException {
		SchoolData.Account me = user(s, GROUP_DELETE);
		if (me == null) {
			return;
		}
		Group g = group(me.id, groupId);
		if (g == null) {
			s.refuse(GROUP_DELETE, NO_GROUP, "该群组不存在");
			return;
		}
		groupsOf(me.id).remove(g);
		s.send(GROUP_DELETE, out -> out.writeLong(groupId));
	}

	synchronized void renameGroup(MessageServer.Session s, long groupId, String name) throws IOException {
		SchoolData.Account me = user(s, GROUP_RENAME);
		if (me == null) {
			return;
		}
		Group g = group(me.id, groupId);
		if (g == null) {
			s.refuse(GROUP_RENAME, NO_GROUP, "该群组不存在");
			return;
		}
		g.name = name;
		s.send(GROUP_RENAME, null);
	}

	private byte stateOf(long userId, long other) {
		Link link = links(userId).get(other);
		return link == null ? NOT_FRIEND : link.state;
	}

	/** School 0: the schools the teacher teaches at; else the other teachers of that school. */
	synchronized void schoolTeachers(MessageServer.Session s, long schoolId) throws IOException {
		SchoolData.Account me = user(s, SCHOOL_TEACHERS);
		if (me == null) {
			return;
		}
		List<SchoolData.School> schools = new ArrayList<>();
		List<SchoolData.Account> teachers = new ArrayList<>();
		for (SchoolData.Teaching t : me.teaching) {
			SchoolData.School school = data.school(t.schoolId);
			if (schoolId == 0 && school != null && !schools.contains(school)) {
				schools.add(school);
			}
		}
		for (SchoolData.Account a : data.accounts) {
			for (SchoolData.Teaching t : a.teaching) {
				if (schoolId != 0 && t.schoolId == schoolId && a.id != me.id && !teachers.contains(a)) {
					teachers.add(a);
				}
			}
		}
		s.send(SCHOOL_TEACHERS, out -> {
			out.writeInt(schools.size());
			for (SchoolData.School school : schools) {
				out.writeLong(school.id);
				out.writeUTF(school.name);
			}
			out.writeInt(teachers.size());
			for (SchoolData.Account a : teachers) {
				out.writeLong(a.id);
				out.writeUTF(a.name);
				out.writeUTF(a.phone);
				out.writeByte(a.sex);
				out.writeUTF(a.avatar);
				out.writeUTF(Pinyin.getPinyin(a.name));
				out.writeByte(stateOf(me.id, a.id));
				out.writeBoolean(true);
				out.writeBoolean(true);
				out.writeLong(schoolId);
				out.writeLong(a.id);
			}
		});
	}

	/** The parent's child's classes, and the other parents of the class asked for. */
	synchronized void classParents(MessageServer.Session s, long classId) throws IOException {
		SchoolData.Account me = user(s, CLASS_PARENTS);
		if (me == null) {
			return;
		}
		List<Long> classes = classesOf(me);
		List<SchoolData.Account> parents = new ArrayList<>();
		for (SchoolData.Account a : data.accounts) {
			if (a.role == 2 && a.id != me.id && classesOf(a).contains(classId)) {
				parents.add(a);
			}
		}
		s.send(CLASS_PARENTS, out -> {
			out.writeInt(classes.size());
			for (long id : classes) {
				out.writeLong(id);
				out.writeUTF(data.schoolClass(id).name);
			}
			out.writeInt(parents.size());
			for (SchoolData.Account a : parents) {
				out.writeLong(a.id);
				out.writeUTF(a.avatar);
				out.writeUTF(a.name);
				out.writeByte(a.sex);
				out.writeUTF(a.phone);
				out.writeUTF(Pinyin.getPinyin(a.name));
				out.writeByte(stateOf(me.id, a.id));
				out.writeBoolean(true);
				out.writeLong(a.id);
			}
		});
	}

	// ---- the whole book, as ContactSyncResponse reads it (protocol 1.6) ----

	synchronized MessageServer.Body book(long userId) {
		SchoolData.Account me = data.account(userId);
		List<Link> links = new ArrayList<>(links(userId).values());
		List<Group> mine = new ArrayList<>(groupsOf(userId));
		return out -> {
			List<Long> classes = classesOf(me);
			out.writeInt(classes.size());
			for (long id : classes) {
				List<Long> members = new ArrayList<>();
				for (Link l : links) {
					if (classesOf(data.account(l.id)).contains(id)) {
						members.add(l.id);
					}
				}
				writeGroup(out, id, (byte) 0, data.schoolClass(id).name, members);
			}
			out.writeInt(mine.size());
			for (Group g : mine) {
				writeGroup(out, g.id, (byte) 1, g.name, g.members);
			}
			writeContacts(out, links, (byte) 1);
			writeContacts(out, links, (byte) 2);
			out.writeInt(data.pubAccounts.size()); // public accounts
			for (SchoolData.PubAccount p : data.pubAccounts) {
				out.writeByte(4);
				out.writeLong(p.id);
				out.writeLong(p.id);
				out.writeUTF(p.avatar);
				out.writeUTF(p.name);
				out.writeUTF(Pinyin.getPinyin(p.name));
				out.writeUTF(p.signature);
				out.writeBoolean(true);
				out.writeByte(0);
			}
			out.writeInt(0); // deleted contacts: the book is whole
			List<SchoolData.School> schools = new ArrayList<>();
			for (SchoolData.Teaching t : me.teaching) {
				if (!schools.contains(data.school(t.schoolId))) {
					schools.add(data.school(t.schoolId));
				}
			}
			out.writeInt(schools.size());
			for (SchoolData.School school : schools) {
				out.writeLong(school.id);
				out.writeUTF(school.name);
				out.writeInt(0);
			}
		};
	}

	private static void writeGroup(DataOutputStream out, long id, byte type, String name, List<Long> members)
			throws IOException {
		out.writeLong(id);
		out.writeByte(type);
		out.writeUTF(name);
		out.writeInt(members.size());
		for (long m : members) {
			out.writeLong(m);
		}
	}

	private void writeContacts(DataOutputStream out, List<Link> links, byte role) throws IOException {
		List<Link> some = new ArrayList<>();
		for (Link l : links) {
			if (data.account(l.id).role == role) {
				some.add(l);
			}
		}
		out.writeInt(some.size());
		for (Link l : some) {
			SchoolData.Account a = data.account(l.id);
			out.writeByte(0);
			if (role == 2) {
				out.writeByte(0);
			}
			out.writeLong(a.id);
			out.writeLong(a.id);
			out.writeUTF(a.avatar);
			out.writeUTF(a.name);
			out.writeByte(a.sex);
			out.writeUTF(a.birthday);
			out.writeInt(a.level);
			out.writeUTF(a.signature);
			out.writeUTF(l.alias);
			out.writeUTF(l.alias.isEmpty() ? "" : Pinyin.getPinyin(l.alias));
			out.writeByte(l.state);
			out.writeByte(l.preset ? 1 : 0);
			out.writeUTF(l.verify);
			out.writeUTF(a.phone);
			if (role == 1) {
				// shown: no honour, and each class taught with its subject
				out.writeBoolean(true);
				out.writeUTF("");
				List<String> taught = new ArrayList<>();
				for (SchoolData.Teaching t : a.teaching) {
					if (t.teachClassId != 0) {
						taught.add(data.schoolClass(t.teachClassId).name + " " + t.subject);
					}
				}
				out.writeInt(taught.size());
				for (String line : taught) {
					out.writeUTF(line);
				}
			} else {
				SchoolData.Child child = a.child;
				out.writeUTF("");
				out.writeBoolean(child != null);
				if (child != null) {
					out.writeLong(child.id);
					out.writeUTF(child.name);
					out.writeByte(child.sex);
					out.writeUTF("");
					out.writeInt(child.classIds.length);
					for (long id : child.classIds) {
						out.writeUTF(data.schoolClass(id).name);
					}
				}
				out.writeInt(a.charge);
			}
		}
	}
}
