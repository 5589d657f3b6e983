/*
 * Stand-in for the in-app billing library's Google store plugin (not served). There is no store on
 * this machine: the products it lists are read from billing/products.json on the class path, and
 * every payment answers UNPAID.
 */
package jp.naver.common.android.billing.google;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import jp.naver.common.android.billing.BillingError;
import jp.naver.common.android.billing.BillingResult;
import jp.naver.common.android.billing.PG;
import jp.naver.common.android.billing.PurchaseInfo;
import jp.naver.common.android.billing.ReservationResult;
import jp.naver.common.android.billing.google.iab3.IabHelper;
import jp.naver.common.android.billing.google.iab3.IabResult;
import jp.naver.common.android.billing.google.iab3.SkuDetailResult;

public class BillingManagerGooglePlugin implements PG.StorePlugin {

	public static final int UNPAID = 7;
	private boolean mSetUp;

	public static BillingManagerGooglePlugin create() {
		BillingManagerGooglePlugin plugin = new BillingManagerGooglePlugin();
		PG.GOOGLE.setPlugin(plugin);
		return plugin;
	}

	public void setupIAB(Context context, IabHelper.OnIabSetupFinishedListener listener) {
		mSetUp = true;
		listener.onIabSetupFinished(new IabResult(0));
	}

	public void disposeIab() {
		mSetUp = false;
	}

	public SkuDetailResult getSkuDetails(ArrayList<String> skuList) {
		if (!mSetUp) {
			return new SkuDetailResult(6, "IAB helper is not set up.", null);
		}
		JsonArray details = new JsonArray();
		try (Reader reader = new InputStreamReader(getClass().getResourceAsStream("/billing/products.json"), "UTF-8")) {
			for (JsonElement product : JsonParser.parseReader(reader).getAsJsonArray()) {
				if (skuList.contains(product.getAsJsonObject().get("productId").getAsString())) {
					details.add(product);
				}
			}
		} catch (Exception e) {
			return new SkuDetailResult(6, "store product list unreadable: " + e, null);
		}
		return new SkuDetailResult(0, "OK", details);
	}

	/** No store screen is ever opened here, so no result belongs to a purchase: false. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public BillingResult pay(PurchaseInfo info, ReservationResult reservation) {
		BillingResult result = new BillingResult();
		if (!mSetUp) {
			result.error = new BillingError(6, "IAB helper is not set up.");
		} else {
			result.error = new BillingError(UNPAID, "UNPAID: the store did not take the payment for order " + reservation.nhnOrderId);
		}
		return result;
	}
}
