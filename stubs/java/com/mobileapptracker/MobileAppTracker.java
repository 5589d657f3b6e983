/* Stand-in for the MobileAppTracker SDK (not served): there is no tracking server, so the tracker keeps the
 * events it measured (and logs each). */
package com.mobileapptracker;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileAppTracker {

	private static MobileAppTracker sInstance;

	private final List<MATEvent> mMeasured = new ArrayList<MATEvent>();

	public static synchronized MobileAppTracker getInstance() {
		if (sInstance == null) {
			sInstance = new MobileAppTracker();
		}
		return sInstance;
	}

	public void measureEvent(MATEvent event) {
		mMeasured.add(event);
		Log.i("MobileAppTracker", "measured " + event);
	}

	public List<MATEvent> getMeasuredEvents() {
		return Collections.unmodifiableList(mMeasured);
	}
}
