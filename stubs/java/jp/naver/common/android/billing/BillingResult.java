/* Stand-in for the in-app billing library (not served): the end of a purchase. */
package jp.naver.common.android.billing;

public class BillingResult {
	public boolean result;
	public BillingError error;
}
