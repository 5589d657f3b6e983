/* Stand-in for the Fyber ads SDK (not served): answers of an ad request. */
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback {

	void onRequestError(RequestError requestError);

	/** The intent starts the ad; its activity result tells how the video ended: RESULT_OK watched to the end,
	 * RESULT_CANCELED closed early, any other code an error. */
	void onAdAvailable(Intent intent);

	void onAdNotAvailable(AdFormat adFormat);
}
