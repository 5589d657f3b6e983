/* Stand-in for the in-app billing library (not served): its debug switch, which turns on its log. */
package jp.naver.common.android.billing;

public class BillingConfig {

	static boolean sDebug;

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}
}
