/*
 * Stand-in for the LINE SDK's context holder (not served): one sign-in context for the process.
 */
package jp.line.android.sdk;

public class LineSdkContextManager {

	private static LineSdkContext sdkContext;

	public static synchronized LineSdkContext getSdkContext() {
		if (sdkContext == null) {
			sdkContext = new LineSdkContext();
		}
		return sdkContext;
	}
}
