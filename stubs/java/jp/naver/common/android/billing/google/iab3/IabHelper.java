/* Stand-in for the in-app billing library's Google store helper (not served): its setup callback. */
package jp.naver.common.android.billing.google.iab3;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}
}
