/* Stand-in for the Fyber ads SDK (not served): why a request could not be made. */
package com.fyber.requesters;

public class RequestError {

	private final String mDescription;

	public RequestError(String description) {
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}
}
