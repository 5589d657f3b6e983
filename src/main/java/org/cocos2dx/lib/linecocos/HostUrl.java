/*
 * Gives the game's server addresses and Nelo settings, read from string and integer resources
 * through the application context. Most addresses are the server_base_url resource followed by a
 * fixed path. LineCocosApplication.onCreate must have run first, because getContext() is null
 * until then.
 */
package org.cocos2dx.lib.linecocos;

import com.linecorp.LGBB2.R;

/**
 * Every server address of the game, built from the server base URL setting.
 */
public class HostUrl {

	private static String get(int id) {
		return LineCocosApplication.getContext().getString(id);
	}

	private static String base(String path) {
		return get(R.string.server_base_url) + path;
	}

	public static String getCookieUrl() {
		return base("/");
	}

	public static String getTermsUrl() {
		return base("/terms");
	}

	public static String getNeloAppId() {
		return get(R.string.nelo_app_id);
	}

	public static String getNeloServerUrl() {
		return get(R.string.nelo_server_url);
	}

	public static int getNeloNdkServerPort() {
		return LineCocosApplication.getContext().getResources().getInteger(R.integer.nelo_ndk_server_port);
	}

	public static String getBillingListUrl() {
		return base("/billing/items");
	}

	public static String getBillingChargeUrl() {
		return base("/billing/reserve");
	}

	public static String getBillingBalance() {
		return base("/billing/balance");
	}

	public static String getGuestAuthUrl() {
		return base("/auth/guest/signup");
	}

	public static String getGuestCookieLoginUrl() {
		return base("/auth/guest/login");
	}

	public static String getLineAuthUrl() {
		return base("/auth/line/signup");
	}

	public static String getLineCookieLoginUrl() {
		return base("/auth/line/login");
	}

	public static String getFacebookAuthUrl() {
		return base("/auth/facebook/signup");
	}

	public static String getFacebookCookieLoginUrl() {
		return base("/auth/facebook/login");
	}

	public static String getPushRegisterUrl() {
		return base("/push/register");
	}
}
