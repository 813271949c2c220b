// Stand-in message server: the account, settings, privacy and profile requests (password and phone
// changes with SMS codes, privacy flags, profile fields, feedback, change requests, recharge and the
// web scan login, the flowers a user was sent). Codes "sent by SMS" are kept per phone for the test to read; recharge cards and
// products come from settings.json, and every card is unpaid until markPaid is called for it.
package stubs.server;

import com.google.gson.Gson;
import com.obnolio.xiaoxuntong.standin.ForumUploads;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingCommands {
	public static final int ACCOUNT = 0x1229;          // AccountOperation
	public static final int FEEDBACK = 0x1231;         // FeedbackRequest
	public static final int TEACH_INFO = 0x1233;       // ContactInfoUpdate
	public static final int PRIVACY_SAVE = 0x1235;     // PrivacySettings
	public static final int USER_INFO = 0x1237;        // UserInfo2
	public static final int FORGOT_PASSWORD = 0x1247;  // PasswordChangeRequest
	public static final int CHILD_SERVICE = 0x1253;    // PhoneRequest
	public static final int PROFILE = 0x1261;          // UserProfileUpdateRequest
	public static final int RELATION = 0x1263;         // RelationRequest
	public static final int QR_AUTH = 0x1273;          // QrAuthRequest
	public static final int SILENCE = 0x2124;          // SilenceRequest
	public static final int PRODUCTS = 0x3103;         // ProductList
	public static final int RECHARGE = 0x3105;         // RechargeRequest
	public static final int FLOWERS = 0x210d;          // RecordListRequest: the flowers a user was sent
	public static final int FLOWER_COUNT = 0x210b;     // ParentCountResponse: how many flowers a user was sent

	public static final File DATA_FILE = new File("stubs/servers/stubs/server/settings.json");
	private static final Map<MessageServer, SettingCommands> SERVERS = new WeakHashMap<>();

	public static class Product {
		public int id, price, duration, schoolId;
		public byte unit, provider;
		public String name = "";
	}

	public static class Card {
		public String serial, password;
		public int months, product;
		public transient boolean paid;
	}

	/** Privacy flags and membership of one account, as the server keeps them. */
	public static class Settings {
		public boolean addFriendCheck = true, searchPhone = true, teacherPhoneShow;
		public boolean silent;
		public long expireTime;
	}

	public List<Product> products = new ArrayList<>();
	public List<Card> cards = new ArrayList<>();

	private transient MessageServer server;
	private final transient Map<String, String> codes = new ConcurrentHashMap<>();
	private final transient Map<Long, Settings> settings = new ConcurrentHashMap<>();
	private final transient Map<Long, String> pendingPhone = new ConcurrentHashMap<>();
	private final transient Map<Integer, String> qrCodes = new ConcurrentHashMap<>();
	/** Feedback, teaching-info and child-service requests received, as "user: text". */
	public final transient List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());
	private final transient Random random = new Random();
	private transient long lastRechargeId;
	/** Told of each QR authorisation code made, so the web page can check it. */
	public transient java.util.function.BiConsumer<Integer, String> onQrCode;

	private SettingCommands() {
	}

	/** The settings commands of this server. */
	public static synchronized SettingCommands of(MessageServer server) {
		return SERVERS.get(server);
	}

	/** The code last "sent by SMS" to this phone. */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	public Settings settings(long userId) {
		return settings.computeIfAbsent(userId, k -> new Settings());
	}

	/** The buyer paid for this card: from now on it recharges. */
	public void markPaid(String serial) {
		for (Card c : cards) {
			if (c.serial.equals(serial)) {
				c.paid = true;
			}
		}
	}

	/** A web page shows QR code qrid; its authorisation code is made when the app asks for it. */
	public void openQr(int qrid) {
		qrCodes.put(qrid, "");
	}

	public String qrAuthCode(int qrid) {
		return qrCodes.get(qrid);
	}

	static void register(MessageServer server) {
		SettingCommands c;
		try (Reader in = new InputStreamReader(Files.newInputStream(DATA_FILE.toPath()), StandardCharsets.UTF_8)) {
			c = new Gson().fromJson(in, SettingCommands.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		c.server = server;
		synchronized (SettingCommands.class) {
			SERVERS.put(server, c);
		}
		server.handle(ACCOUNT, c::account);
		server.handle(FORGOT_PASSWORD, c::forgotPassword);
		server.handle(FEEDBACK, (s, r) -> c.request(s, r, FEEDBACK, "feedback " + r.in.readUTF() + " " + r.in.readByte() + " " + r.in.readUTF()));
		server.handle(TEACH_INFO, (s, r) -> c.request(s, r, TEACH_INFO, "teach " + r.in.readUTF() + " " + r.in.readByte()));
		server.handle(CHILD_SERVICE, (s, r) -> c.request(s, r, CHILD_SERVICE, "service " + r.in.readUTF() + " " + r.in.readByte()));
		server.handle(PRIVACY_SAVE, c::savePrivacy);
		server.handle(USER_INFO, c::userInfo);
		server.handle(PROFILE, c::profile);
		server.handle(RELATION, c::relation);
		server.handle(QR_AUTH, c::qrAuth);
		server.handle(SILENCE, (s, r) -> {
			boolean silent = r.in.readBoolean();
			if (c.user(s, SILENCE) != null) {
				c.settings(s.user.id).silent = silent;
				s.send(SILENCE, null);
			}
		});
		server.handle(PRODUCTS, c::products);
		server.handle(RECHARGE, c::recharge);
		server.handle(FLOWERS, c::flowers);
		server.handle(FLOWER_COUNT, c::flowerCount);
	}

	/** RecordListRequest: a page of the flowers (chat messages of kind 8) sent to a user, newest first,
	 *  each as the sender's name and the time it was sent. */
	private void flowers(MessageServer.Session session, MessageServer.Request r) throws IOException {
		int position = r.in.readInt();
		int length = r.in.readByte();
		long userId = r.in.readLong();
		if (user(session, FLOWERS) == null) {
			return;
		}
		List<SchoolData.Message> page = new ArrayList<>();
		synchronized (server.data) {
			for (SchoolData.Message m : server.data.messages) {
				if (m.to == userId && m.contentType == 8) {
					page.add(0, m);
				}
			}
		}
		List<SchoolData.Message> sent = page.subList(Math.min(Math.max(position, 0), page.size()),
				Math.min(Math.max(position, 0) + Math.max(length, 0), page.size()));
		session.send(FLOWERS, out -> {
			out.writeByte(sent.size());
			for (SchoolData.Message m : sent) {
				SchoolData.Account from = server.data.account(m.from);
				out.writeUTF(from != null ? from.name : "");
				out.writeLong(m.time);
			}
		});
	}

	/** ParentCountResponse: the number of flowers (chat messages of kind 8) sent to a user. */
	private void flowerCount(MessageServer.Session session, MessageServer.Request r) throws IOException {
		long userId = r.in.readLong();
		if (user(session, FLOWER_COUNT) == null) {
			return;
		}
		int count = 0;
		synchronized (server.data) {
			for (SchoolData.Message m : server.data.messages) {
				if (m.to == userId && m.contentType == 8) {
					count++;
				}
			}
		}
		final int total = count;
		session.send(FLOWER_COUNT, out -> out.writeInt(total));
	}

	private SchoolData.Account user(MessageServer.Session session, int command) throws IOException {
		if (session.user == null) {
			session.refuse(command, Commands.NOT_LOGGED_IN, "请先登录");
		}
		return session.user;
	}

	private String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return server.sms(phone, code);
	}

	private boolean checkCode(String phone, String code) {
		return code != null && code.equals(codes.get(phone));
	}

	private static boolean goodPassword(String pwd) {
		return pwd.length() >= 6 && pwd.length() <= 20 && pwd.matches(".*[A-Za-z].*") && pwd.matches(".*\\d.*");
	}

	/** AccountOperation: 1 check password, 2 code to new phone, 3 change phone, 4 change password,
	 *  5 code to own phone, 6 check that code, 7 new password. */
	private void account(MessageServer.Session session, MessageServer.Request r) throws IOException {
		SchoolData.Account user = user(session, ACCOUNT);
		if (user == null) {
			return;
		}
		byte op = r.in.readByte();
		switch (op) {
			case 1:
			case 4: {
				String pwd = r.in.readUTF();
				if (!user.password.equals(pwd)) {
					session.refuse(ACCOUNT, Commands.WRONG_PASSWORD, "原密码错误");
					return;
				}
				if (op == 4) {
					String newPwd = r.in.readUTF();
					if (!newPwd.equals(r.in.readUTF()) || !goodPassword(newPwd)) {
						session.refuse(ACCOUNT, 4, "新密码不符合要求");
						return;
					}
					user.password = newPwd;
				}
				break;
			}
			case 2: {
				String phone = r.in.readUTF();
				if (server.data.accountByPhone(phone) != null) {
					session.refuse(ACCOUNT, 5, "该手机号已被使用");
					return;
				}
				pendingPhone.put(user.id, phone);
				sendCode(phone);
				break;
			}
			case 3: {
				String phone = pendingPhone.get(user.id);
				if (phone == null || !checkCode(phone, r.in.readUTF())) {
					session.refuse(ACCOUNT, 6, "验证码错误");
					return;
				}
				user.phone = phone;
				pendingPhone.remove(user.id);
				codes.remove(phone);
				session.send(ACCOUNT, out -> {
					out.writeByte(3);
					out.writeBoolean(true);
				});
				return;
			}
			case 5:
				if (!user.phone.equals(r.in.readUTF())) {
					session.refuse(ACCOUNT, 5, "手机号与当前账号不符");
					return;
				}
				sendCode(user.phone);
				break;
			case 6:
				if (!checkCode(user.phone, r.in.readUTF())) {
					session.refuse(ACCOUNT, 6, "验证码错误");
					return;
				}
				break;
			case 7: {
				String newPwd = r.in.readUTF();
				if (!newPwd.equals(r.in.readUTF()) || !goodPassword(newPwd)) {
					session.refuse(ACCOUNT, 4, "新密码不符合要求");
					return;
				}
				user.password = newPwd;
				break;
			}
			default:
				session.refuse(ACCOUNT, 7, "不支持的操作");
				return;
		}
		session.send(ACCOUNT, out -> out.writeByte(op));
	}

	/** PasswordChangeRequest (not logged in): 1 code to the phone, 2 check it, 3 new password. */
	private void forgotPassword(MessageServer.Session session, MessageServer.Request r) throws IOException {
		byte op = r.in.readByte();
		String phone = r.in.readUTF();
		SchoolData.Account account = server.data.accountByPhone(phone);
		if (account == null) {
			session.refuse(FORGOT_PASSWORD, Commands.NO_ACCOUNT, "该手机号尚未注册");
			return;
		}
		if (op == 1) {
			sendCode(phone);
		} else if (op == 2) {
			if (!checkCode(phone, r.in.readUTF())) {
				session.refuse(FORGOT_PASSWORD, 6, "验证码错误");
				return;
			}
		} else {
			String newPwd = r.in.readUTF();
			if (codes.get(phone) == null || !newPwd.equals(r.in.readUTF()) || !goodPassword(newPwd)) {
				session.refuse(FORGOT_PASSWORD, 4, "新密码不符合要求");
				return;
			}
			account.password = newPwd;
			codes.remove(phone);
		}
		session.send(FORGOT_PASSWORD, out -> out.writeByte(op));
	}

	private void request(MessageServer.Session session, MessageServer.Request r, int command, String text) throws IOException {
		if (user(session, command) != null) {
			requests.add(session.user.id + ": " + text);
			session.send(command, null);
		}
	}

	private void savePrivacy(MessageServer.Session session, MessageServer.Request r) throws IOException {
		if (user(session, PRIVACY_SAVE) == null) {
			return;
		}
		Settings s = settings(session.user.id);
		s.addFriendCheck = r.in.readBoolean();
		s.searchPhone = r.in.readBoolean();
		s.teacherPhoneShow = r.in.readBoolean();
		session.send(PRIVACY_SAVE, null);
	}

	/** UserInfo2: the user's profile with the privacy flags, and the class or teaching rows. */
	private void userInfo(MessageServer.Session session, MessageServer.Request r) throws IOException {
		SchoolData.Account user = server.data.account(r.in.readLong());
		if (user == null) {
			session.refuse(USER_INFO, Commands.NO_ACCOUNT, "该账号不存在");
			return;
		}
		Settings s = settings(user.id);
		SchoolData data = server.data;
		session.send(USER_INFO, out -> {
			out.writeLong(user.id);
			out.writeUTF(user.name);
			out.writeUTF(user.avatar);
			out.writeUTF(user.pageBackground);
			out.writeBoolean(s.addFriendCheck);
			out.writeBoolean(s.searchPhone);
			out.writeBoolean(s.teacherPhoneShow);
			out.writeByte(user.role);
			if (user.role == 2) {
				out.writeByte(0);
				out.writeUTF("");
				out.writeInt(user.child.classIds.length);
				for (long id : user.child.classIds) {
					SchoolData.SchoolClass c = data.schoolClass(id);
					out.writeUTF(data.school(c.schoolId).name + "-" + c.name);
					out.writeLong(id);
					out.writeUTF(c.name);
				}
			} else if (user.role == 1) {
				out.writeInt(user.teaching.size());
				for (SchoolData.Teaching t : user.teaching) {
					out.writeUTF(data.school(t.schoolId).name);
					out.writeUTF(data.schoolClass(t.leadClassId).name);
					out.writeUTF(data.schoolClass(t.teachClassId).name);
					out.writeUTF(t.subject);
				}
			}
		});
	}

	/** UserProfileUpdateRequest: 1 avatar picture, 2 name, 3 birthday, 4 sex, 5 signature. */
	private void profile(MessageServer.Session session, MessageServer.Request r) throws IOException {
		SchoolData.Account user = user(session, PROFILE);
		if (user == null) {
			return;
		}
		byte type = r.in.readByte();
		switch (type) {
			case 1: {
				String ext = r.in.readUTF();
				byte[] picture = new byte[r.in.readInt()];
				r.in.readFully(picture);
				if (picture.length == 0) {
					session.refuse(PROFILE, 8, "头像上传失败");
					return;
				}
				user.avatar = ForumUploads.publish(picture, ext);
				break;
			}
			case 2:
				user.name = r.in.readUTF();
				break;
			case 3:
				user.birthday = r.in.readUTF();
				break;
			case 4:
				// a parent's sex update is the child's (the child profile sends it)
				if (user.child != null) {
					user.child.sex = r.in.readByte();
				} else {
					user.sex = r.in.readByte();
				}
				break;
			case 5:
				user.signature = r.in.readUTF();
				break;
			default:
				session.refuse(PROFILE, 7, "不支持的操作");
				return;
		}
		session.send(PROFILE, out -> {
			out.writeByte(type);
			if (type == 1) {
				out.writeUTF(user.avatar);
			}
		});
	}

	private void relation(MessageServer.Session session, MessageServer.Request r) throws IOException {
		SchoolData.Account user = user(session, RELATION);
		if (user == null) {
			return;
		}
		r.in.readByte();
		user.relation = r.in.readInt();
		session.send(RELATION, null);
	}

	/** The app logged in on this link vouches for web QR code qrid: it gets the code the page checks. */
	private void qrAuth(MessageServer.Session session, MessageServer.Request r) throws IOException {
		if (user(session, QR_AUTH) == null) {
			return;
		}
		int qrid = r.in.readInt();
		if (!qrCodes.containsKey(qrid)) {
			session.refuse(QR_AUTH, 9, "二维码已失效，请刷新网页");
			return;
		}
		String code = session.user.id + "x" + String.format("%06d", random.nextInt(1000000));
		qrCodes.put(qrid, code);
		if (onQrCode != null) {
			onQrCode.accept(qrid, code);
		}
		session.send(QR_AUTH, out -> out.writeUTF(code));
	}

	private void products(MessageServer.Session session, MessageServer.Request r) throws IOException {
		SchoolData.Account user = user(session, PRODUCTS);
		if (user == null) {
			return;
		}
		byte channel = r.in.readByte();
		long expire = settings(user.id).expireTime;
		session.send(PRODUCTS, out -> {
			out.writeByte(channel);
			if (channel == 3) {
				out.writeByte(products.size());
				for (Product p : products) {
					out.writeInt(p.id);
					out.writeInt(p.price);
					out.writeInt(p.duration);
					out.writeByte(p.unit);
					out.writeLong(extend(expire, p.duration, p.unit));
					out.writeByte(p.provider);
					out.writeInt(p.schoolId);
					out.writeUTF(p.name);
				}
			}
		});
	}

	/** The membership end after adding duration units (1 year, 2 month, 3 week, 5 day) to it or to now. */
	private static long extend(long expire, int duration, byte unit) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Math.max(expire, System.currentTimeMillis()));
		int field = unit == 1 ? Calendar.YEAR : unit == 2 ? Calendar.MONTH : unit == 3 ? Calendar.WEEK_OF_YEAR : Calendar.DAY_OF_MONTH;
		c.add(field, duration);
		return c.getTimeInMillis();
	}

	/** RechargeRequest: channel 2 a study card, 3 a phone card for a product; only paid cards count. */
	private void recharge(MessageServer.Session session, MessageServer.Request r) throws IOException {
		SchoolData.Account user = user(session, RECHARGE);
		if (user == null) {
			return;
		}
		byte channel = r.in.readByte();
		int productId = channel == 3 ? r.in.readInt() : 0;
		String serial = r.in.readUTF();
		String password = r.in.readUTF();
		Card card = null;
		for (Card c : cards) {
			if (c.serial.equals(serial) && c.password.equals(password) && (channel == 2 ? c.months > 0 : c.product == productId)) {
				card = c;
			}
		}
		String refusal = card == null ? "卡号或密码错误" : !card.paid ? "该卡尚未支付，充值失败" : null;
		long id = ++lastRechargeId;
		if (refusal != null && channel == 2) {
			session.refuse(RECHARGE, 10, refusal);
			return;
		}
		Settings s = settings(user.id);
		if (refusal == null) {
			card.paid = false;
			if (channel == 2) {
				s.expireTime = extend(s.expireTime, card.months, (byte) 2);
			} else {
				for (Product p : products) {
					if (p.id == productId) {
						s.expireTime = extend(s.expireTime, p.duration, p.unit);
					}
				}
			}
		}
		long expire = s.expireTime;
		session.send(RECHARGE, out -> {
			out.writeLong(id);
			out.writeByte(channel);
			if (channel == 3) {
				out.writeShort(refusal == null ? 200 : 402);
				if (refusal != null) {
					out.writeUTF(refusal);
					return;
				}
			}
			out.writeLong(expire);
		});
	}
}
