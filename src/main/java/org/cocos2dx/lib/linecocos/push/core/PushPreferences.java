/*
 * Stores the push registration flag and the device token in a private SharedPreferences file, read
 * again on every call. Writes use commit(), which blocks the caller until the file is written.
 */
package org.cocos2dx.lib.linecocos.push.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPreferences {
	private static final String PREF_NNI_PUSH = "pref_nni_push";
	/**
	 * Changing this string would stop reading values already stored under it.
	 */
	private static final String KEY_REGISTERED_TO_C2DM = "key_registered_to_nni";
	private static final String KEY_DEVICE_TOKEN = "key_nni_device_token";

	public static void setRegisteredToNNI(Context context, boolean isRegistered) {
		SharedPreferences.Editor ed = getEditor(context);
		ed.putBoolean(KEY_REGISTERED_TO_C2DM, isRegistered);
		ed.commit();
	}

	/** 디바이스를 NNI에 등록했는지를 리턴 */
	public static boolean hasRegisteredToNNI(Context context) {
		SharedPreferences sp = getSp(context);
		// Defaults to false when never set.
		return sp.getBoolean(KEY_REGISTERED_TO_C2DM, false);
	}

	/** Device token을 저장한다. */
	public static void setDeviceToken(Context context, String deviceToken) {
		SharedPreferences.Editor ed = getEditor(context);
		ed.putString(KEY_DEVICE_TOKEN, deviceToken);
		ed.commit();
	}

	/** Device token을 반환 */
	public static String getDeviceToken(Context context) {
		SharedPreferences sp = getSp(context);
		// Returns null when no token has been stored.
		return sp.getString(KEY_DEVICE_TOKEN, null);
	}

	private PushPreferences() {}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getSp(context).edit();
	}

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(PREF_NNI_PUSH, Context.MODE_PRIVATE);
	}
}
