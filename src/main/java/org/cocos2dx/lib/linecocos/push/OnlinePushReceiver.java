package org.cocos2dx.lib.linecocos.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver an activity registers through PushController.addPushReceiver: a push message or the
 * device token reaches the matching method.
 */
public abstract class OnlinePushReceiver extends BroadcastReceiver {

	public abstract void onReceivePush(String pushMessage);

	public abstract void onDeviceRegistered(String registrationId);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushController.INTENT_ACTION_PUSH_RECEIVE.equals(intent.getAction())) {
			onReceivePush(intent.getStringExtra(PushController.INTENT_PARAM_PUSH_DATA));
		} else if (PushController.INTENT_ACTION_DEVICE_REGISTERED.equals(intent.getAction())) {
			onDeviceRegistered(intent.getStringExtra(PushController.INTENT_PARAM_PUSH_TOKEN));
		}
	}
}
