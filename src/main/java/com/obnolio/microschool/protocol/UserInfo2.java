/*
 * Requests a user's profile by ID and parses the reply: fixed fields come first, then a role byte
 * that picks the rest. Parents (role 2) get class entries and, when pv is above 1.0, state and
 * ecCode as well. Teachers (role 1) get school and class entries, and any other role reads nothing
 * more.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 获取用户信息
 **/
public class UserInfo2 extends ProtocolMessage {
	/**
	 * 用户id
	 */
	public long userID;
	/**
	 * 用户名称
	 */
	public String userName;

	/**
	 * 头像URL
	 */
	public String avatarURL;
	/**
	 * 主页背景
	 */
	public String homepageBackgroundURL;
	/**
	 * 添加朋友时是否需要验证
	 */
	public boolean bAddFriendCheck;
	/**
	 * 通讯录中查找到是否需要确认
	 */
	public boolean bSearchPhoneCheck;
	/**
	 * 老师是否展示电话
	 */
	public boolean bTeacherPhoneShow;
	/**
	 * 身份标识 1：老师 2：家长
	 */
	public byte role;

	public long[] classId;// 班级Id
	public String[] className;// 班级名称

	// ## 小孩信息<数量>
	public String[] childClassInfos;// 此学生在校信息

	// ## 老师身份信息<数量>
	public String[] schoolNames;// 学校名称
	public String[] leadClassNames;// 所管理的班级
	public String[] teachClassNames;// 所教的班级
	public String[] subjectNames;// 所教的科目

	public String ecCode;
	/**
	 * 用户状态
	 */
	public byte state;

	@Override
	protected void readBody(DataInputStream steam) throws IOException {
		userID = steam.readLong();
		userName = steam.readUTF();
		avatarURL = steam.readUTF();
		homepageBackgroundURL = steam.readUTF();
		bAddFriendCheck = steam.readBoolean();
		bSearchPhoneCheck = steam.readBoolean();
		bTeacherPhoneShow = steam.readBoolean();
		role = steam.readByte();		
		
		if(role == 2){// 家长
			// 协议版本高于 1.0 时才带状态和 ecCode
			if(pv > 1.0){
				// state and ecCode come before the class count, so the version check must match
				// the sender or every later field shifts.
				state = steam.readByte();
				ecCode = steam.readUTF();				
			}
			
			// Each entry is read as info string, class ID and class name, so the three arrays
			// share an index; a count of zero or less leaves them null.
			int classInfoCount = steam.readInt();
			if (classInfoCount > 0) {
				childClassInfos = new String[classInfoCount];
				classId = new long[classInfoCount];
				className = new String[classInfoCount];
				for (int index = 0; index < classInfoCount; ++index) {
					childClassInfos[index] = steam.readUTF();
					classId[index] = steam.readLong();;
					className[index] = steam.readUTF();
				}
			}
			
		}else if(role == 1){// 老师
			// Each teacher entry holds four parallel strings: school, led classes, taught classes
			// and subject.
			int teacherInfoCount = steam.readInt();
			if (teacherInfoCount > 0) {
				schoolNames = new String[teacherInfoCount];
				leadClassNames = new String[teacherInfoCount];
				teachClassNames = new String[teacherInfoCount];
				subjectNames = new String[teacherInfoCount];
				for (int index = 0; index < teacherInfoCount; ++index) {
					schoolNames[index] = steam.readUTF();
					leadClassNames[index] = steam.readUTF();
					teachClassNames[index] = steam.readUTF();
					subjectNames[index] = steam.readUTF();	
				}
				
			}
		}
	}

	@Override
	protected void writeBody(DataOutputStream steam) throws IOException {
		// The request body is just the user ID.
		steam.writeLong(userID);
	}

	private static final long serialVersionUID = -328577818152012145L;
}
