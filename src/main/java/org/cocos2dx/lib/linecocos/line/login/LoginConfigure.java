package org.cocos2dx.lib.linecocos.line.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.UUID;

import jp.line.android.sdk.LineSdkContext;

import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;

/**
 * Signs the user in as a guest (0), with LINE (1) or with Facebook (2) and keeps that sign-in and
 * the guest identity on the device. The game session (access key and user type) is kept by the
 * caller in LCPrefUtil; login() logs in again from it.
 */
public class LoginConfigure {

	public static final int REQUEST_CODE_FACEBOOK = 0xface;

	private static final int GUEST = 0;
	private static final int LINE = 1;
	private static final int FACEBOOK = 2;
	/** User types by login type, as the game server names them. */
	private static final String[] USER_TYPES = {"GUEST", "LINE", "FACEBOOK"};

	private final Activity mActivity;
	private final LineSdkContext mLineSdkContext;
	private final String mDefaultUserType;
	private final SharedPreferences mPref;
	private AuthAdapterCore mAuthAdapterCore;
	private LoginConfigureListener mListener;

	/** defaultUserType: the user type assumed when no session is saved. */
	public LoginConfigure(Activity activity, LineSdkContext lineSdkContext, String defaultUserType) {
		mActivity = activity;
		mLineSdkContext = lineSdkContext;
		mDefaultUserType = defaultUserType;
		mPref = activity.getSharedPreferences("login_configure", Context.MODE_PRIVATE);
	}

	/** Restores the sign-in kept on the device. */
	public void initializeLogin() {
		mAuthAdapterCore = new AuthAdapterCore();
		int type = mPref.getInt("type", -1);
		if (type >= 0) {
			mAuthAdapterCore.set(type, mPref.getString("mid", null), mPref.getString("token", null), AuthAdapterCore.STATE_AUTHORIZED);
		}
	}

	public void setLoginConfigureListener(LoginConfigureListener listener) {
		mListener = listener;
	}

	public AuthAdapterCore getAuthAdapterCore() {
		return mAuthAdapterCore;
	}

	/**
	 * Cookie login: signs in again as the saved session's user type; -3 when that sign-in is gone.
	 * False (and no callback) when no session is saved.
	 */
	public boolean login() {
		int type = Arrays.asList(USER_TYPES).indexOf(LCPrefUtil.getInstance().getString(LCPrefUtil.LB2_UT_KEY, mDefaultUserType).toUpperCase());
		if (type < 0 || LCPrefUtil.getInstance().getString(LCPrefUtil.LB2_AC_KEY, "").isEmpty()) {
			return false;
		}
		if (type == GUEST) {
			guestLogin();
		} else if (mAuthAdapterCore.loginType == type && mAuthAdapterCore.authorizationState == AuthAdapterCore.STATE_AUTHORIZED) {
			complete(0, null, type, true, mAuthAdapterCore.accessToken);
		} else {
			complete(-3, "not signed in", type, false, null);
		}
		return true;
	}

	public void logout() {
		int type = mAuthAdapterCore.loginType;
		logoutWithoutCallback();
		complete(0, null, type, false, null);
	}

	public void logoutWithoutCallback() {
		save(-1, null, null, AuthAdapterCore.STATE_UNAUTHORIZED);
	}

	/** Signs in with the guest identity of this device, made at the first guest login. */
	public void guestLogin() {
		if (!mPref.contains("guest_mid")) {
			mPref.edit().putString("guest_mid", "G" + UUID.randomUUID().toString().replace("-", ""))
					.putString("guest_token", UUID.randomUUID().toString()).commit();
		}
		signedIn(GUEST, mPref.getString("guest_mid", null), mPref.getString("guest_token", null));
	}

	public void lineLogin() {
		String token = mLineSdkContext.login();
		signedIn(LINE, mLineSdkContext.getMid(), token);
	}

	/** Asks the Facebook app to sign in; its answer comes back through onFacebookLoginResult. */
	public void facebookLogin() {
		mAuthAdapterCore.set(FACEBOOK, null, null, AuthAdapterCore.STATE_AUTHORIZING);
		Intent intent = new Intent().setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
		mActivity.startActivityForResult(intent, REQUEST_CODE_FACEBOOK);
	}

	/** RESULT_OK with an access_token signs in; a cancel is -2, anything else -1. */
	public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {
		String token = data == null ? null : data.getStringExtra("access_token");
		if (resultCode == Activity.RESULT_OK && token != null) {
			signedIn(FACEBOOK, data.getStringExtra("user_id"), token);
		} else {
			logoutWithoutCallback();
			complete(resultCode == Activity.RESULT_CANCELED ? -2 : -1, data == null ? null : data.getStringExtra("error"), FACEBOOK, false, null);
		}
	}

	private void signedIn(int type, String mid, String token) {
		save(type, mid, token, AuthAdapterCore.STATE_AUTHORIZED);
		complete(0, null, type, true, token);
	}

	private void save(int type, String mid, String token, int state) {
		mAuthAdapterCore.set(type, mid, token, state);
		mPref.edit().putInt("type", type).putString("mid", mid).putString("token", token).commit();
	}

	private void complete(int status, String errMsg, int loginType, boolean success, String accessToken) {
		if (mListener != null) {
			mListener.onLoginAsyncComplete(status, errMsg, loginType, success, accessToken);
		}
	}
}
