/* Stand-in for the Growthy analytics SDK (not served): one manager, for no user or for the user it was last
 * asked for. Tracked events wait until their flush; a flush, start and stop send to the collector, which
 * here is the log. */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GrowthyManager {

	public enum LoginType {
		GUEST_LOGIN, LINE_LOGIN
	}

	private static GrowthyManager sInstance;

	private final String mUser;
	private final List<String> mSequentialEvents = new ArrayList<String>();
	private final List<String> mCustomEvents = new ArrayList<String>();

	private GrowthyManager(String user) {
		mUser = user;
	}

	public static synchronized GrowthyManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GrowthyManager("-");
		}
		return sInstance;
	}

	public static synchronized GrowthyManager getInstance(Context context, String userId, LoginType loginType) {
		String user = userId + "/" + loginType;
		if (sInstance == null || !sInstance.mUser.equals(user)) {
			sInstance = new GrowthyManager(user);
		}
		return sInstance;
	}

	public void start() {
		send(Collections.singletonList("start"));
	}

	public void stop() {
		send(Collections.singletonList("stop"));
	}

	public synchronized void trackSequentialEvent(String key, String value, Map<String, String> params) {
		mSequentialEvents.add("sequential " + key + "=" + value + " " + params);
	}

	public synchronized void flushSequentialEvents() {
		send(mSequentialEvents);
		mSequentialEvents.clear();
	}

	public synchronized void trackCustomEvent(String key, String value) {
		mCustomEvents.add("custom " + key + "=" + value);
	}

	public synchronized void flushCustomEvents() {
		send(mCustomEvents);
		mCustomEvents.clear();
	}

	private void send(List<String> events) {
		for (String event : events) {
			Log.i("Growthy", mUser + " " + event);
		}
	}
}
