/* Stand-in for the Fyber ads SDK (not served): an error answer of the virtual currency server. */
package com.fyber.currency;

public class VirtualCurrencyErrorResponse {

	private final String mErrorCode;
	private final String mErrorMessage;

	public VirtualCurrencyErrorResponse(String errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
