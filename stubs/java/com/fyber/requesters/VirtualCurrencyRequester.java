/* Stand-in for the Fyber ads SDK (not served): the virtual currency server, kept in memory. Each rewarded
 * video watched credits its coins to the session's app and user; a query answers the coins earned
 * since the last query, and needs the session's security token to sign it. */
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fyber.Fyber;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

import java.util.HashMap;
import java.util.Map;

public class VirtualCurrencyRequester {

	/** app id/user id -> {coins earned, coins reported, transactions} */
	private static final Map<String, long[]> sLedger = new HashMap<String, long[]>();

	private final VirtualCurrencyCallback mCallback;

	private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
		mCallback = callback;
	}

	public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
		return new VirtualCurrencyRequester(callback);
	}

	static void credit(Fyber session, long coins) {
		long[] account = account(session);
		account[0] += coins;
		account[2]++;
	}

	private static long[] account(Fyber session) {
		String user = session.appId + "/" + session.userId;
		if (!sLedger.containsKey(user)) {
			sLedger.put(user, new long[3]);
		}
		return sLedger.get(user);
	}

	/** Answers on the main thread through the callback. */
	public void request(final Context context) {
		final Fyber session = Fyber.current();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (session == null) {
					mCallback.onRequestError(new RequestError("The SDK was not started"));
				} else if (session.securityToken == null || session.securityToken.trim().isEmpty()) {
					mCallback.onError(new VirtualCurrencyErrorResponse("INVALID_SECURITY_TOKEN", "No security token to sign the query"));
				} else {
					long[] account = account(session);
					long delta = account[0] - account[1];
					account[1] = account[0];
					mCallback.onSuccess(new VirtualCurrencyResponse("coins", "Coins", delta, "tx-" + account[2]));
					if (session.settings.notifyOnReward && delta > 0) {
						Toast.makeText(context, "You earned " + delta + " Coins", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
}
