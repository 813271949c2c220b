/*
 * Base contact record that subclasses fill directly through package-private fields and expose
 * through getters that some subclasses override. The constructor takes a kind byte from each
 * subclass: 2 for ChildContact, 4 for DefaultContact, 1 for NameList, -1 for ParentContact, and
 * any value for ProtocolContact. Every contact starts with sequence 1 unless a subclass changes
 * it.
 */
package com.obnolio.xiaoxuntong.bj.contact;

public class Contact extends BaseItem {
	byte kind;

	long contactId;

	long userId;

	byte status;

	byte friendState;

	int sortOrder;

	/**
	 * Defaults to 4 and has no setter here, so every contact reports 4 unless a subclass in this
	 * package assigns it.
	 */
	byte type = 4;

	String name;
	String displayName;
	String userName;
	/**
	 * Starts as an empty string rather than null, so reading it before setPinyin yields "".
	 */
	String pinyin = "";
	String phone;
	String role;
	String avatarUrl;
	String note;
	String tag;
	
	/**
	 * True until a setter or a protocol copy changes it.
	 */
	boolean friendCheckFlag = true;

	public Contact(byte kind) {
		this.kind = kind;
		setSequence(1);
	}

	/**
	 * Public and mutable; nothing in this class reads it.
	 */
	public int position=0;

	boolean selected;

	public void setFriendState(byte friendState) {
		this.friendState = friendState;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setFriendCheckFlag(boolean flag) {
		this.friendCheckFlag = flag;
	}

	public String getName() {
		return name;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setPinyin(String value) {
		pinyin = value;
	}

	public byte getFriendState() {
		return friendState;
	}

	public void setRole(String value) {
		role = value;
	}

	public long getUserId() {
		return userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getContactId()
	{
		return contactId;
	}
	
	public String getPhone()
	{
		return phone;
	}
	
	public String getPinyin() {
		return pinyin;
	}

	public String getRole() {
		return role;
	}
	
	public String getTag() {
		return tag;
	}

	public byte getType() {
		return type;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean getFriendCheckFlag() {
		return friendCheckFlag;
	}
}
