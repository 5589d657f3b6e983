package org.cocos2dx.lib.linecocos.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands every broadcast it is registered for (the screen being unlocked) to its listener.
 */
public class ScreenReceiver extends BroadcastReceiver {

	public interface ScreenListener {
		void onScreen();
	}

	private final ScreenListener mListener;

	public ScreenReceiver(ScreenListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mListener.onScreen();
	}
}
