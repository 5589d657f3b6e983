/*
 * Drives the purchase, store-list, item-list and balance calls that the engine makes into the app,
 * and reads the JSON answers the app sends back to the engine under each call's key. Every test
 * starts from a freshly launched device talking to the in-memory game server. A guest is signed in
 * through the terms screen when the server needs a session. An always-paying store plugin is
 * swapped in when a payment must go through, and the network is cut to reach the failure answers.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import host.Device;
import jp.naver.common.android.billing.BillingResult;
import jp.naver.common.android.billing.PG;
import jp.naver.common.android.billing.PurchaseInfo;
import jp.naver.common.android.billing.ReservationResult;
import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;

import org.cocos2dx.lib.linecocos.cocos2dx.model.UserData;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestBase;
import testing.ShadowAppToCocos2dx;

public class PurchaseTest extends AppTestBase {

	/**
	 * Valid purchase JSON for a 0.99 USD product from the shop; the other tests derive different
	 * products from it by replacing the id.
	 */
	private static final String RUBY_10 = "{\"productId\":\"ruby_10\",\"currency\":\"USD\",\"price\":\"0.99\",\"location\":\"shop\",\"version\":\"1\",\"eventNo\":\"0\"}";
	private Device d;

	@Before
	public void launch() throws Exception {
		// A new launch per test also brings the network back to Wi-Fi after networkOff.
		d = Device.launch();
	}

	/** Guest sign-up through the terms screen, as the engine does it. */
	private void login() throws Exception {
		LoginCocos2dxToApp.CALLER_LOGIN_GUEST("l1", "{}");
		// Gives the terms screen time to appear before its allow button is tapped by its id name.
		d.run(200);
		assertTrue(d.tap("termsOfUse_allow"));
		assertTrue(answer("l1").contains("\"resCode\":200"));
	}

	/** A store that takes every payment, in place of the store stand-in, which never does. */
	private static void paidStore() {
		PG.GOOGLE.setPlugin(new BillingManagerGooglePlugin() {
			@Override
			public BillingResult pay(PurchaseInfo info, ReservationResult reservation) {
				BillingResult paid = new BillingResult();
				paid.result = true;
				return paid;
			}
		});
	}

	private String answer(String key) throws Exception {
		// Polls the device in 20 ms steps, up to 300 steps, and returns null if no answer came.
		return ShadowAppToCocos2dx.await(d, key);
	}

	@Test
	public void buyIsReservedThenLeftUnpaidByTheStore() throws Exception {
		login();
		PurchaseCocos2dxToApp.purchase("b1", RUBY_10);
		String unpaid = answer("b1");
		assertTrue(unpaid, unpaid.contains("\"result\":false") && unpaid.contains("UNPAID") && unpaid.contains("\"errorCode\":7"));

		paidStore();
		PurchaseCocos2dxToApp.purchase("b2", RUBY_10);
		// The second answer("b2") returns at once because the first one already waited; the order
		// id is "ORD" followed by the server's running order count.
		assertTrue(answer("b2"), answer("b2").matches("\\{\"result\":true,\"data\":\"ORD\\d+\"}"));

		// Truncated JSON is rejected with a json error.
		PurchaseCocos2dxToApp.purchase("b3", "{\"productId\":");
		assertTrue(answer("b3").startsWith("{\"result\":false,\"error\":\"purchase json error"));
		// Clearing the user leaves the product JSON valid, so only the user-id check can fail.
		UserData.getInstance().init(null, null, false, null, null);
		PurchaseCocos2dxToApp.purchase("b4", RUBY_10);
		assertEquals("{\"result\":false,\"error\":\"purchase userId is empty\",\"errorCode\":499}", answer("b4"));
	}

	@Test
	public void reservationRefusedOrServerDownEndsThePurchase() throws Exception {
		// Sets a user directly, without signing in, so the server holds no session for it.
		UserData.getInstance().init("M1", "1", true, "ac", "GUEST");
		paidStore();
		PurchaseCocos2dxToApp.purchase("r1", RUBY_10.replace("ruby_10", "ruby_999"));
		assertTrue(answer("r1"), answer("r1").contains("could not be completed") && answer("r1").endsWith("\"errorCode\":1}"));
		networkOff();
		PurchaseCocos2dxToApp.purchase("r2", RUBY_10);
		assertTrue(answer("r2"), answer("r2").contains("server did not answer") && answer("r2").endsWith("\"errorCode\":92}"));
	}

	@Test
	public void storeDetailsBalanceAndItemList() throws Exception {
		// Only ids the store knows come back, so ruby_0 is dropped.
		PurchaseCocos2dxToApp.getItemListStore("s1", "[\"ruby_10\",\"ruby_0\"]");
		assertTrue(answer("s1"), answer("s1").contains("\"productId\":\"ruby_10\"") && !answer("s1").contains("ruby_0\""));
		// A bare id instead of a JSON array gives a failed answer.
		PurchaseCocos2dxToApp.getItemListStore("s2", "ruby_10");
		assertTrue(answer("s2").startsWith("{\"result\":false"));

		PurchaseCocos2dxToApp.getItemList("i1", "{}");
		assertTrue(answer("i1"), answer("i1").contains("\"items\":[{\"productId\":\"ruby_10\""));
		PurchaseCocos2dxToApp.getBalance("g1", "{}");
		// No guest has signed in yet, so no LB2_AC cookie reaches the server and it answers 401.
		assertTrue(answer("g1"), answer("g1").endsWith("\"errorCode\":401}"));
		login();
		PurchaseCocos2dxToApp.getBalance("g2", "{}");
		// The server's own result object arrives wrapped under data. The balance is 0 because
		// nothing confirms an order.
		assertEquals("{\"result\":true,\"data\":{\"result\":{\"balance\":0}}}", answer("g2"));
		networkOff();
		PurchaseCocos2dxToApp.getBalance("g3", "{}");
		assertTrue(answer("g3"), answer("g3").contains("NetworkDisableException"));
	}

	private static void networkOff() {
		// Clearing the active network makes the device look offline until the next launch sets
		// Wi-Fi again.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
