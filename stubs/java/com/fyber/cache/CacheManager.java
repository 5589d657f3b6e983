/* Stand-in for the Fyber ads SDK (not served): video precaching; the stand-in downloads nothing, it keeps the paused state. */
package com.fyber.cache;

import android.content.Context;

public class CacheManager {

	public static boolean sPaused;

	public static void pauseDownloads(Context context) {
		sPaused = true;
	}
}
