/* Stand-in for the Fyber ads SDK (not served): answers of a virtual currency query. */
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public interface VirtualCurrencyCallback {

	void onRequestError(RequestError requestError);

	void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse);

	void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse);
}
