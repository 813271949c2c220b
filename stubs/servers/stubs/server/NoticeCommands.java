// Stand-in message server: notices, homework, performance comments and the principal's notice.
// A teacher asks for the receiver groups of her schools (GroupListMessage), sends a notice to
// classes and members (SendMessageRequest), and the parents of those classes find it in their
// received list (MessagePage) while the teacher finds it in her sent list (MessagePageExt); both
// lists are paged newest first. Notices are kept in memory for the life of the server; their
// pictures are kept and served by the HTTP stand-in (ForumUploads).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnolio.xiaoxuntong.standin.ForumUploads;

import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Four handlers are installed on the server and share one Store, whose lock guards both the id
 * counter and the notice list. A send builds the receiver set from the parents of the named
 * classes plus the named members; a type 0 notice with no receivers falls back to all parents of
 * the sender's schools, and an empty set is refused with code 4. The page walks the store from
 * newest to oldest, keeping the user's notices of the asked type, and in mode 2 only those with
 * ids below msgId. Extra fields are written for protocol versions 1.3 and 1.7 and above.
 */
public final class NoticeCommands {
	public static final int GROUP_LIST = 0x6101;      // 24833 GroupListMessage
	public static final int SEND_NOTICE = 0x6103;     // 24835 SendMessageRequest
	public static final int RECEIVED_PAGE = 0x6105;   // 24837 MessagePage
	public static final int SENT_PAGE = 0x6109;       // 24841 MessagePageExt

	/** One sent notice; type 0 principal's notice, 1 notice, 2 homework, 3 performance. */
	public static class Notice {
		public long id, author;
		public int type, performanceType;
		public String text = "", time = "";
		public List<String> images = new ArrayList<>();
		public Set<Long> receivers = new LinkedHashSet<>();
	}

	/** Every notice sent since the server started, oldest first. */
	public static final class Store {
		public final List<Notice> notices = new ArrayList<>();
		private long lastId = 9000;
	}

	private NoticeCommands() {
	}

	static void register(MessageServer server) {
		SchoolData data = server.data;
		Store store = new Store();

		server.handle(GROUP_LIST, (session, request) -> {
			SchoolData.Account user = session.user;
			if (user == null) {
				session.refuse(GROUP_LIST, Commands.NOT_LOGGED_IN, "请先登录");
				return;
			}
			byte groupType = request.in.readByte();
			List<SchoolData.School> schools = new ArrayList<>();
			for (SchoolData.Teaching t : user.teaching) {
				SchoolData.School school = data.school(t.schoolId);
				if (school != null && !schools.contains(school)) {
					schools.add(school);
				}
			}
			session.send(GROUP_LIST, out -> {
				out.writeInt(schools.size());
				for (SchoolData.School school : schools) {
					out.writeLong(school.id);
					out.writeUTF(school.name);
					List<SchoolData.SchoolClass> classes = taughtClasses(data, user, school.id);
					out.writeInt(classes.size());
					for (SchoolData.SchoolClass c : classes) {
						out.writeLong(c.id);
						out.writeUTF(c.name);
						out.writeByte(1);
						List<SchoolData.Account> parents = parentsOf(data, c.id);
						out.writeInt(parents.size());
						for (SchoolData.Account p : parents) {
							out.writeLong(p.id);
							out.writeUTF(p.name);
							out.writeByte(p.role);
							out.writeUTF(p.avatar);
							out.writeUTF(p.name);
						}
					}
				}
				out.writeByte(groupType);
			});
		});

		server.handle(SEND_NOTICE, (session, request) -> {
			SchoolData.Account user = session.user;
			if (user == null) {
				session.refuse(SEND_NOTICE, Commands.NOT_LOGGED_IN, "请先登录");
				return;
			}
			Notice n = new Notice();
			JsonObject receivers = new Gson().fromJson(request.in.readUTF(), JsonObject.class);
			n.text = request.in.readUTF();
			int suffixes = request.in.readInt();
			List<String> names = new ArrayList<>();
			for (int i = 0; i < suffixes; i++) {
				names.add(request.in.readUTF());
			}
			List<byte[]> pictures = new ArrayList<>();
			for (int i = request.in.readInt(); i > 0; i--) {
				byte[] picture = new byte[request.in.readInt()];
				request.in.readFully(picture);
				pictures.add(picture);
			}
			if (request.pv >= 1.3) {
				n.type = request.in.readInt();
				n.performanceType = request.in.readInt();
			}
			for (JsonElement id : array(receivers, "classIds")) {
				for (SchoolData.Account p : parentsOf(data, id.getAsLong())) {
					n.receivers.add(p.id);
				}
			}
			for (JsonElement id : array(receivers, "members")) {
				n.receivers.add(id.getAsLong());
			}
			if (n.receivers.isEmpty() && n.type == 0) {
				// the principal's notice names no receivers: it goes to everyone of the sender's schools
				for (SchoolData.Teaching t : user.teaching) {
					for (SchoolData.SchoolClass c : data.classes) {
						if (c.schoolId == t.schoolId) {
							for (SchoolData.Account p : parentsOf(data, c.id)) {
								n.receivers.add(p.id);
							}
						}
					}
				}
			}
			if (n.receivers.isEmpty()) {
				session.refuse(SEND_NOTICE, 4, "请选择接收人");
				return;
			}
			n.author = user.id;
			n.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			synchronized (store) {
				n.id = ++store.lastId;
				for (int i = 0; i < pictures.size(); i++) {
					n.images.add(ForumUploads.publish(pictures.get(i), i < names.size() ? names.get(i) : "jpg"));
				}
				store.notices.add(n);
			}
			session.send(SEND_NOTICE, out -> out.writeLong(n.id));
		});

		server.handle(RECEIVED_PAGE, (session, request) -> page(data, store, session, request, RECEIVED_PAGE));
		server.handle(SENT_PAGE, (session, request) -> page(data, store, session, request, SENT_PAGE));
	}

	/** A page of the user's received or sent notices of one type, newest first. */
	private static void page(SchoolData data, Store store, MessageServer.Session session,
			MessageServer.Request request, int command) throws IOException {
		SchoolData.Account user = session.user;
		if (user == null) {
			session.refuse(command, Commands.NOT_LOGGED_IN, "请先登录");
			return;
		}
		byte mode = request.in.readByte();
		long msgId = request.in.readLong();
		int count = request.in.readByte();
		byte type = request.in.readByte();
		List<Notice> page = new ArrayList<>();
		synchronized (store) {
			for (int i = store.notices.size() - 1; i >= 0 && page.size() < count; i--) {
				Notice n = store.notices.get(i);
				boolean mine = command == SENT_PAGE ? n.author == user.id : n.receivers.contains(user.id);
				if (mine && n.type == type && (mode != 2 || n.id < msgId)) {
					page.add(n);
				}
			}
		}
		double pv = request.pv;
		session.send(command, out -> {
			out.writeByte(mode);
			out.writeByte(page.size());
			for (Notice n : page) {
				writeNotice(out, data.account(n.author), n, pv, command == SENT_PAGE);
			}
		});
	}

	private static void writeNotice(DataOutputStream out, SchoolData.Account author, Notice n, double pv,
			boolean ext) throws IOException {
		out.writeLong(n.id);
		out.writeByte(n.type);
		out.writeLong(n.author);
		out.writeUTF(author == null ? "" : author.name);
		out.writeUTF(author == null ? "" : author.avatar);
		out.writeUTF(n.text);
		out.writeByte(n.images.size());
		for (String url : n.images) {
			out.writeUTF(url);
			out.writeUTF(url);
		}
		out.writeUTF(n.time);
		if (pv >= 1.3) {
			if (ext) {
				out.writeInt(n.performanceType);
			} else {
				out.writeByte(n.performanceType);
			}
		}
		if (pv >= 1.7) {
			out.writeUTF("");
			out.writeUTF("");
			out.writeInt(0);
			if (ext) {
				out.writeLong(System.currentTimeMillis());
			}
		}
	}

	/** The classes the teacher leads or teaches in the school. */
	private static List<SchoolData.SchoolClass> taughtClasses(SchoolData data, SchoolData.Account user, long schoolId) {
		List<SchoolData.SchoolClass> out = new ArrayList<>();
		for (SchoolData.Teaching t : user.teaching) {
			if (t.schoolId != schoolId) {
				continue;
			}
			for (long id : new long[] {t.leadClassId, t.teachClassId}) {
				SchoolData.SchoolClass c = data.schoolClass(id);
				if (c != null && !out.contains(c)) {
					out.add(c);
				}
			}
		}
		return out;
	}

	/** The parents whose child is in the class. */
	static List<SchoolData.Account> parentsOf(SchoolData data, long classId) {
		List<SchoolData.Account> out = new ArrayList<>();
		for (SchoolData.Account a : data.accounts) {
			if (a.child == null) {
				continue;
			}
			for (long id : a.child.classIds) {
				if (id == classId) {
					out.add(a);
				}
			}
		}
		return out;
	}

	private static JsonArray array(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}
}
