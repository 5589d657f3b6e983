/* Stand-in for the in-app billing library's Google store settings (not served). */
package jp.naver.common.android.billing.google;

public class GoogleConfig {
	public static int requestCodePurchase = 10001;
}
