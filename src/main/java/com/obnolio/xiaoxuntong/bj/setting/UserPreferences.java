/*
 * In-memory singleton for the phone number, login flag, session token and last sync time. Nothing
 * here touches the database, so the values start as null, false and zero and last only as long as
 * the process.
 */
package com.obnolio.xiaoxuntong.bj.setting;

public class UserPreferences {

	private static UserPreferences instance;

	private String phoneNumber;

	private boolean loggedIn;

	private String sessionToken;

	private long lastSyncTime;

	private UserPreferences() {
		super();

		phoneNumber = null;
		sessionToken = null;
		loggedIn = false;
		lastSyncTime = 0;
	}

	public static UserPreferences getInstance() {
		if (instance == null) {
			instance = new UserPreferences();
		}

		return instance;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public void setPhoneNumber(String phone) {
		this.phoneNumber = phone;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String getSessionToken() {
		return this.sessionToken;
	}

	public boolean isLoggedIn() {
		return this.loggedIn;
	}
}
