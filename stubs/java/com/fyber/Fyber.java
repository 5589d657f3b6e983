/* Stand-in for the Fyber ads SDK (not served): with(appId, activity).withUserId(..).withSecurityToken(..).start()
 * keeps the session (app id, user id, security token) that the requesters answer from. */
package com.fyber;

import android.app.Activity;

public class Fyber {

	private static Fyber sCurrent;

	public final String appId;
	public String userId = "";
	public String securityToken = "";
	public final Settings settings = new Settings();

	private Fyber(String appId) {
		this.appId = appId;
	}

	public static Fyber with(String appId, Activity activity) {
		return new Fyber(appId);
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

	/** Whether the SDK itself tells the user (a toast) when a reward arrives; the stand-in shows no
	 * completion message, so that switch changes nothing. */
	public static class Settings {
		public boolean notifyOnReward = true;

		public Settings notifyUserOnCompletion(boolean notify) {
			return this;
		}

		public Settings notifyUserOnReward(boolean notify) {
			notifyOnReward = notify;
			return this;
		}
	}
}
