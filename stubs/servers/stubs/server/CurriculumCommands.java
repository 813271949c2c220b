// Stand-in message server: the class timetable (query, and update by a
// teacher of the class) and the deletion of chat sessions. Answers come from and go into SchoolData.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CurriculumCommands {
	public static final int COURSE_TABLE_QUERY = 0x1275;   // CourseTableQuery
	public static final int COURSE_TABLE_UPDATE = 0x1277;  // CourseTableUpdate
	public static final int SESSION_DELETE = 0x211b;       // MessageStatusResult

	static final int NOT_LOGGED_IN = 3, NOT_IN_CLASS = 5, NOT_TEACHER = 6, BAD_TABLE = 7;

	private CurriculumCommands() {
	}

	static void register(MessageServer server) {
		SchoolData data = server.data;

		server.handle(COURSE_TABLE_QUERY, (session, request) -> {
			long classId = request.in.readLong();
			SchoolData.Account user = session.user;
			SchoolData.SchoolClass c = data.schoolClass(classId);
			if (user == null) {
				session.refuse(COURSE_TABLE_QUERY, NOT_LOGGED_IN, "请先登录");
			} else if (c == null || !inClass(user, classId)) {
				session.refuse(COURSE_TABLE_QUERY, NOT_IN_CLASS, "不是本班成员");
			} else {
				String table;
				synchronized (data) {
					table = c.courseTable.isEmpty() ? blankTable() : c.courseTable;
				}
				session.send(COURSE_TABLE_QUERY, out -> {
					out.writeLong(classId);
					out.writeUTF(table);
				});
			}
		});

		server.handle(COURSE_TABLE_UPDATE, (session, request) -> {
			long classId = request.in.readLong();
			String table = request.in.readUTF();
			SchoolData.Account user = session.user;
			SchoolData.SchoolClass c = data.schoolClass(classId);
			if (user == null) {
				session.refuse(COURSE_TABLE_UPDATE, NOT_LOGGED_IN, "请先登录");
			} else if (c == null || user.role != 1 || !inClass(user, classId)) {
				session.refuse(COURSE_TABLE_UPDATE, NOT_TEACHER, "只有本班老师可以修改课程表");
			} else if (!isWeekTable(table)) {
				session.refuse(COURSE_TABLE_UPDATE, BAD_TABLE, "课程表格式错误");
			} else {
				synchronized (data) {
					c.courseTable = table;
				}
				session.send(COURSE_TABLE_UPDATE, null);
			}
		});

		server.handle(SESSION_DELETE, (session, request) -> {
			SchoolData.Account user = session.user;
			if (user == null) {
				session.refuse(SESSION_DELETE, NOT_LOGGED_IN, "请先登录");
				return;
			}
			long[] originate = ids(request);
			long[] terminate = ids(request);
			int n = request.in.readInt();
			byte[] types = new byte[n];
			long[] sessionIds = new long[n];
			byte[] results = new byte[n];
			for (int i = 0; i < n; i++) {
				types[i] = request.in.readByte();
				sessionIds[i] = request.in.readLong();
				// 0: its messages were dropped; 3: the user has none in it (already gone)
				results[i] = (byte) (data.dropSession(user.id, sessionIds[i]) > 0 ? 0 : 3);
			}
			session.send(SESSION_DELETE, out -> {
				for (long[] list : new long[][]{originate, terminate}) {
					out.writeInt(list.length);
					for (long id : list) {
						out.writeLong(id);
						out.writeByte(data.dropMessage(user.id, id) ? 0 : 3);
					}
				}
				out.writeInt(n);
				for (int i = 0; i < n; i++) {
					out.writeByte(types[i]);
					out.writeLong(sessionIds[i]);
					out.writeByte(results[i]);
				}
			});
		});
	}

	private static long[] ids(MessageServer.Request request) throws IOException {
		long[] ids = new long[request.in.readInt()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = request.in.readLong();
		}
		return ids;
	}

	static boolean inClass(SchoolData.Account user, long classId) {
		if (user.child != null) {
			for (long id : user.child.classIds) {
				if (id == classId) {
					return true;
				}
			}
		}
		for (SchoolData.Teaching t : user.teaching) {
			if (t.leadClassId == classId || t.teachClassId == classId) {
				return true;
			}
		}
		return false;
	}

	/** Seven days of nine lessons, each a string. */
	static boolean isWeekTable(String table) {
		try {
			JsonArray days = new JsonParser().parse(table).getAsJsonArray();
			if (days.size() != 7) {
				return false;
			}
			for (JsonElement day : days) {
				JsonArray lessons = day.getAsJsonArray();
				if (lessons.size() != 9) {
					return false;
				}
				for (JsonElement lesson : lessons) {
					lesson.getAsString();
				}
			}
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	static String blankTable() {
		List<String> days = new ArrayList<>();
		for (int d = 0; d < 7; d++) {
			days.add("[\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\"]");
		}
		return "[" + String.join(",", days) + "]";
	}
}
