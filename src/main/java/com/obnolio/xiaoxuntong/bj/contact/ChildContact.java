/*
 * A contact seen from the child side, with kind 2. Its user name and avatar getters are
 * overridden, so callers of the Contact getters get the child's name and the parent's avatar.
 */
package com.obnolio.xiaoxuntong.bj.contact;

import java.util.Date;
import java.util.Vector;

public class ChildContact extends Contact {
	long childUserId;

	String childName;

	String relation;

	String extraInfo;

	String parentAvatarUrl;
	
	byte relationType;
	
	boolean primary;
	
	public String[] options = null;							
	public Date[] dates = null;							
	public int count = 0;

	public Vector<String> tags = new Vector<String>();
	
	public ChildContact() {
		super((byte) 2);
	}

	/**
	 * Returns childName rather than the inherited userName field, so ParentContact's copy of this
	 * value is the child's name.
	 */
	@Override
	public String getUserName() {
		return childName;
	}

	/**
	 * Returns parentAvatarUrl; the avatarUrl field inherited from Contact is read by getAvatarPath
	 * instead.
	 */
	@Override
	public String getAvatarUrl() {
		return this.parentAvatarUrl;
	}

	public void setChildName(String value) {
		this.childName = value;
	}

	public void setParentAvatarUrl(String parentAvatarUrl) {
		this.parentAvatarUrl = parentAvatarUrl;
	}
	
	/**
	 * The child's own avatar (getAvatarUrl gives the parent's).
	 */
	public String getAvatarPath() {
		return avatarUrl;
	}

	public String getRelation() {
		return relation;
	}
	
	public long getChildUserId() {
		return childUserId;
	}
	
	public String getExtraInfo() {
		return extraInfo;
	}
	
	
}
