/*
 * Stand-in for the in-app billing library (not served): purchaseItem asks the registered shop
 * server to reserve the order, then hands it to the store plugin of the payment gateway, whose
 * answer (unpaid, see BillingManagerGooglePlugin) ends the purchase. Runs on the calling thread.
 */
package jp.naver.common.android.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class InAppBilling {

	private static final String TAG = "InAppBilling";
	private static final Map<String, BillingShopApiHandler> sShops = new HashMap<String, BillingShopApiHandler>();
	private static Context sContext;
	private static String sFailLogUrl;

	public static void initBilling(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void setShopServer(String shopName, BillingShopApiHandler handler) {
		sShops.put(shopName, handler);
	}

	/** Failed purchases are logged with this address (nothing is sent from here). */
	public static void setFailLog(Context context, String url) {
		sFailLogUrl = url;
	}

	public static void onDestroyContext() {
		sContext = null;
	}

	public static void purchaseItem(Activity activity, BillingListener listener, String shopName, PurchaseInfo info) {
		BillingResult result;
		BillingShopApiHandler shop = sShops.get(shopName);
		if (sContext == null || shop == null || info.pg == null || info.pg.getPlugin() == null) {
			result = fail(99, "billing is not set up for shop " + shopName);
		} else {
			ReservationResult reservation = shop.reservePurchase(info);
			if (reservation.status != 0) {
				result = fail(reservation.status, reservation.message);
			} else {
				result = info.pg.getPlugin().pay(info, reservation);
			}
		}
		if (!result.result) {
			Log.w(TAG, "purchase failed (" + result.error.status + ") " + result.error.statusMessage + ", log: " + sFailLogUrl);
		} else if (BillingConfig.sDebug) {
			Log.d(TAG, "purchase paid: " + info);
		}
		listener.onPurchaseResult(result);
	}

	private static BillingResult fail(int status, String message) {
		BillingResult result = new BillingResult();
		result.error = new BillingError(status, message);
		return result;
	}
}
