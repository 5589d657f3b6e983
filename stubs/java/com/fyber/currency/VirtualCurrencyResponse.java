/* Stand-in for the Fyber ads SDK (not served): a virtual currency server answer (coins earned since the last query). */
package com.fyber.currency;

public class VirtualCurrencyResponse {

	private final String mCurrencyId;
	private final String mCurrencyName;
	private final double mDeltaOfCoins;
	private final String mLatestTransactionId;

	public VirtualCurrencyResponse(String currencyId, String currencyName, double deltaOfCoins, String latestTransactionId) {
		mCurrencyId = currencyId;
		mCurrencyName = currencyName;
		mDeltaOfCoins = deltaOfCoins;
		mLatestTransactionId = latestTransactionId;
	}

	public String getCurrencyId() {
		return mCurrencyId;
	}

	public String getCurrencyName() {
		return mCurrencyName;
	}

	public double getDeltaOfCoins() {
		return mDeltaOfCoins;
	}

	public String getLatestTransactionId() {
		return mLatestTransactionId;
	}
}
