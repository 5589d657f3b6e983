/*
 * Reads the active network from ConnectivityManager and reports it as a type number, a type name
 * or an exception. Every method goes through getConnected, so a network that exists but is not
 * connected counts as none.
 */
package org.cocos2dx.lib.linecocos.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lib.linecocos.http.exception.NetworkDisableException;

/**
 * The device's network state.
 */
public class HttpUtils {

	/**
	 * getNetTypeValue returns this when no network is connected.
	 */
	public static final int NETWORK_NONE = -1;

	private static NetworkInfo getConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, and a network that is not
		// yet connected is treated the same way.
		return info != null && info.isConnected() ? info : null;
	}

	/** The connected network's type (ConnectivityManager.TYPE_*), or NETWORK_NONE. */
	public static int getNetTypeValue(Context context) {
		NetworkInfo info = getConnected(context);
		return info == null ? NETWORK_NONE : info.getType();
	}

	/** The connected network's type name ("WIFI", "MOBILE", ...), or "NONE". */
	public static String getNetType(Context context) {
		NetworkInfo info = getConnected(context);
		return info == null ? "NONE" : info.getTypeName();
	}

	public static void checkNetwork(Context context) throws NetworkDisableException {
		if (getConnected(context) == null) {
			// HttpLoadExecutor calls this before every request, so no connection is attempted
			// while offline.
			throw new NetworkDisableException();
		}
	}
}
