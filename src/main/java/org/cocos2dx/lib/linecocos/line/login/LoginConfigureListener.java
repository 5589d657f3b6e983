package org.cocos2dx.lib.linecocos.line.login;

/**
 * Told when a login or logout ends. status: 0 done (success true = logged in, false = logged out),
 * -1 error, -2 cancelled, -3 unauthorized. loginType: 0 guest, 1 LINE, 2 Facebook.
 */
public interface LoginConfigureListener {
	void onLoginAsyncComplete(int status, String errMsg, int loginType, boolean success, String accessToken);
}
