/*
 * Decodes a contact list into parallel arrays, one per field, where index i of every array in a
 * section describes the same entry. readBody reads four sections in a fixed order, each led by an
 * int count: teachers, parents with their child data, public accounts, then deleted contact ids.
 * Each section's arrays start at no more than 16 slots and grow together through nextCapacity and
 * that section's resize helper, so a large count allocates memory only as entries actually arrive.
 * writeBody sends just synType and bPush, so the arrays here are filled only by reading.
 */
package com.obnolio.microschool.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ContactSync extends ProtocolMessage
{
	private static final long serialVersionUID = -5215524045708806537L;

	/**
	 * First allocation cap per section: a count of 5 gets 5 slots, and a count of 1000 gets 16
	 * slots that grow from there.
	 */
	private static final int INITIAL_CAPACITY = 16;

	public boolean bPush;
	/**
	 * Written first by writeBody, then bPush; readBody sets neither.
	 */
	public byte synType; // 同步类型

	/**
	 * Teacher arrays are sized and grown together in readBody and resizeTeachers, so they always
	 * share one length.
	 */
	public byte[] teacherTypes; // 教师类型
	public long[] teacherContactIDs; // 联系人id
	public long[] teacherIDs; // 教师id
	public String[] teacherAvatarURLs; // 教师头像
	public String[] teacherNames; // 教师名称
	public byte[] teacherSexs; // 教师性别
	public String[] teacherBirthdays; // 教师生日
	public int[] teacherLevels; // 教师等级
	public String[] teacherSignatures; // 教师签名
	public String[] teacherAliases; // 教师别名
	public String[] teacherAliasesPY; // 教师别名拼音
	public byte[] teacherFriendState; // 好友状态
	public byte[] teacherPreset; // 验证标识
	public String[] teacherVerifyText; // 验证文本
	public String[] teacherPhones; // 电话
	/**
	 * False at entry i means the stream holds no honor or class data for it, so
	 * teacherHonorInfos[i] and teacherClassInfos[i] stay null.
	 */
	public boolean[] teacherVisibles; // 经历可见标识
	public String[] teacherHonorInfos; // 荣誉：可见才有
	/**
	 * Also null for a visible teacher whose class count is zero or negative.
	 */
	public String[][] teacherClassInfos; // 授课班级列表

	/**
	 * Parent arrays, including the child and charge fields below, share one length and index, kept
	 * in step by readBody and resizeParents.
	 */
	public byte[] parentTypes; // 家长类型
	/**
	 * Allocated, read and resized only when pv > 1.0; otherwise left null.
	 */
	public byte[] parentStates; // 家长状态
	public long[] parentContactIDs; // 家长联系人ID
	public long[] parentIDs; // 家长id
	public String[] parentAvatarURLs; // 家长头像
	public String[] parentNames; // 家长名称
	public byte[] parentSexs; // 家长性别
	public String[] parentBirthdays; // 家长生日
	public int[] parentLevels; // 家长等级
	public String[] parentSignatures;
	public String[] childSignatures; // 家长签名
	public String[] parentAliases; // 家长别名
	public String[] parentAliasesPY; // 家长别名拼音
	public byte[] parentFriendState; // 家长好友状态
	public byte[] parentPreset; // 验证标识
	public String[] parentVerifyText; // 验证文本
	public String[] parentPhones; // 电话
	/**
	 * Read only when pv >= 1.4, so entries stay 0 below that even though the array is always
	 * allocated.
	 */
	public int[] parentIsChargeSign;

	/**
	 * False at entry i leaves childIDs, childNames, childSexs, childBirthdays and childClassInfos
	 * at i at their defaults; childAvatarURLs[i] is read either way.
	 */
	public boolean[] childVisibles; // 孩子可见标识
	public long[] childIDs; // 孩子id
	public String[] childAvatarURLs; // 孩子头像
	public String[] childNames; // 孩子名称
	public byte[] childSexs; // 孩子性别
	public String[] childBirthdays; // 孩子生日
	public String[][] childClassInfos; // 班级列表 可见才有

	/**
	 * Public account arrays carry no optional fields, so every entry reads the same nine values.
	 */
	public byte[] pubAccountTypes; // 公共账号类型
	public long[] pubAccountContactIDs; // 联系人id
	public long[] pubAccountIDs; // 公共账号id
	public String[] pubAccountAvatarURLs; // 公共账号头像
	public String[] pubAccountNames; // 公共账号名称
	public String[] pubAccountNamesPY; // 公共账号名称拼音
	public String[] pubAccountSignatures; // 公共账号签名
	public boolean[] pubAccountVisibles; // 公共账号是否可见
	public byte[] pubAccountPreset; // 预设公共账号标志

	/**
	 * Ends with length equal to the count read; left untouched when that count is zero or
	 * negative.
	 */
	public long[] delContactIds; // 删除的联系人ID数组

	public ContactSync()
	{
		super();
	}

	/**
	 * The stream has no field tags, so each read must follow exactly the byte layout being
	 * decoded; one missing or extra read shifts every later field and section. A section count of
	 * zero or less reads nothing and leaves that section's arrays as they were.
	 */
	@Override
	protected void readBody(DataInputStream is) throws IOException
	{
		int n = is.readInt(); // 教师
		if (n > 0)
		{
			// Starts small: for n = 40 the arrays get 16 slots here.
			int capacity = Math.min(n, INITIAL_CAPACITY);
			teacherTypes = new byte[capacity];
			teacherContactIDs = new long[capacity];
			teacherIDs = new long[capacity];
			teacherAvatarURLs = new String[capacity];
			teacherNames = new String[capacity];
			teacherSexs = new byte[capacity];
			teacherBirthdays = new String[capacity];
			teacherLevels = new int[capacity];
			teacherSignatures = new String[capacity];
			teacherAliases = new String[capacity];
			teacherAliasesPY = new String[capacity];
			teacherFriendState = new byte[capacity];
			teacherPreset = new byte[capacity];
			teacherVerifyText = new String[capacity];
			teacherPhones = new String[capacity];
			teacherVisibles = new boolean[capacity];
			teacherHonorInfos = new String[capacity];
			teacherClassInfos = new String[capacity][];

			for (int i = 0; i < n; i++)
			{
				// Growth happens just before index i would run off the end. For n = 40 it runs at
				// i = 16 (to 32) and at i = 32 (to 40), so the arrays end exactly n long.
				if (i == capacity)
				{
					capacity = nextCapacity(capacity, n);
					resizeTeachers(capacity);
				}
				teacherTypes[i] = is.readByte(); // 教师类型
				teacherContactIDs[i] = is.readLong(); // 联系人id
				teacherIDs[i] = is.readLong(); // 教师id
				teacherAvatarURLs[i] = is.readUTF(); // 教师头像
				teacherNames[i] = is.readUTF(); // 教师名称
				teacherSexs[i] = is.readByte(); // 教师性别
				teacherBirthdays[i] = is.readUTF(); // 教师生日
				teacherLevels[i] = is.readInt(); // 教师等级
				teacherSignatures[i] = is.readUTF(); // 教师签名
				teacherAliases[i] = is.readUTF(); // 教师别名
				teacherAliasesPY[i] = is.readUTF(); // 教师别名拼音
				teacherFriendState[i] = is.readByte(); // 好友状态
				teacherPreset[i] = is.readByte(); // 验证标识
				teacherVerifyText[i] = is.readUTF(); // 验证文本
				teacherPhones[i] = is.readUTF(); // 电话
				teacherVisibles[i] = is.readBoolean(); // 经历可见标识
				if (teacherVisibles[i]) // 可见
				{
					teacherHonorInfos[i] = is.readUTF(); // 荣誉：可见才有
					int m = is.readInt(); // 教师班级数
					// A zero or negative class count reads no strings and leaves this entry's
					// class list null.
					if (m > 0)
					{
						teacherClassInfos[i] = readUTFArray(is, m); // 授课的班级列表 可见才有
					}
				}
			}
		}
		n = is.readInt(); // 家长
		if (n > 0)
		{
			int capacity = Math.min(n, INITIAL_CAPACITY);
			parentTypes = new byte[capacity];
			// The same pv > 1.0 test guards allocation, the per-entry read and resizeParents, so
			// parentStates is never touched while null.
			if (pv > 1.0)
			{
				parentStates = new byte[capacity];
			}
			parentContactIDs = new long[capacity];
			parentIDs = new long[capacity];
			parentAvatarURLs = new String[capacity];
			parentNames = new String[capacity];
			parentSexs = new byte[capacity];
			parentBirthdays = new String[capacity];
			parentLevels = new int[capacity];
			parentSignatures = new String[capacity];
			parentAliases = new String[capacity];
			parentAliasesPY = new String[capacity];
			parentFriendState = new byte[capacity];
			parentPreset = new byte[capacity];
			parentVerifyText = new String[capacity];
			parentPhones = new String[capacity];
			childVisibles = new boolean[capacity];
			childIDs = new long[capacity];
			childAvatarURLs = new String[capacity];
			childNames = new String[capacity];
			childSexs = new byte[capacity];
			childBirthdays = new String[capacity];
			childSignatures = new String[capacity];
			childClassInfos = new String[capacity][];
			parentIsChargeSign = new int[capacity];

			for (int i = 0; i < n; i++)
			{
				if (i == capacity)
				{
					capacity = nextCapacity(capacity, n);
					resizeParents(capacity);
				}
				parentTypes[i] = is.readByte(); // 家长类型
				if (pv > 1.0)
				{
					parentStates[i] = is.readByte(); // 状态标识
				}
				parentContactIDs[i] = is.readLong(); // 家长联系人ID
				parentIDs[i] = is.readLong(); // 家长id
				parentAvatarURLs[i] = is.readUTF(); // 家长头像
				parentNames[i] = is.readUTF(); // 家长名称
				parentSexs[i] = is.readByte(); // 家长性别
				parentBirthdays[i] = is.readUTF(); // 家长生日
				parentLevels[i] = is.readInt(); // 家长等级
				childSignatures[i] = is.readUTF(); // 家长签名
				parentAliases[i] = is.readUTF(); // 家长别名
				parentAliasesPY[i] = is.readUTF(); // 家长别名拼音
				parentFriendState[i] = is.readByte(); // 好友状态
				parentPreset[i] = is.readByte(); // 验证标识
				parentVerifyText[i] = is.readUTF(); // 验证文本
				parentPhones[i] = is.readUTF(); // 电话
				// The child avatar is read for every parent, before the visibility flag, unlike
				// the other child fields.
				childAvatarURLs[i] = is.readUTF(); // 孩子头像
				childVisibles[i] = is.readBoolean(); // 可见标识
				if (childVisibles[i]) // 可见
				{
					childIDs[i] = is.readLong(); // 孩子id
					childNames[i] = is.readUTF(); // 孩子名称
					childSexs[i] = is.readByte(); // 孩子性别
					childBirthdays[i] = is.readUTF(); // 孩子生日
					int m = is.readInt(); // 孩子班级个数
					if (m > 0)
					{
						childClassInfos[i] = readUTFArray(is, m); // 班级列表
					}
				}
				// This trailing int is present for each parent only when pv >= 1.4.
				if (pv >= 1.4)
					parentIsChargeSign[i] = is.readInt();
			}
		}
		n = is.readInt(); // 公共账号
		if (n > 0)
		{
			int capacity = Math.min(n, INITIAL_CAPACITY);
			pubAccountTypes = new byte[capacity];
			pubAccountContactIDs = new long[capacity];
			pubAccountIDs = new long[capacity];
			pubAccountAvatarURLs = new String[capacity];
			pubAccountNames = new String[capacity];
			pubAccountNamesPY = new String[capacity];
			pubAccountSignatures = new String[capacity];
			pubAccountVisibles = new boolean[capacity];
			pubAccountPreset = new byte[capacity];

			for (int i = 0; i < n; i++)
			{
				if (i == capacity)
				{
					capacity = nextCapacity(capacity, n);
					resizePubAccounts(capacity);
				}
				pubAccountTypes[i] = is.readByte(); // 类型
				pubAccountContactIDs[i] = is.readLong(); // 联系人ID
				pubAccountIDs[i] = is.readLong(); // 公共账号id
				pubAccountAvatarURLs[i] = is.readUTF(); // 公共账号头像
				pubAccountNames[i] = is.readUTF(); // 公共账号名称
				pubAccountNamesPY[i] = is.readUTF(); // 公共账号名称拼音
				pubAccountSignatures[i] = is.readUTF(); // 公共账号签名
				pubAccountVisibles[i] = is.readBoolean(); // 可见标识
				pubAccountPreset[i] = is.readByte(); // 预设公共账号标志
			}
		}
		n = is.readInt(); // 删除的通信录
		if (n > 0)
		{
			// Same start-small-and-double scheme as the sections above, driven by the array's own
			// length.
			delContactIds = new long[Math.min(n, INITIAL_CAPACITY)];
			for (int i = 0; i < n; i++)
			{
				if (i == delContactIds.length)
					delContactIds = Arrays.copyOf(delContactIds, nextCapacity(delContactIds.length, n));
				delContactIds[i] = is.readLong();
			}
		}
	}

	/**
	 * Doubles capacity but never past n, so growth finishes at exactly n. The long arithmetic
	 * keeps capacity * 2 from wrapping: capacity 1,500,000,000 with n 2,000,000,000 gives
	 * 2,000,000,000 instead of a negative size.
	 */
	private static int nextCapacity(int capacity, int n)
	{
		return (int) Math.min((long) n, (long) capacity * 2);
	}

	/**
	 * Reads n UTF strings with the same growth as the sections and returns an array exactly n
	 * long; its callers here pass only n > 0.
	 */
	private static String[] readUTFArray(DataInputStream is, int n) throws IOException
	{
		String[] values = new String[Math.min(n, INITIAL_CAPACITY)];
		for (int i = 0; i < n; i++)
		{
			if (i == values.length)
				values = Arrays.copyOf(values, nextCapacity(values.length, n));
			values[i] = is.readUTF();
		}
		return values;
	}

	/**
	 * Copies every teacher array to the new size and keeps the entries read so far. Any teacher
	 * array added to readBody needs a line here too, or a write past its old length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void resizeTeachers(int size)
	{
		teacherTypes = Arrays.copyOf(teacherTypes, size);
		teacherContactIDs = Arrays.copyOf(teacherContactIDs, size);
		teacherIDs = Arrays.copyOf(teacherIDs, size);
		teacherAvatarURLs = Arrays.copyOf(teacherAvatarURLs, size);
		teacherNames = Arrays.copyOf(teacherNames, size);
		teacherSexs = Arrays.copyOf(teacherSexs, size);
		teacherBirthdays = Arrays.copyOf(teacherBirthdays, size);
		teacherLevels = Arrays.copyOf(teacherLevels, size);
		teacherSignatures = Arrays.copyOf(teacherSignatures, size);
		teacherAliases = Arrays.copyOf(teacherAliases, size);
		teacherAliasesPY = Arrays.copyOf(teacherAliasesPY, size);
		teacherFriendState = Arrays.copyOf(teacherFriendState, size);
		teacherPreset = Arrays.copyOf(teacherPreset, size);
		teacherVerifyText = Arrays.copyOf(teacherVerifyText, size);
		teacherPhones = Arrays.copyOf(teacherPhones, size);
		teacherVisibles = Arrays.copyOf(teacherVisibles, size);
		teacherHonorInfos = Arrays.copyOf(teacherHonorInfos, size);
		teacherClassInfos = Arrays.copyOf(teacherClassInfos, size);
	}

	/**
	 * parentStates is copied only under pv > 1.0 because it is null otherwise, and Arrays.copyOf
	 * would throw NullPointerException on it.
	 */
	private void resizeParents(int size)
	{
		parentTypes = Arrays.copyOf(parentTypes, size);
		if (pv > 1.0)
		{
			parentStates = Arrays.copyOf(parentStates, size);
		}
		parentContactIDs = Arrays.copyOf(parentContactIDs, size);
		parentIDs = Arrays.copyOf(parentIDs, size);
		parentAvatarURLs = Arrays.copyOf(parentAvatarURLs, size);
		parentNames = Arrays.copyOf(parentNames, size);
		parentSexs = Arrays.copyOf(parentSexs, size);
		parentBirthdays = Arrays.copyOf(parentBirthdays, size);
		parentLevels = Arrays.copyOf(parentLevels, size);
		parentSignatures = Arrays.copyOf(parentSignatures, size);
		parentAliases = Arrays.copyOf(parentAliases, size);
		parentAliasesPY = Arrays.copyOf(parentAliasesPY, size);
		parentFriendState = Arrays.copyOf(parentFriendState, size);
		parentPreset = Arrays.copyOf(parentPreset, size);
		parentVerifyText = Arrays.copyOf(parentVerifyText, size);
		parentPhones = Arrays.copyOf(parentPhones, size);
		childVisibles = Arrays.copyOf(childVisibles, size);
		childIDs = Arrays.copyOf(childIDs, size);
		childAvatarURLs = Arrays.copyOf(childAvatarURLs, size);
		childNames = Arrays.copyOf(childNames, size);
		childSexs = Arrays.copyOf(childSexs, size);
		childBirthdays = Arrays.copyOf(childBirthdays, size);
		childSignatures = Arrays.copyOf(childSignatures, size);
		childClassInfos = Arrays.copyOf(childClassInfos, size);
		parentIsChargeSign = Arrays.copyOf(parentIsChargeSign, size);
	}

	/**
	 * Keeps the public account arrays at one common length as entries beyond the current capacity
	 * arrive.
	 */
	private void resizePubAccounts(int size)
	{
		pubAccountTypes = Arrays.copyOf(pubAccountTypes, size);
		pubAccountContactIDs = Arrays.copyOf(pubAccountContactIDs, size);
		pubAccountIDs = Arrays.copyOf(pubAccountIDs, size);
		pubAccountAvatarURLs = Arrays.copyOf(pubAccountAvatarURLs, size);
		pubAccountNames = Arrays.copyOf(pubAccountNames, size);
		pubAccountNamesPY = Arrays.copyOf(pubAccountNamesPY, size);
		pubAccountSignatures = Arrays.copyOf(pubAccountSignatures, size);
		pubAccountVisibles = Arrays.copyOf(pubAccountVisibles, size);
		pubAccountPreset = Arrays.copyOf(pubAccountPreset, size);
	}

	/**
	 * The outgoing body is two bytes: synType as one byte and bPush as one boolean byte; none of
	 * the contact arrays are sent.
	 */
	@Override
	protected void writeBody(DataOutputStream os) throws IOException
	{
		os.writeByte(synType);
		os.writeBoolean(bPush); // 是否是服务器推送的通讯录数据
	}
}
