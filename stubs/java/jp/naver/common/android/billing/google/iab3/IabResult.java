/* Stand-in for the in-app billing library's Google store result (not served): response 0 = OK. */
package jp.naver.common.android.billing.google.iab3;

public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	@Override
	public String toString() {
		return mMessage + " (response " + mResponse + ")";
	}
}
