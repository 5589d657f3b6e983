/*
 * Builds one notification per push id. Its text comes from the bundle's content, and the push data
 * (the given JSON, or a small one rebuilt from the bundle) travels in the tap intent to
 * PushLauncherActivity. The same id serves as both the notification id and the PendingIntent
 * request code, so a push with an existing id replaces the old notification and its tap data.
 */
package org.cocos2dx.lib.linecocos.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.linecorp.LGBB2.R;

import org.cocos2dx.lib.linecocos.push.PushLauncherActivity;

/**
 * Posts a push as a system notification; tapping it opens PushLauncherActivity with the push data.
 */
public class SystemNotificationManager {

	private static final String CHANNEL_ID = "push";

	/** params (may be null) is the push's JSON; without it the bundle's content and type are used. */
	public static void attatchNotification(Context context, Bundle bundle, JsonObject params) {
		String content = bundle.getString("content");
		// getInt gives 0 when the bundle has no id, so all such pushes share one notification.
		int id = bundle.getInt("id");
		JsonObject data = params;
		if (data == null) {
			data = new JsonObject();
			data.addProperty("content", content);
			data.addProperty("type", bundle.getString("type"));
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android 8.0 and later need a channel; creating one that already exists does nothing new,
		// so it is created on every call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		PendingIntent pi = PendingIntent.getActivity(context, id,
				PushLauncherActivity.makeStartIntent(context, data.toString()), PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(R.drawable.ic_push)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(content)
				.setAutoCancel(true)
				.setContentIntent(pi);
		nm.notify(id, builder.build());
	}

	private SystemNotificationManager() {}
}
