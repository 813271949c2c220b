// Stand-in for the school message server's data: accounts, schools, classes and queued chat
// messages, loaded from a small JSON file (school.json beside this file) and kept in memory.
package stubs.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolData {
	public static final File DEFAULT_FILE = new File("stubs/servers/stubs/server/school.json");

	/** The newest app version the version checks offer; an older client is told to upgrade. */
	public static class AppVersion {
		public int versionCode;
		public String versionName = "", text = "", url = "", appURL = "", pxURL = "";
		public boolean forced;
	}

	public static class School {
		public long id;
		public String name;
	}

	public static class SchoolClass {
		public long id, schoolId;
		public String name;
		/** The class timetable: a JSON 7x9 array of lesson names, Monday first. */
		public String courseTable = "";
	}

	/** One row of a teacher's work: the school, the class led, the class taught and the subject. */
	public static class Teaching {
		public long schoolId, leadClassId, teachClassId;
		public String subject = "";
	}

	public static class Child {
		public long id;
		public String name = "";
		public byte sex;
		public long[] classIds = new long[0];
	}

	public static class Folder {
		public long id;
		public String name;
		/** Ids of the chat messages kept in the folder. */
		public List<Long> messages = new ArrayList<>();
	}

	public static class Account {
		public long id;
		public String phone, password, name = "", signature = "", avatar = "", birthday = "", province = "";
		/** The background of the person's forum page (set by the forum, sent with the profile). */
		public transient String pageBackground = "";
		/** 1 teacher, 2 parent. */
		public byte role;
		public byte sex, hidden, schoolMaster;
		public int exp, level, charge, relation;
		public List<Teaching> teaching = new ArrayList<>();
		public Child child;
		public List<Folder> favorites = new ArrayList<>();
		/** Friends made before the server started. */
		public long[] friends = new long[0];
		/** What the HTTP services read: the account was closed, its password login asks for an SMS
		 *  code first, it earns credits (exchangeable, earned this month, exchanges by phone). */
		public boolean loggedOff, needsVerifyCode, credits;
		/** The account has opened no cloud storage yet: the start's cloud stand-in does not hold it. */
		public boolean noCloud;
		public int markExchange, markMonth;
		public Map<String, Integer> markHistory = new LinkedHashMap<>();
		public transient String lastDeviceId = "";
		public transient long lastLoginTime;
	}

	/** A public account every user's contact book lists. */
	public static class PubAccount {
		public long id;
		public String name = "", avatar = "", signature = "";
	}

	/** A chat message waiting for its receiver; the fields follow the app's ChatMessage record. */
	public static class Message {
		public long id, from, to, sessionId, time;
		public byte sessionType = 1;
		public int contentType = 1, length;
		public String text = "";
		public transient byte[] content;
	}

	public AppVersion app = new AppVersion();
	public List<School> schools = new ArrayList<>();
	public List<SchoolClass> classes = new ArrayList<>();
	public List<Account> accounts = new ArrayList<>();
	public List<PubAccount> pubAccounts = new ArrayList<>();
	/** Messages already waiting when the server starts. */
	public List<Message> messages = new ArrayList<>();

	private transient Map<Long, Deque<Message>> pending;
	private transient long lastMessageId;

	public static SchoolData load(File file) throws IOException {
		try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
			SchoolData data = new Gson().fromJson(in, SchoolData.class);
			data.pending = new HashMap<>();
			List<Message> seeds = data.messages;
			data.messages = new ArrayList<>();
			for (Message m : seeds) {
				data.post(m);
			}
			return data;
		}
	}

	public synchronized Account accountByPhone(String phone) {
		for (Account a : accounts) {
			if (a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account account(long id) {
		for (Account a : accounts) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	public synchronized School school(long id) {
		for (School s : schools) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	public synchronized SchoolClass schoolClass(long id) {
		for (SchoolClass c : classes) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** Gives the message an id, time and content when it has none, and queues it for its receiver. */
	public synchronized Message post(Message m) {
		m.id = Math.max(m.id, ++lastMessageId);
		lastMessageId = m.id;
		if (m.time == 0) {
			m.time = System.currentTimeMillis();
		}
		if (m.sessionId == 0) {
			m.sessionId = m.from;
		}
		if (m.content == null) {
			m.content = m.text.getBytes(StandardCharsets.UTF_8);
		}
		messages.add(m);
		pending.computeIfAbsent(m.to, k -> new ArrayDeque<>()).add(m);
		return m;
	}

	/** Takes up to max of the user's waiting messages off the queue. */
	public synchronized List<Message> take(long userId, int max) {
		List<Message> out = new ArrayList<>();
		Deque<Message> queue = pending.get(userId);
		while (queue != null && !queue.isEmpty() && out.size() < max) {
			out.add(queue.poll());
		}
		return out;
	}

	/** The message still waits for its receiver (not yet pulled or pushed). */
	public synchronized boolean isWaiting(Message m) {
		Deque<Message> queue = pending.get(m.to);
		return queue != null && queue.contains(m);
	}

	/** Drops the user's messages of one chat session; how many there were. */
	public synchronized int dropSession(long userId, long sessionId) {
		int n = 0;
		for (java.util.Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
			Message m = it.next();
			if (m.sessionId == sessionId && (m.to == userId || m.from == userId)) {
				it.remove();
				Deque<Message> queue = pending.get(m.to);
				if (queue != null) {
					queue.remove(m);
				}
				n++;
			}
		}
		return n;
	}

	/** Drops one of the user's messages; whether it was there. */
	public synchronized boolean dropMessage(long userId, long messageId) {
		for (Message m : messages) {
			if (m.id == messageId && (m.to == userId || m.from == userId)) {
				messages.remove(m);
				Deque<Message> queue = pending.get(m.to);
				if (queue != null) {
					queue.remove(m);
				}
				return true;
			}
		}
		return false;
	}

	public synchronized int pendingCount(long userId) {
		Deque<Message> queue = pending.get(userId);
		return queue == null ? 0 : queue.size();
	}
}
