package org.cocos2dx.lib.linecocos.push;

import android.content.Context;

import jp.naver.android.npush.NPush;

import org.cocos2dx.lib.linecocos.push.core.PushPreferences;

/**
 * Registers this device with the push service (its answer reaches NPushIntentService) and
 * unregisters it. PushPreferences tells whether it is registered.
 */
public class OfflinePushManager {

	private static final OfflinePushManager sInstance = new OfflinePushManager();

	public static OfflinePushManager getInstance() {
		return sInstance;
	}

	public void register(Context context) {
		if (!PushPreferences.hasRegisteredToNNI(context)) {
			NPush.register(context);
		}
	}

	public void unregister(Context context) {
		if (PushPreferences.hasRegisteredToNNI(context)) {
			NPush.unregister(context);
		}
	}

	private OfflinePushManager() {}
}
