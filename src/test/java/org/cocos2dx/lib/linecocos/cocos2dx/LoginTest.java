/*
 * Runs the engine's login calls against a launched device. Each sign-up call opens a terms screen,
 * the test taps allow or cancel or goes back, and the answer the engine would get is read back as
 * JSON under the call's key. Before each test the device is launched and its first permission is
 * granted. The tests cover guest, typed and Facebook sign-ups, the saved session cookie, logout,
 * and the error codes from the server, from the Facebook app and with no network.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Device;

import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.activity.LineCocos2dxActivity;
import org.cocos2dx.lib.linecocos.http.LineCocosCookie;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTestBase;
import testing.ShadowAppToCocos2dx;

public class LoginTest extends AppTestBase {

	/**
	 * Launched anew before each test, and every helper works on it.
	 */
	private Device d;

	@Before
	public void launch() throws Exception {
		d = Device.launch();
		d.tap("OK");
		d.grant();
	}

	/** Waits for the engine's answer under key. */
	private JsonObject answer(String key) throws Exception {
		// await is given the device and waits for an answer under key; that answer must be a JSON
		// object.
		return JsonParser.parseString(ShadowAppToCocos2dx.await(d, key)).getAsJsonObject();
	}

	/** A sign-up call answered on the terms screen by tapping tap (or back when null), then its answer. */
	private JsonObject signUp(String caller, String key, String tap) throws Exception {
		terms(caller, key, tap);
		return answer(key);
	}

	private void terms(String caller, String key, String tap) throws Exception {
		// The call is found by name through reflection and invoked as a static method with an
		// empty JSON object. d.run(200) then lets the terms screen come up before it is checked.
		LoginCocos2dxToApp.class.getMethod(caller, String.class, String.class).invoke(null, key, "{}");
		d.run(200);
		assertEquals("TermsOfUseActivity", d.front().getClass().getSimpleName());
		if (tap == null) {
			d.back();
		} else {
			assertTrue(d.tap(tap));
		}
	}

	/** Facebook sign-up; the Facebook app answers resultCode with token. */
	private JsonObject facebook(String key, int resultCode, String token) throws Exception {
		terms("CALLER_LOGIN_SIGNUP_FACEBOOK", key, "termsOfUse_allow");
		// The Facebook result is delivered under request code 0xface; a null token sends an Intent
		// with no extras.
		d.result(0xface, resultCode, token == null ? new Intent() : new Intent().putExtra("access_token", token));
		return answer(key);
	}

	@Test
	public void guestSignUpCookieLoginAndLogout() throws Exception {
		JsonObject guest = signUp("CALLER_LOGIN_GUEST", "g1", "termsOfUse_allow");
		assertEquals(200, guest.get("resCode").getAsInt());
		String uid = guest.get("uid").getAsString();
		assertEquals("GUEST", guest.get("LB2_UT").getAsString());
		// The cookie string holds only the LB2_AC pair, and its value equals the session value in
		// the answer.
		assertEquals("LB2_AC=" + guest.get("LB2_AC").getAsString(), LineCocosCookie.getInstance().getCookieString());
		assertEquals(uid, ShadowAppToCocos2dx.last("nativeNeloSetUserId"));
		// The auth status is 2 once signed in and drops to 0 after logout.
		assertEquals(2, LoginCocos2dxToApp.getAuthStatus());

		LoginCocos2dxToApp.CALLER_LOGIN_COOKIE("c1", "");
		assertEquals(uid, answer("c1").get("uid").getAsString());

		LoginCocos2dxToApp.CALLER_LOGIN_LOGOUT("o1", "");
		assertEquals("{\"resCode\":200,\"result\":\"1\"}", ShadowAppToCocos2dx.last("o1"));
		assertEquals(0, LoginCocos2dxToApp.getAuthStatus());
		LoginCocos2dxToApp.CALLER_LOGIN_COOKIE("c2", "");
		// After logout a cookie login finds no session and answers resCode 9999.
		assertEquals(9999, answer("c2").get("resCode").getAsInt());
		// the guest identity stays on the device
		assertEquals(uid, signUp("CALLER_LOGIN_GUEST", "g2", "termsOfUse_allow").get("uid").getAsString());
	}

	@Test
	public void guestMovesToLineThenFacebookSignsUp() throws Exception {
		String uid = signUp("CALLER_LOGIN_GUEST", "g1", "termsOfUse_allow").get("uid").getAsString();
		JsonObject line = signUp("CALLER_LOGIN_SIGNUP", "l1", "termsOfUse_allow");
		// A CALLER_LOGIN_SIGNUP after the guest sign-up keeps the guest's uid and changes only the
		// user type.
		assertEquals(uid, line.get("uid").getAsString());
		assertEquals("LINE", line.get("LB2_UT").getAsString());
		LoginCocos2dxToApp.CALLER_LOGIN_COOKIE("c1", "");
		assertEquals(uid, answer("c1").get("uid").getAsString());

		JsonObject fb = facebook("f1", Activity.RESULT_OK, "fb-user-1");
		assertEquals("FACEBOOK", fb.get("LB2_UT").getAsString());
		// The Facebook sign-up gets a uid of its own, not the earlier one.
		assertNotEquals(uid, fb.get("uid").getAsString());
	}

	@Test
	public void termsCancelBackAndNoResultData() throws Exception {
		// Both cancel and back on the terms screen answer errorCode 20001.
		assertEquals(20001, signUp("CALLER_LOGIN_SIGNUP", "t1", "termsOfUse_cancel").get("errorCode").getAsInt());
		assertEquals(20001, signUp("CALLER_LOGIN_GUEST", "t2", null).get("errorCode").getAsInt());
		LoginCocos2dxToApp.CALLER_LOGIN_GUEST("t3", "{}");
		// A terms result of RESULT_CANCELED with no data, delivered without any tap, answers
		// 10010.
		d.result(LineCocos2dxActivity.RESULT_CODE_TERMS_OF_USE, Activity.RESULT_CANCELED, null);
		assertEquals(10010, answer("t3").get("errorCode").getAsInt());
	}

	@Test
	public void listenerStatuses() throws Exception {
		// From the Facebook app, a cancel answers 20001 and an OK without a token answers 9999.
		assertEquals(20001, facebook("f1", Activity.RESULT_CANCELED, null).get("resCode").getAsInt());
		assertEquals(9999, facebook("f2", Activity.RESULT_OK, null).get("resCode").getAsInt());
		// a LINE session whose sign-in is gone (dropped when the terms screen opened): -3
		signUp("CALLER_LOGIN_SIGNUP", "l1", "termsOfUse_allow");
		terms("CALLER_LOGIN_SIGNUP", "l2", "termsOfUse_cancel");
		LoginCocos2dxToApp.CALLER_LOGIN_COOKIE("c1", "");
		// The cookie login then answers 401 and empties the saved LB2_AC.
		assertEquals(401, answer("c1").get("resCode").getAsInt());
		assertEquals("", LCPrefUtil.getInstance().getString(LCPrefUtil.LB2_AC_KEY, ""));
	}

	@Test
	public void serverAnswers() throws Exception {
		JsonObject block = facebook("b1", Activity.RESULT_OK, "block-1");
		// A block-1 token is answered 401 with a dialog left showing. The dialog is dismissed
		// before the next sign-up.
		assertEquals(401, block.get("errorCode").getAsInt());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		JsonObject ban = facebook("b2", Activity.RESULT_OK, "ban-1");
		// A ban-1 token answers 1426 with the uid inside result, and no session is saved.
		assertEquals(1426, ban.get("errorCode").getAsInt());
		assertTrue(ban.getAsJsonObject("result").has("uid"));
		assertEquals("", LCPrefUtil.getInstance().getString(LCPrefUtil.LB2_AC_KEY, ""));
		// A code512 token passes the server's 512 through as resCode, and a page token answers
		// 9999.
		assertEquals(512, facebook("e", Activity.RESULT_OK, "code512").get("resCode").getAsInt());
		assertEquals(9999, facebook("p", Activity.RESULT_OK, "page").get("resCode").getAsInt());
		// a session the server does not know: no result, 401
		LCPrefUtil.getInstance().putString(LCPrefUtil.LB2_AC_KEY, "unknown");
		LCPrefUtil.getInstance().putString(LCPrefUtil.LB2_UT_KEY, "GUEST");
		LoginCocos2dxToApp.CALLER_LOGIN_COOKIE("c1", "");
		assertEquals(401, answer("c1").get("resCode").getAsInt());

		signUp("CALLER_LOGIN_GUEST", "g1", "termsOfUse_allow");
		// With no active network a cookie login answers 10000, even though a session exists.
		shadowOf((ConnectivityManager) LineCocosApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginCocos2dxToApp.CALLER_LOGIN_COOKIE("c2", "");
		assertEquals(10000, answer("c2").get("resCode").getAsInt());
	}
}
