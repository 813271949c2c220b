// Stand-in message server, class forum: one forum per class of school.json, whose members are the
// class's teachers and the parents of its pupils (the lead teacher manages it). Topics, comments,
// likes and backgrounds are kept here while the server runs; a comment is pushed as a notice to the
// topic's author and to the person replied to, a new topic to the forum's other members online.
// Photos and backgrounds are kept by the HTTP stand-in (ForumUploads) and given by address.
package stubs.server;

import com.obnolio.xiaoxuntong.standin.ForumUploads;

import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ForumCommands {
	public static final int FORUM_LIST = 0x4101, TOPIC_LIST = 0x4103, POST_TOPIC = 0x4105, ADD_COMMENT = 0x4107,
			DELETE_TOPIC = 0x4111, DELETE_COMMENT = 0x4113, USER_TOPICS = 0x4115, FORUM_BACKGROUND = 0x4117,
			TOPICS = 0x4121, PAGE_BACKGROUND = 0x4125, PRAISE = 0x412e, USER_TOPIC_COUNT = 0x1259;
	/** Pushes; the numbers are chosen here, and the app's message service uses the same. */
	public static final int COMMENT_NOTICE = 0x4109, TOPIC_NOTICE = 0x4119;
	static final int PAGE = 10, NOT_ALLOWED = 4, NO_SUCH = 5;

	static final class Topic {
		long id, forumId, author;
		byte type;
		String content = "", videoImageURL = "", videoURL = "";
		int videoLength;
		List<String[]> images = new ArrayList<>();
		Date time = new Date();
		boolean deleted;
		List<Comment> comments = new ArrayList<>();
		List<Praise> praises = new ArrayList<>();
	}

	static final class Comment {
		long id, author, replyId, replier;
		String content;
		Date time = new Date();
		boolean deleted;
	}

	static final class Praise {
		long id, user;
		boolean deleted;
	}

	private final MessageServer server;
	private final SchoolData data;
	private final Map<Long, Topic> topics = new TreeMap<>();
	private final Map<Long, String> forumBackgrounds = new TreeMap<>();
	private long nextId = 100;

	private ForumCommands(MessageServer server) {
		this.server = server;
		this.data = server.data;
	}

	static void register(MessageServer server) {
		ForumCommands f = new ForumCommands(server);
		server.handle(FORUM_LIST, f::forumList);
		server.handle(TOPIC_LIST, f::topicList);
		server.handle(TOPICS, f::topicDetails);
		server.handle(POST_TOPIC, f::postTopic);
		server.handle(ADD_COMMENT, f::addComment);
		server.handle(DELETE_TOPIC, f::deleteTopic);
		server.handle(DELETE_COMMENT, f::deleteComment);
		server.handle(PRAISE, f::praise);
		server.handle(USER_TOPICS, f::userTopics);
		server.handle(USER_TOPIC_COUNT, f::userTopicCount);
		server.handle(FORUM_BACKGROUND, f::forumBackground);
		server.handle(PAGE_BACKGROUND, f::pageBackground);
	}

	// ---- who belongs where ----

	List<SchoolData.SchoolClass> forumsOf(SchoolData.Account user) {
		List<SchoolData.SchoolClass> out = new ArrayList<>();
		for (SchoolData.SchoolClass c : data.classes) {
			if (role(user, c.id) > 0) {
				out.add(c);
			}
		}
		return out;
	}

	/** 2 = manages the forum (leads the class), 1 = member, 0 = not in it. */
	public static int role(SchoolData.Account user, long classId) {
		int role = 0;
		for (SchoolData.Teaching t : user.teaching) {
			if (t.leadClassId == classId) {
				return 2;
			}
			if (t.teachClassId == classId) {
				role = 1;
			}
		}
		if (user.child != null) {
			for (long id : user.child.classIds) {
				if (id == classId) {
					role = 1;
				}
			}
		}
		return role;
	}

	private boolean loggedIn(MessageServer.Session session, int command) throws IOException {
		if (session.user == null) {
			session.refuse(command, Commands.NOT_LOGGED_IN, "请先登录");
			return false;
		}
		return true;
	}

	private String name(long userId) {
		SchoolData.Account a = data.account(userId);
		return a == null ? "" : a.name;
	}

	private String avatar(long userId) {
		SchoolData.Account a = data.account(userId);
		return a == null ? "" : a.avatar;
	}

	private static String time(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	private synchronized long newId() {
		return ++nextId;
	}

	private Topic topic(long id) {
		synchronized (topics) {
			return topics.get(id);
		}
	}

	/** Topics chosen by the filter, newest first. */
	private List<Topic> newest(java.util.function.Predicate<Topic> filter, long below, int max) {
		List<Topic> out = new ArrayList<>();
		synchronized (topics) {
			for (Topic t : topics.values()) {
				if (t.id < below && filter.test(t)) {
					out.add(0, t);
				}
			}
		}
		return out.size() > max ? out.subList(0, max) : out;
	}

	// ---- handlers ----

	void forumList(MessageServer.Session session, MessageServer.Request request) throws IOException {
		if (!loggedIn(session, FORUM_LIST)) {
			return;
		}
		SchoolData.Account user = session.user;
		List<SchoolData.SchoolClass> forums = forumsOf(user);
		session.send(FORUM_LIST, out -> {
			out.writeInt(forums.size());
			for (SchoolData.SchoolClass c : forums) {
				List<Topic> last = newest(t -> t.forumId == c.id && !t.deleted, Long.MAX_VALUE, 1);
				Topic t = last.isEmpty() ? null : last.get(0);
				out.writeLong(c.id);
				out.writeUTF(c.name);
				out.writeLong(t == null ? 0 : t.author);
				out.writeUTF(t == null ? "" : name(t.author));
				out.writeUTF(t == null ? "" : avatar(t.author));
				out.writeUTF(t == null ? "" : t.content);
				out.writeUTF(forumBackgrounds.getOrDefault(c.id, ""));
				out.writeInt(role(user, c.id));
			}
		});
	}

	/** Changed topics of one forum: the newest page (mode 1) or the page below the anchor (mode 2). */
	void topicList(MessageServer.Session session, MessageServer.Request request) throws IOException {
		long forumId = request.in.readLong();
		byte mode = request.in.readByte();
		long anchor = request.in.readLong();
		if (!loggedIn(session, TOPIC_LIST)) {
			return;
		}
		List<Topic> page = newest(t -> t.forumId == forumId, mode == 2 ? anchor : Long.MAX_VALUE, PAGE);
		session.send(TOPIC_LIST, out -> {
			out.writeByte(mode);
			out.writeByte(page.size());
			for (Topic t : page) {
				writeChanges(out, t);
				writePraises(out, t);
			}
		});
	}

	private static void writeChanges(DataOutputStream out, Topic t) throws IOException {
		out.writeLong(t.id);
		out.writeByte(t.deleted ? 2 : 1);
		out.writeInt(t.comments.size());
		for (Comment c : t.comments) {
			out.writeLong(c.id);
			out.writeByte(c.deleted ? 2 : 1);
		}
	}

	private void writePraises(DataOutputStream out, Topic t) throws IOException {
		List<Praise> live = new ArrayList<>();
		for (Praise p : t.praises) {
			if (!p.deleted) {
				live.add(p);
			}
		}
		out.writeInt(live.size());
		for (Praise p : live) {
			out.writeLong(p.id);
			out.writeLong(p.user);
			out.writeUTF(name(p.user));
			out.writeByte(0);
		}
	}

	void topicDetails(MessageServer.Session session, MessageServer.Request request) throws IOException {
		int count = request.in.readByte();
		byte mode = count > 0 ? request.in.readByte() : 0;
		List<Topic> found = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			Topic t = topic(request.in.readLong());
			if (t != null && !t.deleted) {
				found.add(t);
			}
		}
		if (!loggedIn(session, TOPICS)) {
			return;
		}
		session.send(TOPICS, out -> {
			out.writeByte(found.size());
			if (found.isEmpty()) {
				return;
			}
			out.writeByte(mode);
			for (Topic t : found) {
				out.writeLong(t.id);
				out.writeByte(t.type);
				out.writeLong(t.author);
				out.writeUTF(name(t.author));
				out.writeUTF(avatar(t.author));
				out.writeUTF(t.content);
				out.writeByte(t.images.size());
				for (String[] image : t.images) {
					out.writeUTF(image[0]);
					out.writeUTF(image[1]);
				}
				out.writeUTF(time(t.time));
				out.writeUTF(t.videoImageURL);
				out.writeUTF(t.videoURL);
				out.writeInt(t.videoLength);
				List<Comment> live = new ArrayList<>();
				for (Comment c : t.comments) {
					if (!c.deleted) {
						live.add(c);
					}
				}
				out.writeInt(live.size());
				for (Comment c : live) {
					out.writeLong(c.id);
					out.writeLong(c.author);
					out.writeUTF(name(c.author));
					out.writeLong(c.replyId);
					out.writeLong(c.replier);
					out.writeUTF(c.replier == 0 ? "" : name(c.replier));
					out.writeUTF(c.content);
					out.writeUTF(time(c.time));
				}
				out.writeLong(t.forumId);
				writePraises(out, t);
			}
		});
	}

	void postTopic(MessageServer.Session session, MessageServer.Request request) throws IOException {
		Topic t = new Topic();
		t.type = request.in.readByte();
		t.forumId = request.in.readLong();
		t.content = request.in.readUTF();
		String[] suffixes = new String[request.in.readInt()];
		for (int i = 0; i < suffixes.length; i++) {
			suffixes[i] = request.in.readUTF();
		}
		int images = request.in.readInt();
		for (int i = 0; i < images; i++) {
			byte[] image = new byte[request.in.readInt()];
			request.in.readFully(image);
			String url = ForumUploads.publish(image, i < suffixes.length ? suffixes[i] : "webp");
			t.images.add(new String[]{url, url});
		}
		if (request.pv >= 1.6) {
			for (int i = request.in.readInt(); i > 0; i--) {
				request.in.readUTF();
			}
			t.videoImageURL = request.in.readUTF();
			t.videoURL = request.in.readUTF();
			t.videoLength = request.in.readInt();
		}
		if (!loggedIn(session, POST_TOPIC)) {
			return;
		}
		if (role(session.user, t.forumId) == 0) {
			session.refuse(POST_TOPIC, NOT_ALLOWED, "你不在这个班级圈里");
			return;
		}
		t.author = session.user.id;
		t.id = newId();
		synchronized (topics) {
			topics.put(t.id, t);
		}
		session.send(POST_TOPIC, null);
		for (SchoolData.Account a : data.accounts) {
			MessageServer.Session other = server.online(a.id);
			if (a.id != t.author && other != null && role(a, t.forumId) > 0) {
				other.send(TOPIC_NOTICE, out -> {
					out.writeLong(t.forumId);
					out.writeLong(t.id);
				});
			}
		}
	}

	void addComment(MessageServer.Session session, MessageServer.Request request) throws IOException {
		request.in.readLong();
		Topic t = topic(request.in.readLong());
		long replyId = request.in.readLong();
		String text = request.in.readUTF();
		if (!loggedIn(session, ADD_COMMENT)) {
			return;
		}
		if (t == null || t.deleted) {
			session.refuse(ADD_COMMENT, NO_SUCH, "话题已被删除");
			return;
		}
		Comment c = new Comment();
		c.id = newId();
		c.author = session.user.id;
		c.content = text;
		for (Comment r : t.comments) {
			if (r.id == replyId && !r.deleted) {
				c.replyId = r.id;
				c.replier = r.author;
			}
		}
		synchronized (topics) {
			t.comments.add(c);
		}
		session.send(ADD_COMMENT, out -> out.writeLong(c.id));
		notice(t, c, t.author);
		if (c.replier != t.author) {
			notice(t, c, c.replier);
		}
	}

	/** Tells the user, when online and not the commenter, of a comment on the topic. */
	private void notice(Topic t, Comment c, long userId) throws IOException {
		MessageServer.Session to = server.online(userId);
		if (to == null || userId == c.author) {
			return;
		}
		to.send(COMMENT_NOTICE, out -> {
			out.writeLong(c.author);
			out.writeUTF(name(c.author));
			out.writeUTF(avatar(c.author));
			out.writeLong(t.forumId);
			out.writeLong(t.id);
			out.writeBoolean(!t.images.isEmpty());
			out.writeUTF(t.images.isEmpty() ? t.content : t.images.get(0)[0]);
			out.writeLong(c.id);
			out.writeLong(c.replier);
			out.writeUTF(c.replier == 0 ? "" : name(c.replier));
			out.writeLong(c.replyId);
			out.writeUTF(c.content);
			out.writeLong(c.time.getTime());
		});
	}

	void deleteTopic(MessageServer.Session session, MessageServer.Request request) throws IOException {
		Topic t = topic(request.in.readLong());
		if (!loggedIn(session, DELETE_TOPIC)) {
			return;
		}
		if (t == null || t.deleted) {
			session.refuse(DELETE_TOPIC, NO_SUCH, "话题已被删除");
		} else if (t.author != session.user.id && role(session.user, t.forumId) != 2) {
			session.refuse(DELETE_TOPIC, NOT_ALLOWED, "只能删除自己的话题");
		} else {
			t.deleted = true;
			session.send(DELETE_TOPIC, null);
		}
	}

	void deleteComment(MessageServer.Session session, MessageServer.Request request) throws IOException {
		long id = request.in.readLong();
		if (!loggedIn(session, DELETE_COMMENT)) {
			return;
		}
		synchronized (topics) {
			for (Topic t : topics.values()) {
				for (Comment c : t.comments) {
					if (c.id == id && !c.deleted) {
						if (c.author != session.user.id && t.author != session.user.id
								&& role(session.user, t.forumId) != 2) {
							session.refuse(DELETE_COMMENT, NOT_ALLOWED, "只能删除自己的评论");
						} else {
							c.deleted = true;
							session.send(DELETE_COMMENT, null);
						}
						return;
					}
				}
			}
		}
		session.refuse(DELETE_COMMENT, NO_SUCH, "评论已被删除");
	}

	void praise(MessageServer.Session session, MessageServer.Request request) throws IOException {
		Topic t = topic(request.in.readLong());
		byte unlike = request.in.readByte();
		if (!loggedIn(session, PRAISE)) {
			return;
		}
		if (t == null || t.deleted) {
			session.refuse(PRAISE, NO_SUCH, "话题已被删除");
			return;
		}
		Praise mine = null;
		synchronized (topics) {
			for (Praise p : t.praises) {
				if (p.user == session.user.id && !p.deleted) {
					mine = p;
				}
			}
			if (unlike == 0 && mine == null) {
				mine = new Praise();
				mine.id = newId();
				mine.user = session.user.id;
				t.praises.add(mine);
			} else if (unlike == 1 && mine != null) {
				mine.deleted = true;
			}
		}
		long id = mine == null ? 0 : mine.id;
		session.send(PRAISE, out -> {
			out.writeLong(id);
			out.writeByte(unlike);
		});
	}

	/** One person's topics in the given forums, newest page or the page below the anchor. */
	void userTopics(MessageServer.Session session, MessageServer.Request request) throws IOException {
		List<Long> forums = new ArrayList<>();
		for (int i = request.in.readInt(); i > 0; i--) {
			forums.add(request.in.readLong());
		}
		byte mode = request.in.readByte();
		long anchor = request.in.readLong();
		long userId = request.in.readLong();
		if (!loggedIn(session, USER_TOPICS)) {
			return;
		}
		List<Topic> page = newest(t -> t.author == userId && forums.contains(t.forumId),
				mode == 2 ? anchor : Long.MAX_VALUE, PAGE);
		session.send(USER_TOPICS, out -> {
			out.writeByte(mode);
			out.writeByte(page.size());
			for (Topic t : page) {
				writeChanges(out, t);
			}
		});
	}

	/** UserTopicCountResponse: how many topics a person has in the forums (the contact detail asks). */
	void userTopicCount(MessageServer.Session session, MessageServer.Request request) throws IOException {
		long userId = request.in.readLong();
		if (!loggedIn(session, USER_TOPIC_COUNT)) {
			return;
		}
		int count = newest(t -> t.author == userId && !t.deleted, Long.MAX_VALUE, Integer.MAX_VALUE).size();
		session.send(USER_TOPIC_COUNT, out -> {
			out.writeLong(userId);
			out.writeInt(count);
		});
	}

	void forumBackground(MessageServer.Session session, MessageServer.Request request) throws IOException {
		long forumId = request.in.readLong();
		String suffix = request.in.readUTF();
		byte[] image = new byte[request.in.readInt()];
		request.in.readFully(image);
		if (!loggedIn(session, FORUM_BACKGROUND)) {
			return;
		}
		if (role(session.user, forumId) != 2) {
			session.refuse(FORUM_BACKGROUND, NOT_ALLOWED, "只有管理员可以更换封面");
			return;
		}
		forumBackgrounds.put(forumId, ForumUploads.publish(image, suffix));
		session.send(FORUM_BACKGROUND, null);
	}

	void pageBackground(MessageServer.Session session, MessageServer.Request request) throws IOException {
		String suffix = request.in.readUTF();
		byte[] image = new byte[request.in.readInt()];
		request.in.readFully(image);
		if (!loggedIn(session, PAGE_BACKGROUND)) {
			return;
		}
		session.user.pageBackground = ForumUploads.publish(image, suffix);
		session.send(PAGE_BACKGROUND, null);
	}
}
