/* Stand-in for the in-app billing library (not served): receives the end of a purchase. */
package jp.naver.common.android.billing;

public interface BillingListener {
	void onPurchaseResult(BillingResult billingResult);
}
