/*
 * Replacement for the NAVER Android commons library's HTTP helper (not served): builds the app's
 * User-Agent once (app id, app version, OS and device) and keeps it.
 */
package jp.naver.android.commons.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class HttpClientHelper {

	private static String sUserAgent = null;

	public static synchronized String getCachedUserAgent(Context context, String appId) {
		if (sUserAgent == null) {
			String version = "";
			try {
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			sUserAgent = appId + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
		}
		return sUserAgent;
	}
}
