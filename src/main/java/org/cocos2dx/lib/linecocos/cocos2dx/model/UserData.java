/*
 * One shared holder of the signed-in user's ids and token. init() replaces all five values under
 * the instance lock, and getUid() reads under the same lock, so it never sees a uid while an
 * update is in progress.
 */
package org.cocos2dx.lib.linecocos.cocos2dx.model;

/**
 * The logged-in user, as the game server's login answer names it.
 */
public class UserData {

	private static final UserData instance = new UserData();

	private String mid;
	private String uid;
	private boolean isGuest;
	private String accessToken;
	private String userType;

	public static UserData getInstance() {
		return instance;
	}

	public synchronized void init(String mid, String uid, boolean isGuest, String accessToken, String userType) {
		this.mid = mid;
		this.uid = uid;
		this.isGuest = isGuest;
		this.accessToken = accessToken;
		this.userType = userType;
	}

	public synchronized String getUid() {
		// This is null until init() has run.
		return uid;
	}
}
