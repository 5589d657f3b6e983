/*
 * Turns a JSON request from the game into an AlarmManager alarm keyed by the push id, and cancels
 * an alarm by the same id. Both paths build the same receiver intent, so the PendingIntent each
 * one gets matches the other; the receiver then forwards the fired intent to PushController.
 */
package org.cocos2dx.lib.linecocos.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * Local reminders with AlarmManager. Parameter of reserveLocalPush:
 * {"id":1, "type":"daily", "content":"text", "delay":3600} (delay in seconds from now);
 * cancelLocalPush takes {"id":1}. When due, LocalPushReceiver hands the alarm's intent, carrying
 * the content and type in PushController.LOCAL_PUSH_BUNDLE, to PushController.
 */
public class LocalPushManager {

	/**
	 * Returns false and logs when the JSON cannot be parsed or lacks any of id, type, content or
	 * delay; nothing is scheduled then.
	 */
	public static boolean reserveLocalPush(Context context, String json) {
		try {
			JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
			int id = obj.get("id").getAsInt();
			String type = obj.get("type").getAsString();
			Bundle bundle = new Bundle();
			bundle.putInt("id", id);
			bundle.putString("type", type);
			bundle.putString("content", obj.get("content").getAsString());
			Intent intent = makeIntent(context);
			intent.putExtra(PushController.INTENT_PARAM_LOCAL_PUSH_TYPE, type);
			intent.putExtra(PushController.LOCAL_PUSH_BUNDLE, bundle);
			// The elapsed-realtime clock ignores wall-clock changes and keeps counting during
			// sleep; for example, delay 3600 gives now plus 3,600,000 ms.
			long when = SystemClock.elapsedRealtime() + obj.get("delay").getAsLong() * 1000L;
			// The id is the request code, so reserving the same id again updates the extras of the
			// existing PendingIntent, and set() replaces that earlier alarm instead of adding a
			// second one.
			PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			getAlarmManager(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, pi);
			return true;
		} catch (Exception e) {
			LogObjects.PUSH_LOG.error("reserveLocalPush failed : " + json, e);
			return false;
		}
	}

	public static void cancelLocalPush(Context context, String json) {
		try {
			int id = new JsonParser().parse(json).getAsJsonObject().get("id").getAsInt();
			// Rebuilt with the same request code, action and component so it equals the scheduled
			// PendingIntent; extras play no part in that match.
			PendingIntent pi = PendingIntent.getBroadcast(context, id, makeIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
			getAlarmManager(context).cancel(pi);
			// Also cancels the PendingIntent itself, so a later getBroadcast with this id creates
			// a fresh one.
			pi.cancel();
		} catch (Exception e) {
			LogObjects.PUSH_LOG.error("cancelLocalPush failed : " + json, e);
		}
	}

	private static Intent makeIntent(Context context) {
		Intent intent = new Intent(context, LocalPushReceiver.class);
		intent.setAction(PushController.INTENT_ACTION_PUSH_RECEIVE_LOCAL);
		return intent;
	}

	private static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/** The alarm's receiver (declared in the manifest). */
	public static class LocalPushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushController.broadcastPushMessageToListeners(context, intent);
		}
	}

	private LocalPushManager() {}
}
