/* Stand-in for the in-app billing library's Google store result (not served): response 0 = OK. */
package jp.naver.common.android.billing.google.iab3;

public class IabResult {

	private final int mResponse;

	public IabResult(int response) {
		mResponse = response;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}
}
