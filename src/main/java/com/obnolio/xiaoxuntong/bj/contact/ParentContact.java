/*
 * Parent entry built from a ChildContact, copying the child's fields at construction time. It
 * keeps its own avatar and selection fields, which the overridden getters return instead of the
 * inherited ones. Later changes to the child are not reflected here.
 */
package com.obnolio.xiaoxuntong.bj.contact;

import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

public class ParentContact extends Contact {
	long childId;

	private List<ChildContact> children;

	private String avatarUrl2;

	private String displayTitle;

	private boolean checked = false;

	boolean selected2;

	/**
	 * The title is the child's extraInfo followed by a fixed suffix, and pinyin is the initial of
	 * that same extraInfo, so sorting by pinyin follows extraInfo.
	 */
	public ParentContact(ChildContact child) {
		super((byte) -1);
		this.childId = child.getChildUserId();
		this.displayTitle = child.getExtraInfo() + "家长";
		this.pinyin = CommonUtil2.getPinyinInitial(child.getExtraInfo());
		this.name = child.getName();
		this.role = child.getRole();
		// child.getUserName() returns the child's childName, so this contact's userName holds the
		// child's name.
		this.userName = child.getUserName();
		// child.getAvatarUrl() returns the parent avatar URL stored on the child.
		this.avatarUrl2 = child.getAvatarUrl();
		this.selected2 = child.selected;
		this.enabled = child.enabled;

		// children has no initializer, so this test always passes and each instance starts with a
		// new empty list.
		if (children == null) {
			children = new ArrayList<ChildContact>();
		}
	}

	@Override
	public String getName() {
		return name;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String getAvatarUrl() {
		return this.avatarUrl2;
	}

	@Override
	public String getRole() {
		return role;
	}

	@Override
	public boolean isSelected() {
		return selected2;
	}

	public String getDisplayTitle() {
		return displayTitle;
	}

	public List<ChildContact> getChildren() {
		return this.children;
	}

	public boolean isChecked() {
		return checked;
	}

}
