/*
 * Stand-in for the push service client (not served): it issues this device's registration token
 * (kept on the device until unregistered) and answers register/unregister as broadcasts to the
 * app's push receiver (manifest actions below, category = the app package). Messages arrive as
 * ACTION_RECEIVE broadcasts with EXTRA_MESSAGE (the host's device sends them).
 */
package jp.naver.android.npush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class NPush {

	public static final String ACTION_REGISTRATION = "jp.naver.android.npush.intent.REGISTRATION";
	public static final String ACTION_UNREGISTRATION = "jp.naver.android.npush.intent.UNREGISTRATION";
	public static final String ACTION_RECEIVE = "jp.naver.android.npush.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_MESSAGE = "message";

	private static final String KEY_TOKEN = "token";

	/** Issues (or reuses) the token and answers with a registration broadcast. */
	public static void register(Context context) {
		SharedPreferences sp = prefs(context);
		String token = sp.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			sp.edit().putString(KEY_TOKEN, token).commit();
		}
		send(context, ACTION_REGISTRATION, EXTRA_REGISTRATION_ID, token);
	}

	/** Drops the token and answers with an unregistration broadcast carrying it. */
	public static void unregister(Context context) {
		SharedPreferences sp = prefs(context);
		String token = sp.getString(KEY_TOKEN, null);
		sp.edit().remove(KEY_TOKEN).commit();
		send(context, ACTION_UNREGISTRATION, EXTRA_REGISTRATION_ID, token);
	}

	private static void send(Context context, String action, String key, String value) {
		Intent i = new Intent(action);
		i.addCategory(context.getPackageName());
		i.setPackage(context.getPackageName());
		i.putExtra(key, value);
		context.sendBroadcast(i);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("npush_service", Context.MODE_PRIVATE);
	}
}
