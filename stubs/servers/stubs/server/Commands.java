// Stand-in message server: the command numbers it serves and the handlers of the link itself
// (heartbeat, log in, log in again, version checks, message poll). Numbers the app's tree does not
// give are chosen here, and the app's message service uses the same: RELOGIN, KICK_OUT, APP_INFO.
package stubs.server;

import java.io.IOException;
import java.util.List;

public final class Commands {
	public static final int HEARTBEAT = 261;          // 0x0105 EmptyRequest
	public static final int LOGIN = 0x1201;           // UserAccountInfo
	public static final int RELOGIN = 0x1203;         // LoginRequest (chosen)
	public static final int KICK_OUT = 0x1205;        // LogoutRecord, pushed (chosen)
	public static final int APP_INFO = 0x1249;        // AppInfoResponse (chosen)
	public static final int UPGRADE_CHECK = 0x1251;   // UpgradeCheckResponse
	public static final int POLL = 0x2107;            // MessagesResponse
	public static final int SESSION_LIST = 0x2103;    // SessionListResponse, first sync after login (chosen)

	static final int WRONG_PASSWORD = 1, NO_ACCOUNT = 2, NOT_LOGGED_IN = 3, WRONG_CODE = 4;

	private Commands() {
	}

	static void register(MessageServer server) {
		SchoolData data = server.data;
		server.handle(HEARTBEAT, (session, request) -> session.send(HEARTBEAT, null));

		server.handle(LOGIN, (session, request) -> {
			String phone = request.in.readUTF();
			String password = request.in.readUTF();
			request.in.readInt();
			boolean smsCode = request.in.readInt() == 1;
			SchoolData.Account account = data.accountByPhone(phone);
			if (account == null) {
				session.refuse(LOGIN, NO_ACCOUNT, "该手机号尚未注册");
			} else if (smsCode && !server.takeSmsCode(phone, password)) {
				session.refuse(LOGIN, WRONG_CODE, "验证码错误，请重新输入");
			} else if (!smsCode && !account.password.equals(password)) {
				session.refuse(LOGIN, WRONG_PASSWORD, "密码错误，请重新输入");
			} else {
				session.login(account);
				session.send(LOGIN, out -> {
					out.writeLong(account.id);
					out.writeUTF(account.name);
					out.writeInt(account.exp);
					out.writeInt(account.level);
					out.writeByte(account.sex);
					out.writeUTF(account.signature);
					out.writeUTF(account.avatar);
					out.writeUTF(account.birthday);
					out.writeByte(account.role);
					if (account.role == 2) {
						out.writeUTF(account.child.name);
						out.writeByte(account.child.sex);
						out.writeInt(account.child.classIds.length);
						for (long classId : account.child.classIds) {
							out.writeUTF(data.schoolClass(classId).name);
						}
					} else if (account.role == 1) {
						out.writeInt(account.teaching.size());
						for (SchoolData.Teaching t : account.teaching) {
							out.writeUTF(data.school(t.schoolId).name);
							out.writeUTF(className(data, t.leadClassId));
							out.writeUTF(className(data, t.teachClassId));
							out.writeUTF(t.subject);
						}
					}
					out.writeInt(account.favorites.size());
					for (SchoolData.Folder f : account.favorites) {
						out.writeLong(f.id);
						out.writeUTF(f.name);
					}
					out.writeUTF(account.province);
					out.writeByte(account.schoolMaster);
					out.writeInt(account.charge);
				});
			}
		});

		server.handle(RELOGIN, (session, request) -> {
			long userId = request.in.readLong();
			String password = request.in.readUTF();
			request.in.readInt();
			String deviceId = request.in.readUTF();
			SchoolData.Account account = data.account(userId);
			if (account == null) {
				session.refuse(RELOGIN, NO_ACCOUNT, "该账号不存在");
			} else if (!account.password.equals(password)) {
				session.refuse(RELOGIN, WRONG_PASSWORD, "密码错误，请重新登录");
			} else {
				String lastDevice = account.lastDeviceId;
				long lastTime = account.lastLoginTime;
				account.lastDeviceId = deviceId;
				account.lastLoginTime = System.currentTimeMillis();
				session.login(account);
				session.send(RELOGIN, out -> {
					out.writeLong(account.id);
					out.writeInt(account.exp);
					out.writeInt(account.level);
					out.writeBoolean(false);
					out.writeByte(account.hidden);
					out.writeUTF(lastDevice);
					out.writeLong(lastTime);
					out.writeBoolean(lastDevice.isEmpty() || lastDevice.equals(deviceId));
					out.writeInt(account.relation);
					out.writeUTF("");
					out.writeBoolean(false);
					out.writeUTF("");
				});
			}
		});

		server.handle(APP_INFO, (session, request) -> {
			SchoolData.AppVersion app = data.app;
			boolean newer = app.versionCode > request.in.readInt();
			session.send(APP_INFO, out -> {
				out.writeBoolean(newer);
				if (newer) {
					out.writeByte(app.forced ? 1 : 0);
					out.writeUTF(app.versionName);
					out.writeUTF(app.text);
					out.writeUTF(app.url);
				}
				out.writeUTF(app.appURL);
				out.writeUTF(app.pxURL);
			});
		});

		server.handle(UPGRADE_CHECK, (session, request) -> {
			SchoolData.AppVersion app = data.app;
			boolean newer = app.versionCode > request.in.readInt();
			session.send(UPGRADE_CHECK, out -> {
				out.writeBoolean(newer);
				if (newer) {
					out.writeUTF(app.versionName);
					out.writeUTF(app.text);
					out.writeUTF(app.url);
				}
			});
		});

		server.handle(SESSION_LIST, (session, request) -> {
			SchoolData.Account user = session.user;
			if (user == null) {
				session.refuse(SESSION_LIST, NOT_LOGGED_IN, "请先登录");
				return;
			}
			java.util.Set<Long> classes = new java.util.TreeSet<>();
			if (user.child != null) {
				for (long id : user.child.classIds) {
					classes.add(id);
				}
			}
			for (SchoolData.Teaching t : user.teaching) {
				classes.add(t.teachClassId);
				classes.add(t.leadClassId);
			}
			classes.remove(0L);
			session.send(SESSION_LIST, out -> {
				out.writeInt(0);
				out.writeInt(classes.size());
				for (long id : classes) {
					out.writeInt(1);
					out.writeLong(id);
				}
				out.writeInt(0);
			});
		});

		server.handle(POLL, (session, request) -> {
			int count = request.in.readByte();
			SchoolData.Account user = session.user;
			if (user == null) {
				session.refuse(POLL, NOT_LOGGED_IN, "请先登录");
			} else {
				session.send(POLL, waitingMessages(data, user.id, count));
			}
		});
	}

	/** The MessagesResponse body: how many stay waiting, then up to max ChatMessage records. */
	static MessageServer.Body waitingMessages(SchoolData data, long userId, int max) {
		List<SchoolData.Message> messages = data.take(userId, max);
		int remain = data.pendingCount(userId);
		return out -> {
			out.writeInt(remain);
			out.writeByte(messages.size());
			for (SchoolData.Message m : messages) {
				out.writeLong(m.id);
				out.writeLong(m.from);
				out.writeByte(m.sessionType);
				out.writeLong(m.sessionId);
				out.writeInt(m.contentType);
				if ((m.contentType & 4) != 0) {
					out.writeInt(m.length);
				}
				out.writeLong(m.time);
				out.writeInt(m.content.length);
				out.write(m.content);
				out.writeByte(-1);
				out.writeBoolean(false);
			}
		};
	}

	private static String className(SchoolData data, long classId) {
		SchoolData.SchoolClass c = data.schoolClass(classId);
		return c == null ? "" : c.name;
	}
}
