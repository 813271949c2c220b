package com.obnolio.xiaoxuntong.bj.forum;

/**
 * The person whose personal forum page (screen 71) is shown next: id, name and avatar, and where
 * the page returns to (status 1: screen 12, 2: the contact detail 7).
 */
public class ClassGroupSelection {
	private static ClassGroupSelection instance;

	private long id;
	private String name;
	private String avatarUrl;
	private int status;

	public static ClassGroupSelection getInstance() {
		if (instance == null) {
			instance = new ClassGroupSelection();
		}
		return instance;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
