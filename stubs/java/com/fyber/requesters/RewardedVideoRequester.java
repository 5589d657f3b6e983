/* Stand-in for the Fyber ads SDK (not served): asks for a rewarded video for the started session. No session
 * (or no app id) is a request error; each app/user gets at most MAX_VIDEOS_PER_DAY videos a day, after which
 * there is no fill; otherwise the ad's intent is handed out (started for result by the app). The ad's player,
 * outside the app, reports how the video ended to the ResultReceiver under "report": only a video watched
 * to the end (RESULT_OK) credits its reward and queries the attached currency requester, if any. Answers come
 * on the main thread. */
package com.fyber.requesters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.utils.FyberLogger;

import java.util.HashMap;
import java.util.Map;

public class RewardedVideoRequester {

	public static final String ACTION_REWARDED_VIDEO = "com.fyber.ads.REWARDED_VIDEO";
	public static final int MAX_VIDEOS_PER_DAY = 3;
	public static final long COINS_PER_VIDEO = 10;

	/** app id/user id/day -> videos handed out */
	private static final Map<String, Integer> sShown = new HashMap<String, Integer>();

	private final RequestCallback mCallback;
	private VirtualCurrencyRequester mCurrencyRequester;

	private RewardedVideoRequester(RequestCallback callback) {
		mCallback = callback;
	}

	public static RewardedVideoRequester create(RequestCallback callback) {
		return new RewardedVideoRequester(callback);
	}

	public RewardedVideoRequester withVirtualCurrencyRequester(VirtualCurrencyRequester requester) {
		mCurrencyRequester = requester;
		return this;
	}

	public void request(final Context context) {
		final Fyber session = Fyber.current();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				answer(context, session);
			}
		});
	}

	private void answer(final Context context, final Fyber session) {
		if (session == null || session.appId == null || session.appId.trim().isEmpty()) {
			mCallback.onRequestError(new RequestError("The SDK was not started with an app id"));
			return;
		}
		String day = session.appId + "/" + session.userId + "/" + System.currentTimeMillis() / 86400000L;
		int shown = sShown.containsKey(day) ? sShown.get(day) : 0;
		FyberLogger.d("RewardedVideoRequester", "videos shown today: " + shown);
		if (shown >= MAX_VIDEOS_PER_DAY) {
			mCallback.onAdNotAvailable(AdFormat.REWARDED_VIDEO);
			return;
		}
		sShown.put(day, shown + 1);
		mCallback.onAdAvailable(new Intent(ACTION_REWARDED_VIDEO).putExtra("report", new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle data) {
				if (resultCode == Activity.RESULT_OK) {
					VirtualCurrencyRequester.credit(session, COINS_PER_VIDEO);
					if (mCurrencyRequester != null) {
						mCurrencyRequester.request(context);
					}
				}
			}
		}));
	}
}
