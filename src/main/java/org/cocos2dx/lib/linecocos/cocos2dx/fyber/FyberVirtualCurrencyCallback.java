/*
 * Relays virtual currency results from the Fyber SDK to the game side, for the requester that
 * FyberCocos2dxToApp attaches to each rewarded video request. All three outcomes post to the fixed
 * NOTI_FYBER_REWARDED_VCS_RESULT name with 2 as the last argument, never a request key. Errors
 * carry errorCode and message; success carries the transaction ID, the currency ID and name, and
 * the coin delta.
 */
package org.cocos2dx.lib.linecocos.cocos2dx.fyber;

import android.util.Log;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.google.gson.JsonObject;

import org.cocos2dx.lib.linecocos.cocos2dx.AppToCocos2dx;
import org.cocos2dx.lib.linecocos.cocos2dx.NativeJsonResponseGenerator;

public class FyberVirtualCurrencyCallback implements VirtualCurrencyCallback {

	private final String TAG = VirtualCurrencyCallback.class.getSimpleName();

	private final String NOTI_FYBER_REWARDED_VCS_RESULT	= "NOTI_FYBER_REWARDED_VCS_RESULT";

	@Override
	public void onRequestError(RequestError requestError) {
		Log.d(TAG, "request error: " + requestError.getDescription());

		JsonObject nativeResultJsonObj = new JsonObject();
		nativeResultJsonObj.addProperty( "errorCode", 0 );
		// The description goes under message here, while FyberRequestCallback uses description.
		// errorCode is always 0 in this method.
		nativeResultJsonObj.addProperty( "message", requestError.getDescription() );
		AppToCocos2dx.nativeResponse(NOTI_FYBER_REWARDED_VCS_RESULT, NativeJsonResponseGenerator.getErrorJsonString(nativeResultJsonObj), 2);
	}

	@Override
	public void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse) {
		Log.d(TAG, "Virtual Currency Server error received - " + virtualCurrencyErrorResponse.getErrorMessage());

		String errorCode = virtualCurrencyErrorResponse.getErrorCode();
		String errorMessage = virtualCurrencyErrorResponse.getErrorMessage();

		JsonObject nativeResultJsonObj = new JsonObject();
		// The server's error code is passed as a string, so errorCode here is a JSON string while
		// onRequestError sends the number 0.
		nativeResultJsonObj.addProperty( "errorCode", errorCode );
		nativeResultJsonObj.addProperty( "message", errorMessage );
		AppToCocos2dx.nativeResponse(NOTI_FYBER_REWARDED_VCS_RESULT, NativeJsonResponseGenerator.getErrorJsonString(nativeResultJsonObj), 2);
	}

	@Override
	public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {

		String currencyId =  virtualCurrencyResponse.getCurrencyId();
		String currencyName = virtualCurrencyResponse.getCurrencyName();
		double deltaOfCoins = virtualCurrencyResponse.getDeltaOfCoins();
		String tid = virtualCurrencyResponse.getLatestTransactionId();

		JsonObject nativeResultJsonObj = new JsonObject();
		nativeResultJsonObj.addProperty( "latestTransactionId", tid );
		nativeResultJsonObj.addProperty( "currencyId", currencyId );
		nativeResultJsonObj.addProperty( "currencyName", currencyName );
		// deltaOfCoins goes out as a JSON number from the double, for example 10.0 when ten coins
		// were credited.
		nativeResultJsonObj.addProperty( "deltaOfCoins", deltaOfCoins );
		AppToCocos2dx.nativeResponse(NOTI_FYBER_REWARDED_VCS_RESULT, NativeJsonResponseGenerator.getSuccessJsonString(nativeResultJsonObj), 2);

	}
}
