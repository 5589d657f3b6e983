/* Stand-in for the in-app billing library (not served): spaces the billing API calls at least MIN_INTERVAL_MS apart. */
package jp.naver.common.android.billing.api.util;

import android.os.SystemClock;

public class HttpUtil {

	static final long MIN_INTERVAL_MS = 200;
	private static long sLastCall;

	public static synchronized void checkApiDelay() {
		long wait = sLastCall + MIN_INTERVAL_MS - SystemClock.uptimeMillis();
		if (wait > 0) {
			SystemClock.sleep(wait);
		}
		sLastCall = SystemClock.uptimeMillis();
	}
}
