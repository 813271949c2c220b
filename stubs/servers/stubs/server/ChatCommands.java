// Stand-in message server, conversations and chat: a sent chat message is queued for
// each receiver and pushed to the online ones as a MessagesResponse (0x2107); the sender gets the
// server ids back. Class messages go to the class's parents and teachers. Quick answers
// and receipts (who received, who replied) are answered from what was sent.
// The send number is chosen here (the app's tree gives none); MessageListScreen.CHAT_SEND is the same.
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatCommands {
	public static final int CHAT_SEND = 0x2101;       // MessageSendRequest (chosen)
	public static final int QUICK_ANSWER = 0x2116;    // MessageReceipt2: a quick reply to a received message
	public static final int RECEIPTS = 0x2119;        // MessageStatusRequest: who received, who replied

	private ChatCommands() {
	}

	static void register(MessageServer server) {
		SchoolData data = server.data;
		// What each sent message became: server id of the send -> the copies per receiver; replies by copy.
		Map<Long, List<SchoolData.Message>> sent = new java.util.concurrent.ConcurrentHashMap<>();
		Map<Long, String> replies = new java.util.concurrent.ConcurrentHashMap<>();

		server.handle(CHAT_SEND, (session, request) -> {
			SchoolData.Account user = session.user;
			if (user == null) {
				session.refuse(CHAT_SEND, Commands.NOT_LOGGED_IN, "请先登录");
				return;
			}
			long clientId = request.in.readLong();
			byte receiverType = request.in.readByte();
			long[] ids = new long[request.in.readShort()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = request.in.readLong();
			}
			int contentType = request.in.readInt();
			if ((contentType & 6) != 0) {
				request.in.readUTF();
			}
			int length = (contentType & 4) != 0 ? request.in.readInt() : 0;
			byte[] content = new byte[request.in.readInt()];
			request.in.readFully(content);

			// 0: each id is a class whose members all get it; otherwise the ids are users.
			byte sessionType = (byte) (receiverType == 0 ? 2 : 1);
			Map<Long, Long> terminateIds = new LinkedHashMap<>();
			long originateId = 0;
			long now = System.currentTimeMillis();
			for (long id : ids) {
				for (long to : receiverType != 0 ? java.util.Collections.singletonList(id) : classMembers(data, id, user.id)) {
					SchoolData.Message m = new SchoolData.Message();
					m.from = user.id;
					m.to = to;
					m.sessionType = sessionType;
					m.sessionId = receiverType != 0 ? user.id : id;
					m.contentType = contentType;
					m.length = length;
					m.content = content;
					m.time = now;
					server.post(m);
					terminateIds.put(to, m.id);
					if (originateId == 0) {
						originateId = m.id;
					}
					sent.computeIfAbsent(originateId, k -> new ArrayList<>()).add(m);
				}
			}
			long serverId = originateId;
			session.send(CHAT_SEND, out -> {
				out.writeLong(clientId);
				out.writeLong(serverId);
				out.writeByte(sessionType);
				out.writeLong(ids.length > 0 ? ids[0] : 0);
				out.writeShort(terminateIds.size());
				for (Map.Entry<Long, Long> e : terminateIds.entrySet()) {
					out.writeLong(e.getKey());
					out.writeLong(e.getValue());
				}
				out.writeLong(now);
			});
		});
		registerReceipts(server, sent, replies);
	}

	static void registerReceipts(MessageServer server, Map<Long, List<SchoolData.Message>> sent, Map<Long, String> replies) {
		SchoolData data = server.data;
		server.handle(QUICK_ANSWER, (session, request) -> {
			long messageId = request.in.readLong();
			request.in.readByte();
			String text = request.in.readUTF();
			SchoolData.Message m = find(data, messageId);
			if (session.user == null || m == null || m.to != session.user.id) {
				session.refuse(QUICK_ANSWER, 1, "消息不存在");
				return;
			}
			replies.put(messageId, text);
			session.send(QUICK_ANSWER, out -> out.writeLong(messageId));
		});

		server.handle(RECEIPTS, (session, request) -> {
			long originateId = request.in.readLong();
			List<SchoolData.Message> copies = sent.getOrDefault(originateId, new ArrayList<>());
			session.send(RECEIPTS, out -> {
				out.writeLong(originateId);
				out.writeInt(copies.size());
				for (SchoolData.Message m : copies) {
					String reply = replies.get(m.id);
					out.writeLong(m.id);
					out.writeLong(m.to);
					out.writeBoolean(!data.isWaiting(m));
					out.writeByte(reply != null ? 1 : 0);
					out.writeByte(reply != null ? 1 : 0);
					if (reply != null) {
						out.writeUTF(reply);
					}
				}
			});
		});
	}

	private static SchoolData.Message find(SchoolData data, long id) {
		synchronized (data) {
			for (SchoolData.Message m : data.messages) {
				if (m.id == id) {
					return m;
				}
			}
		}
		return null;
	}

	/** The accounts of a class other than the sender: parents of its children and its teachers. */
	static List<Long> classMembers(SchoolData data, long classId, long except) {
		List<Long> members = new ArrayList<>();
		synchronized (data) {
			for (SchoolData.Account a : data.accounts) {
				boolean in = false;
				if (a.child != null) {
					for (long c : a.child.classIds) {
						in |= c == classId;
					}
				}
				for (SchoolData.Teaching t : a.teaching) {
					in |= t.leadClassId == classId || t.teachClassId == classId;
				}
				if (in && a.id != except) {
					members.add(a.id);
				}
			}
		}
		return members;
	}
}
