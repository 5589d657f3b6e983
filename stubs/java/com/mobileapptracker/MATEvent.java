/* Stand-in for the MobileAppTracker SDK (not served): an event to measure, with its optional revenue and currency. */
package com.mobileapptracker;

public class MATEvent {

	private final String mEventName;
	private Double mRevenue;
	private String mCurrencyCode;

	public MATEvent(String eventName) {
		mEventName = eventName;
	}

	public MATEvent withRevenue(double revenue) {
		mRevenue = revenue;
		return this;
	}

	public MATEvent withCurrencyCode(String currencyCode) {
		mCurrencyCode = currencyCode;
		return this;
	}

	@Override
	public String toString() {
		return mEventName + (mRevenue != null ? " revenue=" + mRevenue : "") + (mCurrencyCode != null ? " currency=" + mCurrencyCode : "");
	}
}
