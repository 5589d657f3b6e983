/* Stand-in for the Fyber ads SDK (not served): video precaching; the stand-in downloads nothing, so there is nothing to pause. */
package com.fyber.cache;

import android.content.Context;

public class CacheManager {

	public static void pauseDownloads(Context context) {
	}
}
