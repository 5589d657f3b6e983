/*
 * Stand-in for the LINE SDK's sign-in (not served): there is no LINE app on this device, so the
 * LINE account of the device signs in at once. Its id and access token are made at the first
 * sign-in and kept for the process.
 */
package jp.line.android.sdk;

import java.util.UUID;

public class LineSdkContext {

	private String mid;
	private String accessToken;

	/** Signs the LINE account in and returns its access token. */
	public synchronized String login() {
		if (accessToken == null) {
			mid = "U" + UUID.randomUUID().toString().replace("-", "");
			accessToken = UUID.randomUUID().toString();
		}
		return accessToken;
	}

	/** The LINE user id, null before the first sign-in. */
	public synchronized String getMid() {
		return mid;
	}
}
