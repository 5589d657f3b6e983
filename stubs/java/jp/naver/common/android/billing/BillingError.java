/* Stand-in for the in-app billing library (not served): why a purchase did not end paid. */
package jp.naver.common.android.billing;

public class BillingError {
	public int status;
	public String statusMessage;

	public BillingError(int status, String statusMessage) {
		this.status = status;
		this.statusMessage = statusMessage;
	}
}
