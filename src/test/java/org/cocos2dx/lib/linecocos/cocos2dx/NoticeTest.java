/*
 * Exercises the notice and board calls of LANCocos2dxToApp: notice lists and popups, polling,
 * board lists and counts, the board screen, and the rules of setNotiValues, each answered to the
 * engine under its key. answer() idles the main looper first, so answers posted there are in
 * before they are read. The phase is a static setting of LineNoticeConfig that tests change, so it
 * is set back to REAL after each test.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linecorp.LGBB2.LineBubble2;
import com.linecorp.LGBB2.lan.LANBaseActivity;

import host.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.naver.common.android.notice.LineNoticeConfig;
import jp.naver.common.android.notice.model.LineNoticePhase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testing.AppTestBase;
import testing.ShadowAppToCocos2dx;

public class NoticeTest extends AppTestBase {

	private static JsonObject answer(String key) {
		shadowOf(Looper.getMainLooper()).idle();
		return (JsonObject) new JsonParser().parse(ShadowAppToCocos2dx.last(key));
	}

	/**
	 * Returns the string error of the answer; it throws if the answer has no error.
	 */
	private static String error(String key) {
		return answer(key).get("error").getAsString();
	}

	/** The types of the notices answered to a notice list request with that option. */
	private static List<String> types(String option) {
		// option is text added after the method field, e.g. ,"noticeOption":[4,5]; an empty string
		// asks with no option.
		LANCocos2dxToApp.notice("t", "{\"method\":\"LAN_NOTI_METHOD_NOTI_LIST\"" + option + "}");
		List<String> types = new ArrayList<String>();
		for (JsonElement n : answer("t").getAsJsonObject("data").getAsJsonArray("notifications"))
			types.add(n.getAsJsonObject().get("type").getAsString());
		return types;
	}

	@After
	public void realPhase() {
		LineNoticeConfig.setPhase(LineNoticePhase.REAL);
	}

	@Test
	public void noticesShowDialogBannerAndLinksAndDontShowAgainHidesOne() throws Exception {
		Device d = Device.launch();
		d.tap("OK");
		d.grant();
		// The phase release maps to REAL, and user u1001 is answered as being on the white list.
		LANCocos2dxToApp.setNotiValues("v", "{\"phase\":\"release\",\"userId\":\"u1001\"}");
		LANCocos2dxToApp.notice("n1", "{\"method\":\"LAN_NOTI_METHOD_SHOWNOTI\",\"noticeOption\":[4,5]}");
		d.run(100);
		JsonObject data = answer("n1").getAsJsonObject("data");
		assertTrue(data.get("isWhiteListUser").getAsBoolean());
		assertEquals(2, data.getAsJsonArray("notifications").size());
		assertTrue(d.screen(), d.screen().contains("Pop bubbles for double coins all week."));

		// Open on the dialog reports an app link in a toast and leaves the banner visible. Tapping
		// the banner opens its link and hides it.
		d.tap("Open");
		assertEquals("onReceiveAppLink", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, LineBubble2.banner.getVisibility());
		d.tap("Spring event - Double coins all week!");
		assertEquals("lgbb2://event/spring", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, LineBubble2.banner.getVisibility());

		// Marking notice 104 as don't-show drops it from later lists, leaving only the banner.
		LANCocos2dxToApp.notice("n2", "{\"method\":\"LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION\",\"id\":104,\"readResult\":\"kNoticeReadResultDontShow\"}");
		assertTrue(answer("n2").get("result").getAsBoolean());
		assertEquals(Arrays.asList("banner"), types(",\"noticeOption\":[4,5]"));

		// With interval 1.9, the update notice is on screen after 1100 ms of running, and polling
		// is stopped afterwards.
		LANCocos2dxToApp.notice("n3", "{\"method\":\"LAN_NOTI_METHOD_NOTI_POLLING\",\"isStart\":true,\"interval\":1.9}");
		d.run(1100);
		assertTrue(d.screen(), d.screen().contains("Please update to play on."));
		LANCocos2dxToApp.notice("n4", "{\"method\":\"LAN_NOTI_METHOD_NOTI_POLLING\",\"isStart\":false}");
		assertTrue(answer("n4").get("result").getAsBoolean());

		LANCocos2dxToApp.appInfo("a", "{}");
		// appInfo answers the latest version, 1.2.0.
		assertEquals("1.2.0", answer("a").getAsJsonObject("data").get("latestVersion").getAsString());
	}

	@Test
	public void boardListsReadsCountsAndOpensScreenThatKeepsPhaseAndUser() throws Exception {
		Device d = Device.launch();
		// Reading document 1 of the event board takes its new count from 1 to 0, and an unknown id
		// answers a NoticeException.
		LANCocos2dxToApp.board("b1", "{\"method\":\"LAN_BOARD_METHOD_LIST\",\"boardCategory\":\"event\"}");
		assertEquals("Coin week", answer("b1").getAsJsonObject("data").getAsJsonArray("documents").get(0).getAsJsonObject().get("title").getAsString());
		LANCocos2dxToApp.board("b2", "{\"method\":\"LAN_BOARD_METHOD_NEW_COUNT\",\"boardCategory\":\"event\"}");
		assertEquals(1, answer("b2").get("data").getAsInt());
		LANCocos2dxToApp.board("b3", "{\"method\":\"LAN_BOARD_METHOD_DETAIL_CONTENT_DATA\",\"boardCategory\":\"event\",\"documentId\":\"1\"}");
		assertEquals("Log in every day for a coin gift.", answer("b3").getAsJsonObject("data").get("content").getAsString());
		LANCocos2dxToApp.board("b2", "{\"method\":\"LAN_BOARD_METHOD_NEW_COUNT\",\"boardCategory\":\"event\"}");
		assertEquals(0, answer("b2").get("data").getAsInt());
		LANCocos2dxToApp.board("b4", "{\"method\":\"LAN_BOARD_METHOD_DETAIL_CONTENT_DATA\",\"boardCategory\":\"event\",\"documentId\":\"9\"}");
		assertEquals("NoticeException: no document event/9", error("b4"));

		// SHOW_MODAL opens LANBaseActivity with the title, a close button and the notice titles.
		// navi_closed closes it, tells the engine under LanWebViewClosed, and returns to the game.
		LANCocos2dxToApp.board("b5", "{\"method\":\"LAN_BOARD_METHOD_SHOW_MODAL\",\"boardCategory\":\"notice\",\"boardTitle\":\"News\"}");
		d.run(100);
		assertEquals(LANBaseActivity.class, d.front().getClass());
		assertTrue(d.screen(), d.screen().contains("[News, [Close], [N] Stage 120 fixed, [N] Spring event"));
		d.tap("navi_closed");
		assertEquals("Noti from native : LanWebView has closed!", ShadowAppToCocos2dx.last("LanWebViewClosed"));
		assertEquals(LineBubble2.class, d.front().getClass());

		// The phase and user set before the state is saved come back when the screen is rebuilt
		// from that state, even though other values were set in between.
		LANCocos2dxToApp.setNotiValues("v", "{\"phase\":\"beta\",\"userId\":\"u2002\"}");
		Intent intent = new Intent().putExtra("category", "notice");
		Bundle saved = new Bundle();
		Robolectric.buildActivity(LANBaseActivity.class, intent).setup().saveInstanceState(saved);
		LANCocos2dxToApp.setNotiValues("v", "{\"phase\":\"alpha\",\"userId\":\"u3003\"}");
		ActivityController<LANBaseActivity> again = Robolectric.buildActivity(LANBaseActivity.class, intent).setup(saved);
		assertEquals(LineNoticePhase.BETA, LineNoticeConfig.getPhase());
		assertEquals("u2002", LineNoticeConfig.getUserId());
		again.destroy();
	}

	@Test
	public void noticeOptionPicksTypesByCode() {
		// Codes 0, 2 and 7 give forceupdate and then update. An unknown code gives nothing, no
		// option gives at least these five types, and a code that is not a number is a JSON error.
		assertEquals(Arrays.asList("forceupdate", "update"), types(",\"noticeOption\":[0,2,7]"));
		assertEquals(Arrays.asList(), types(",\"noticeOption\":[99]"));
		assertTrue(types("").containsAll(Arrays.asList("forceupdate", "maintenance", "update", "system", "banner")));
		LANCocos2dxToApp.notice("e", "{\"method\":\"LAN_NOTI_METHOD_NOTI_LIST\",\"noticeOption\":[\"x\"]}");
		assertTrue(error("e").startsWith("json get exception"));
	}

	@Test
	public void setNotiValuesRules() {
		// release maps to REAL, an empty phase to ALPHA, and an unknown name such as gamma to
		// REAL.
		String[][] phases = { { "alpha", "ALPHA" }, { "", "ALPHA" }, { "release", "REAL" }, { "beta", "BETA" }, { "gamma", "REAL" } };
		for (String[] p : phases) {
			LANCocos2dxToApp.setNotiValues("v", "{\"phase\":\"" + p[0] + "\"}");
			assertEquals(p[0], p[1], LineNoticeConfig.getPhase().name());
		}
		// The timeout is given in seconds as a trimmed string, so " 20 " becomes 20000 ms; "15.5"
		// is not taken and leaves 10000.
		String[][] timeouts = { { "\" 20 \"", "20000" }, { "\"15.5\"", "10000" } };
		for (String[] t : timeouts) {
			LANCocos2dxToApp.setNotiValues("v", "{\"timeout\":" + t[0] + "}");
			assertEquals(Integer.parseInt(t[1]), (int) ReflectionHelpers.getStaticField(LineNoticeConfig.class, "connectionTimeout"));
		}
		// Extras values are stored as strings, so the number 2 becomes "2".
		LANCocos2dxToApp.setNotiValues("v", "{\"extras\":{\"a\":\"1\",\"b\":2}}");
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("a", "1");
		extras.put("b", "2");
		assertEquals(extras, ReflectionHelpers.getStaticField(LineNoticeConfig.class, "extras"));
		// Cleared so the count shows a single answer: an extras value that is not an object fails
		// the call once, with a JSON error.
		ShadowAppToCocos2dx.clear();
		LANCocos2dxToApp.setNotiValues("v", "{\"countryCode\":\"JP\",\"extras\":\"x\"}");
		assertEquals(1, ShadowAppToCocos2dx.calls.size());
		assertTrue(error("v").startsWith("json get exception"));
	}

	@Test
	public void errorsOfNoticesAndRequests() throws Exception {
		// In BETA the error joins both failures, app info and board. In ALPHA with useRemote
		// false, there is no server for the phase.
		LineNoticeConfig.setPhase(LineNoticePhase.BETA);
		LANCocos2dxToApp.notice("s", "{\"method\":\"LAN_NOTI_METHOD_SHOWNOTI\"}");
		assertEquals("NoticeException: no app info NoticeException: no board ", error("s"));
		LineNoticeConfig.setPhase(LineNoticePhase.ALPHA);
		LANCocos2dxToApp.notice("s", "{\"method\":\"LAN_NOTI_METHOD_SHOWNOTI\",\"useRemote\":false}");
		assertEquals("NoticeException: no notice server for phase ALPHA", error("s"));

		// Unknown methods answer no method, while a board list without a category and an unknown
		// readResult answer their own errors.
		LANCocos2dxToApp.notice("e1", "{\"method\":\"FOO\"}");
		assertEquals("no method : FOO", error("e1"));
		LANCocos2dxToApp.board("e2", "{\"method\":\"BAR\"}");
		assertEquals("no method : BAR", error("e2"));
		LANCocos2dxToApp.board("e3", "{\"method\":\"LAN_BOARD_METHOD_LIST\"}");
		assertTrue(error("e3").startsWith("json get exception"));
		LANCocos2dxToApp.notice("e4", "{\"method\":\"LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION\",\"id\":1,\"readResult\":\"never\"}");
		assertEquals("Unknown LAN_NOTI_METHOD_READ_RESULT", error("e4"));

		LineNoticeConfig.setPhase(LineNoticePhase.REAL);
		Device d = Device.launch();
		// An Android popup with an empty url shows its title and content with an OK button, and OK
		// ends the app.
		LANCocos2dxToApp.notice("p", "{\"method\":\"LAN_NOTI_METHOD_POPUP_ANDROID\",\"title\":\"Bye\",\"content\":\"Service ended\",\"url\":\"\"}");
		d.run(100);
		assertTrue(d.screen(), d.screen().contains("Bye, Service ended, OK]"));
		d.tap("OK");
		assertTrue(d.isEnded());
	}
}
