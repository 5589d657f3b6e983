/* Stand-in for the Fyber ads SDK (not served): with(appId, activity).withUserId(..).withSecurityToken(..).start()
 * keeps the session (app id, user id, security token) that the requesters answer from. */
package com.fyber;

import android.app.Activity;

public class Fyber {

	private static Fyber sCurrent;

	public final String appId;
	public final Activity activity;
	public String userId = "";
	public String securityToken = "";
	public final Settings settings = new Settings();

	private Fyber(String appId, Activity activity) {
		this.appId = appId;
		this.activity = activity;
	}

	public static Fyber with(String appId, Activity activity) {
		return new Fyber(appId, activity);
	}

	/** The session of the last start(), or null before any start. */
	public static Fyber current() {
		return sCurrent;
	}

	public Fyber withUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public Fyber withSecurityToken(String securityToken) {
		this.securityToken = securityToken;
		return this;
	}

	public Settings start() {
		sCurrent = this;
		return settings;
	}

	/** Whether the SDK itself tells the user (a toast) when a video completes or a reward arrives. */
	public static class Settings {
		public boolean notifyOnCompletion = true;
		public boolean notifyOnReward = true;

		public Settings notifyUserOnCompletion(boolean notify) {
			notifyOnCompletion = notify;
			return this;
		}

		public Settings notifyUserOnReward(boolean notify) {
			notifyOnReward = notify;
			return this;
		}
	}
}
