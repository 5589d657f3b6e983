/*
 * Receives the Fyber SDK's answer to a rewarded video request and relays it to the game side.
 * Request errors, no fill and ad availability are answered under mRequestKey with an error or
 * success JSON, and an available ad is then started with request code 2020. The ad's activity
 * result comes back through FyberCocos2dxToApp.onRewardedVideoResult into the engagement methods,
 * which post NOTI_FYBER_REWARDED_VIDEO_PLAY_RESULT instead.
 */
package org.cocos2dx.lib.linecocos.cocos2dx.fyber;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.google.gson.JsonObject;
import com.nhncorp.nelo2.android.NeloLog;

import org.cocos2dx.lib.linecocos.cocos2dx.AppToCocos2dx;
import org.cocos2dx.lib.linecocos.cocos2dx.NativeJsonResponseGenerator;

public class FyberRequestCallback implements RequestCallback {

	private final String TAG = FyberRequestCallback.class.getSimpleName();

	// result string
	private final String NOTI_FYBER_REWARDED_VIDEO_PLAY_RESULT	= "NOTI_FYBER_REWARDED_VIDEO_PLAY_RESULT";
	private final String RESULT_TYPE_WATCHED	= "watched";
	private final String RESULT_TYPE_ABORT		= "abort";
	private final String RESULT_TYPE_ERROR		= "error";

	/**
	 * Static, so each new instance replaces the activity for all instances. That activity launches
	 * the ad intent in onAdAvailable.
	 */
	private static Activity mActivity;
	private Intent mResultIntent = null;
	/**
	 * Must be set before each request, because every request-scoped response below uses it.
	 */
	private String mRequestKey = "";

	public FyberRequestCallback( Activity pActivity ) {
		mActivity = pActivity;
	}

	public void setRequestKey( final String key ) {
		mRequestKey = key;
	}

	@Override
	public void onRequestError(RequestError requestError) {

		Log.d(TAG,
			  "Something went wrong with the request: "
						 + requestError.getDescription());

		// NeLO 로깅
		NeloLog.info("FyberHelper","onRequestError" + requestError.getDescription(),"FyberHelper.onRequestError()");

		JsonObject nativeResultJsonObj = new JsonObject();
		nativeResultJsonObj.addProperty( "errorCode", 0 );
		nativeResultJsonObj.addProperty( "description", requestError.getDescription() );

		AppToCocos2dx.nativeResponse(mRequestKey, NativeJsonResponseGenerator.getErrorJsonString(nativeResultJsonObj), 0);

	}

	@Override
	public void onAdAvailable(Intent intent) {
		// handle positive response when there's an ad ready to be shown

		Log.d(TAG, "Ad is available");

		try {
			mResultIntent = intent;
			if (mResultIntent != null) {
				// Success is reported before the launch. If startActivityForResult throws, the
				// catch also sends an error under the same key.
				AppToCocos2dx.nativeResponse(mRequestKey, NativeJsonResponseGenerator.getSuccessJsonString(), 0);
				// The intent is immediately used to launch the ad.
				mActivity.startActivityForResult(intent, 2020);
			} else {
				// 실패
				JsonObject nativeResultJsonObj = new JsonObject();
				nativeResultJsonObj.addProperty( "errorCode", 0 );
				nativeResultJsonObj.addProperty( "description", "" );

				AppToCocos2dx.nativeResponse(mRequestKey, NativeJsonResponseGenerator.getErrorJsonString(nativeResultJsonObj), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 실패
			JsonObject nativeResultJsonObj = new JsonObject();
			nativeResultJsonObj.addProperty( "errorCode", 0 );
			nativeResultJsonObj.addProperty( "description", "" );

			AppToCocos2dx.nativeResponse(mRequestKey, NativeJsonResponseGenerator.getErrorJsonString(nativeResultJsonObj), 0);
		}
	}

	@Override
	public void onAdNotAvailable(AdFormat adFormat) {
		// This means there is no ad (no fill) to be shown
		Log.d(TAG, "No ad available");

		JsonObject nativeResultJsonObj = new JsonObject();
		// 2002 marks no fill and tells it apart from the other failures in this class, which all
		// send errorCode 0.
		nativeResultJsonObj.addProperty("errorCode", 2002);
		nativeResultJsonObj.addProperty("description", "");

		AppToCocos2dx.nativeResponse(mRequestKey, NativeJsonResponseGenerator.getErrorJsonString(nativeResultJsonObj), 0);
	}

	/**
	 * Called through FyberCocos2dxToApp.onRewardedVideoResult. The three engagement methods post a
	 * fixed notification name with a plain result string rather than JSON, and none of them uses
	 * mRequestKey.
	 */
	public void onEngagementResultSuccess() {
		AppToCocos2dx.nativeResponse(NOTI_FYBER_REWARDED_VIDEO_PLAY_RESULT, RESULT_TYPE_WATCHED, 2);
	}

	/**
	 * adSource is only logged. It holds the result-code text built by the caller.
	 */
	public void onEngagementResultAborted(String adSource){
		Log.d(TAG, "onEngagementResultFail :" + adSource );
		AppToCocos2dx.nativeResponse(NOTI_FYBER_REWARDED_VIDEO_PLAY_RESULT, RESULT_TYPE_ABORT, 2);
	}

	public void onEngagementResultError(String adSource){
		Log.d(TAG, "onEngagementResultFail :" + adSource );
		AppToCocos2dx.nativeResponse(NOTI_FYBER_REWARDED_VIDEO_PLAY_RESULT, RESULT_TYPE_ERROR, 2);
	}
}
