package org.cocos2dx.lib.linecocos.line.login;

/**
 * The sign-in of the current login: its type, user id (MID), access token and authorization state.
 */
public class AuthAdapterCore {

	public static final int STATE_UNAUTHORIZED = 0;
	public static final int STATE_AUTHORIZING = 1;
	public static final int STATE_AUTHORIZED = 2;

	int loginType = -1;
	String mid;
	String accessToken;
	int authorizationState = STATE_UNAUTHORIZED;

	void set(int loginType, String mid, String accessToken, int authorizationState) {
		this.loginType = loginType;
		this.mid = mid;
		this.accessToken = accessToken;
		this.authorizationState = authorizationState;
	}

	public String getMID() {
		return mid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public int getAuthorizationState() {
		return authorizationState;
	}
}
