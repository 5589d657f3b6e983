package org.cocos2dx.lib.linecocos.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Collections;

import host.Device;
import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.cocos2dx.model.HttpRequestModel;
import org.cocos2dx.lib.linecocos.cocos2dx.model.UserData;
import org.cocos2dx.lib.linecocos.http.HttpManager;
import org.cocos2dx.lib.linecocos.http.listener.HttpListener;
import org.cocos2dx.lib.linecocos.http.model.HttpResultModel;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestBase;
import testing.ShadowAppToCocos2dx;

public class PurchaseTest extends AppTestBase {

	private static final String RUBY_10 = "{\"productId\":\"ruby_10\",\"currency\":\"USD\",\"price\":\"0.99\",\"location\":\"shop\",\"version\":\"1\",\"eventNo\":\"0\"}";
	private Device d;

	@Before
	public void launch() throws Exception {
		d = Device.launch();
	}

	/** Guest sign-up through the terms screen, as the engine does it. */
	private void login() throws Exception {
		LoginCocos2dxToApp.CALLER_LOGIN_GUEST("l1", "{}");
		d.run(200);
		assertTrue(d.tap("termsOfUse_allow"));
		assertTrue(answer("l1").contains("\"resCode\":200"));
	}

	@After
	public void reset() {
		ReflectionHelpers.setStaticField(BillingManagerGooglePlugin.class, "sPaidForTest", false);
	}

	private String answer(String key) throws Exception {
		return ShadowAppToCocos2dx.await(d, key);
	}

	@Test
	public void buyIsReservedThenLeftUnpaidByTheStore() throws Exception {
		login();
		PurchaseCocos2dxToApp.purchase("b1", RUBY_10);
		String unpaid = answer("b1");
		assertTrue(unpaid, unpaid.contains("\"result\":false") && unpaid.contains("UNPAID") && unpaid.contains("\"errorCode\":7"));

		ReflectionHelpers.setStaticField(BillingManagerGooglePlugin.class, "sPaidForTest", true);
		PurchaseCocos2dxToApp.purchase("b2", RUBY_10);
		assertTrue(answer("b2"), answer("b2").matches("\\{\"result\":true,\"data\":\"ORD\\d+\"}"));

		PurchaseCocos2dxToApp.purchase("b3", "{\"productId\":");
		assertTrue(answer("b3").startsWith("{\"result\":false,\"error\":\"purchase json error"));
		UserData.getInstance().init(null, null, false, null, null);
		PurchaseCocos2dxToApp.purchase("b4", RUBY_10);
		assertEquals("{\"result\":false,\"error\":\"purchase userId is empty\",\"errorCode\":499}", answer("b4"));
	}

	@Test
	public void reservationRefusedOrServerDownEndsThePurchase() throws Exception {
		UserData.getInstance().init("M1", "1", true, "ac", "GUEST");
		ReflectionHelpers.setStaticField(BillingManagerGooglePlugin.class, "sPaidForTest", true);
		PurchaseCocos2dxToApp.purchase("r1", RUBY_10.replace("ruby_10", "ruby_999"));
		assertTrue(answer("r1"), answer("r1").contains("could not be completed") && answer("r1").endsWith("\"errorCode\":1}"));
		networkOff();
		PurchaseCocos2dxToApp.purchase("r2", RUBY_10);
		assertTrue(answer("r2"), answer("r2").contains("server did not answer") && answer("r2").endsWith("\"errorCode\":92}"));
	}

	@Test
	public void storeDetailsBalanceAndItemList() throws Exception {
		PurchaseCocos2dxToApp.getItemListStore("s1", "[\"ruby_10\",\"ruby_0\"]");
		assertTrue(answer("s1"), answer("s1").contains("\"productId\":\"ruby_10\"") && !answer("s1").contains("ruby_0\""));
		PurchaseCocos2dxToApp.getItemListStore("s2", "ruby_10");
		assertTrue(answer("s2").startsWith("{\"result\":false"));

		PurchaseCocos2dxToApp.getItemList("i1", "{}");
		assertTrue(answer("i1"), answer("i1").contains("\"items\":[{\"productId\":\"ruby_10\""));
		PurchaseCocos2dxToApp.getBalance("g1", "{}");
		assertTrue(answer("g1"), answer("g1").endsWith("\"errorCode\":401}"));
		login();
		PurchaseCocos2dxToApp.getBalance("g2", "{}");
		assertEquals("{\"result\":true,\"data\":{\"result\":{\"balance\":0}}}", answer("g2"));
	}

	@Test
	public void httpManagerBuildsRequestsAndKeepsOnlyGoodAnswers() throws Exception {
		HttpRequestModel model = new HttpRequestModel();
		model.setUrl(HostUrl.getBillingListUrl());
		model.setParams(Collections.<String, Object>singletonMap("marketLocale", "K R&" + System.nanoTime()));
		model.setTimeout(1500L);
		model.setUseServer(true);
		LCPrefUtil.getInstance().putString("_LB2_AC_KEY", "session1");
		HttpRequestBase get = HttpManager.getInstance().createRequest(model);
		assertTrue(get.getURI().toString(), get.getURI().toString().startsWith(HostUrl.getBillingListUrl() + "?marketLocale=K+R%26"));
		assertEquals("LB2_AC=session1", get.getFirstHeader("Cookie").getValue());
		assertEquals(1500, HttpConnectionParams.getSoTimeout(get.getParams()));
		model.setMethodType(1);
		model.setUseServer(false);
		HttpRequestBase post = HttpManager.getInstance().createRequest(model);
		assertNull(post.getFirstHeader("Cookie"));
		assertTrue(EntityUtils.toString(((HttpPost) post).getEntity()).startsWith("marketLocale=K+R%26"));

		model.setUrl(HostUrl.getBillingBalance());
		model.setMethodType(0);
		model.setUseCache(true);
		model.setUseServer(true);
		LCPrefUtil.getInstance().putString("_LB2_AC_KEY", "");
		assertEquals(401, load(model).getResCode());
		LCPrefUtil.getInstance().putString("_LB2_AC_KEY", "session1");
		assertEquals("{\"result\":{\"balance\":0}}", load(model).getResponseToString());
		networkOff();
		assertEquals("{\"result\":{\"balance\":0}}", load(model).getResponseToString());
	}

	private static void networkOff() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private HttpResultModel load(HttpRequestModel model) throws Exception {
		final Object[] out = new Object[1];
		HttpManager.getInstance().execute(model, new HttpListener() {
			@Override
			public void onHttpLoadSuccess(HttpResultModel result) {
				out[0] = result;
			}

			@Override
			public void onHttpLoadFailure(Exception e) {
				out[0] = e;
			}
		});
		for (int i = 0; i < 300 && out[0] == null; i++) {
			d.run(20);
		}
		assertFalse(String.valueOf(out[0]), out[0] instanceof Exception);
		return (HttpResultModel) out[0];
	}
}
