// Stand-in message server, favorites: the user's favorite folders and the chat messages
// kept in them live in the account's data here; FavoriteOperation (0x1227) lists them (op 1),
// gives their details (op 2), creates, renames and deletes folders (3-5), adds a message (6),
// removes messages (7) and moves messages between folders (8).
package stubs.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FavoriteCommands {
	public static final int FAVORITES = 0x1227;

	private FavoriteCommands() {
	}

	static void register(MessageServer server) {
		SchoolData data = server.data;
		server.handle(FAVORITES, (session, request) -> {
			SchoolData.Account user = session.user;
			if (user == null) {
				session.refuse(FAVORITES, Commands.NOT_LOGGED_IN, "请先登录");
				return;
			}
			byte op = request.in.readByte();
			synchronized (data) {
				switch (op) {
					case 1:
						session.send(FAVORITES, out -> {
							out.writeByte(op);
							out.writeInt(user.favorites.size());
							for (SchoolData.Folder f : user.favorites) {
								out.writeLong(f.id);
								writeIds(out, f.messages);
							}
						});
						return;
					case 2: {
						List<SchoolData.Folder> asked = new ArrayList<>();
						for (int n = request.in.readInt(); n > 0; n--) {
							SchoolData.Folder f = folder(user, request.in.readLong());
							if (f != null) {
								asked.add(f);
							}
						}
						session.send(FAVORITES, out -> {
							out.writeByte(op);
							out.writeInt(asked.size());
							for (SchoolData.Folder f : asked) {
								out.writeLong(f.id);
								out.writeUTF(f.name);
								out.writeByte(f == user.favorites.get(0) ? 1 : 0);
								List<SchoolData.Message> kept = new ArrayList<>();
								for (long id : f.messages) {
									SchoolData.Message m = message(data, id);
									if (m != null) {
										kept.add(m);
									}
								}
								out.writeInt(kept.size());
								for (SchoolData.Message m : kept) {
									long other = m.from == user.id ? m.to : m.from;
									SchoolData.Account contact = data.account(other);
									out.writeLong(m.id);
									out.writeByte(m.from == user.id ? 0 : 1);
									out.writeLong(other);
									out.writeUTF(contact == null ? "" : contact.avatar);
									out.writeUTF(contact == null ? "" : contact.name);
									out.writeByte(m.contentType);
									out.writeInt(m.length);
									out.writeLong(m.time);
									out.writeInt(m.content.length);
									out.write(m.content);
								}
							}
						});
						return;
					}
					case 3: {
						String name = request.in.readUTF();
						for (SchoolData.Folder f : user.favorites) {
							if (f.name.equals(name)) {
								session.refuse(FAVORITES, 4, "已有同名收藏夹");
								return;
							}
						}
						SchoolData.Folder f = new SchoolData.Folder();
						f.id = nextFolderId(data);
						f.name = name;
						user.favorites.add(f);
						echo(session, op, out -> out.writeLong(f.id));
						return;
					}
					case 4: {
						SchoolData.Folder f = folder(user, request.in.readLong());
						String name = request.in.readUTF();
						if (f != null) {
							f.name = name;
						}
						answer(session, op, f);
						return;
					}
					case 5: {
						SchoolData.Folder f = folder(user, request.in.readLong());
						user.favorites.remove(f);
						answer(session, op, f);
						return;
					}
					case 6: {
						SchoolData.Folder f = folder(user, request.in.readLong());
						long messageId = request.in.readLong();
						request.in.readByte();
						if (f == null || message(data, messageId) == null) {
							session.refuse(FAVORITES, 5, "收藏失败");
							return;
						}
						if (!f.messages.contains(messageId)) {
							f.messages.add(messageId);
						}
						echo(session, op, out -> {
							out.writeLong(f.id);
							out.writeLong(messageId);
						});
						return;
					}
					case 7: {
						SchoolData.Folder f = folder(user, request.in.readLong());
						List<Long> ids = readIds(request.in);
						if (f != null) {
							f.messages.removeAll(ids);
						}
						long id = f == null ? 0 : f.id;
						echo(session, op, out -> {
							out.writeLong(id);
							writeIds(out, ids);
						});
						return;
					}
					case 8: {
						SchoolData.Folder src = folder(user, request.in.readLong());
						SchoolData.Folder dst = folder(user, request.in.readLong());
						List<Long> ids = readIds(request.in);
						if (src == null || dst == null) {
							session.refuse(FAVORITES, 3, "收藏夹不存在");
							return;
						}
						src.messages.removeAll(ids);
						for (long id : ids) {
							if (!dst.messages.contains(id)) {
								dst.messages.add(id);
							}
						}
						echo(session, op, out -> {
							out.writeLong(src.id);
							out.writeLong(dst.id);
							writeIds(out, ids);
						});
						return;
					}
					default:
						session.refuse(FAVORITES, 1, "unknown favorite operation " + op);
				}
			}
		});
	}

	private static void answer(MessageServer.Session session, byte op, SchoolData.Folder f) throws IOException {
		if (f == null) {
			session.refuse(FAVORITES, 3, "收藏夹不存在");
		} else {
			echo(session, op, out -> out.writeLong(f.id));
		}
	}

	private static void echo(MessageServer.Session session, byte op, MessageServer.Body body) throws IOException {
		session.send(FAVORITES, out -> {
			out.writeByte(op);
			body.write(out);
		});
	}

	private static SchoolData.Folder folder(SchoolData.Account user, long id) {
		for (SchoolData.Folder f : user.favorites) {
			if (f.id == id) {
				return f;
			}
		}
		return null;
	}

	private static SchoolData.Message message(SchoolData data, long id) {
		for (SchoolData.Message m : data.messages) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	private static long nextFolderId(SchoolData data) {
		long max = 0;
		for (SchoolData.Account a : data.accounts) {
			for (SchoolData.Folder f : a.favorites) {
				max = Math.max(max, f.id);
			}
		}
		return max + 1;
	}

	private static List<Long> readIds(java.io.DataInputStream in) throws IOException {
		List<Long> ids = new ArrayList<>();
		for (int n = in.readInt(); n > 0; n--) {
			ids.add(in.readLong());
		}
		return ids;
	}

	private static void writeIds(DataOutputStream out, List<Long> ids) throws IOException {
		out.writeInt(ids.size());
		for (long id : ids) {
			out.writeLong(id);
		}
	}
}
