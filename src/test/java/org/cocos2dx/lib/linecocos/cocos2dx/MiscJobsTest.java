/*
 * Covers engine jobs beside login on a launched device: rewarded videos and the coins they pay,
 * event tracking, the database manager, Facebook game requests, event sending, and the cheating
 * alert. Engine calls are static methods given a key and a JSON string. Their answers are read
 * back under that key from ShadowAppToCocos2dx and parsed as JsonObject, while tracking and event
 * output is read from Robolectric's log by tag. Results of the screens a job starts are fed back
 * with d.result and a request code.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linecorp.LGBB2.LineBubble2;
import com.linecorp.LGBB2.R;

import host.Device;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.linecocos.activity.modules.GrowthyModule;
import org.cocos2dx.lib.linecocos.cocos2dx.db.DBManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import testing.AppTestBase;
import testing.ShadowAppToCocos2dx;

public class MiscJobsTest extends AppTestBase {

	/**
	 * Uses the instance parse of JsonParser; the cast fails if the text is not a JSON object.
	 */
	private static JsonObject json(String s) {
		return (JsonObject) new JsonParser().parse(s);
	}

	private static JsonObject answer(String key) {
		return json(ShadowAppToCocos2dx.last(key));
	}

	@Test
	public void rewardedVideoPaysCoinsOnlyWhenWatched() throws Exception {
		Device d = Device.launch();
		// The session is started with an app, a user and a security token before any video is
		// asked for. The request is answered true once the device has run 100 ms.
		FyberCocos2dxToApp.fyberStart("f1", "{\"appId\":\"app\",\"userId\":\"watcher\",\"securityToken\":\"tok\"}");
		FyberCocos2dxToApp.requestRewardedVideo("f2", "{\"actionName\":\"stage\"}");
		d.run(100);
		assertTrue(answer("f2").get("result").getAsBoolean());
		// Video results come back under request code 2020. A cancel gives abort and pays nothing,
		// OK gives watched and 10 coins, and RESULT_FIRST_USER gives error.
		d.result(2020, Activity.RESULT_CANCELED, null);
		assertEquals("abort", ShadowAppToCocos2dx.last("NOTI_FYBER_REWARDED_VIDEO_PLAY_RESULT"));
		assertNull(ShadowAppToCocos2dx.last("NOTI_FYBER_REWARDED_VCS_RESULT"));
		FyberCocos2dxToApp.requestRewardedVideo("f3", "{\"actionName\":\"stage\"}");
		d.run(100);
		d.result(2020, Activity.RESULT_OK, null);
		assertEquals("watched", ShadowAppToCocos2dx.last("NOTI_FYBER_REWARDED_VIDEO_PLAY_RESULT"));
		assertEquals(10, answer("NOTI_FYBER_REWARDED_VCS_RESULT").getAsJsonObject("data").get("deltaOfCoins").getAsInt());
		d.result(2020, Activity.RESULT_FIRST_USER, null);
		assertEquals("error", ShadowAppToCocos2dx.last("NOTI_FYBER_REWARDED_VIDEO_PLAY_RESULT"));
	}

	@Test
	public void rewardedVideoErrorAnswers() throws Exception {
		Device d = Device.launch();
		FyberCocos2dxToApp.fyberStart("s", "{\"appId\":\"app\",\"userId\":\"capped\"}");
		// A null actionName and a missing one are answered alike, with errorCode 0 and an empty
		// description.
		FyberCocos2dxToApp.requestRewardedVideo("null", "{\"actionName\":null}");
		FyberCocos2dxToApp.requestRewardedVideo("none", "{}");
		// Of four requests made one after another, v2 is still accepted and v3 is refused with
		// errorCode 2002.
		for (int i = 0; i < 4; i++) {
			FyberCocos2dxToApp.requestRewardedVideo("v" + i, "{\"actionName\":\"a\"}");
			d.run(50);
		}
		d.result(2020, Activity.RESULT_OK, null);
		assertEquals("{\"errorCode\":0,\"description\":\"\"}", answer("null").get("error").toString());
		assertEquals(answer("null"), answer("none"));
		assertTrue(answer("v2").get("result").getAsBoolean());
		assertEquals(2002, answer("v3").getAsJsonObject("error").get("errorCode").getAsInt());
		// no security token: the currency server refuses, its code is a string
		assertEquals("INVALID_SECURITY_TOKEN", answer("NOTI_FYBER_REWARDED_VCS_RESULT").getAsJsonObject("error").get("errorCode").getAsString());

		// Restarted without an appId, the next request answers errorCode 0 with a description that
		// mentions the app id.
		FyberCocos2dxToApp.fyberStart("s", "{\"userId\":\"noapp\"}");
		FyberCocos2dxToApp.requestRewardedVideo("e", "{\"actionName\":\"a\"}");
		d.run(50);
		JsonObject error = answer("e").getAsJsonObject("error");
		assertEquals(0, error.get("errorCode").getAsInt());
		assertTrue(error.get("description").getAsString().contains("app id"));
	}

	@Test
	public void trackingEventHasOptionalFieldsAndNeedsName() throws Exception {
		Device.launch();
		MATCocos2dxToApp.measureEvent("m", "{\"eventName\":\"buy\",\"revenue\":1.5,\"currencyCode\":\"USD\"}");
		// Revenue and currency are logged only when given; a null revenue is left out of the line.
		assertEquals("measured buy revenue=1.5 currency=USD", lastLog("MobileAppTracker"));
		MATCocos2dxToApp.measureEvent("m", "{\"eventName\":\"level\",\"revenue\":null}");
		assertEquals("measured level", lastLog("MobileAppTracker"));
		// A measured event sends no answer back to the engine.
		assertNull(ShadowAppToCocos2dx.last("m"));
		int measured = ShadowLog.getLogsForTag("MobileAppTracker").size();
		// Without eventName nothing is logged, since the count stays the same, and the engine gets
		// result false.
		MATCocos2dxToApp.measureEvent("m", "{\"revenue\":2}");
		assertFalse(answer("m").get("result").getAsBoolean());
		assertEquals(measured, ShadowLog.getLogsForTag("MobileAppTracker").size());
	}

	@Test
	public void databaseExecutesSelectsAndRollsBack() throws Exception {
		Device d = Device.launch();
		DBManager db = DBManager.getInstance();
		String path = new File(d.front().getFilesDir(), "game.db").getPath();
		// Each request is a JSON object with path, key and query; at leaves the query value open
		// for each call to finish.
		String at = "{\"path\":\"" + path + "\",\"key\":\"secret\",\"query\":";
		// execute takes a list of statements and answers result true when all of them succeed.
		assertTrue(json(db.execute(at + "[\"CREATE TABLE t (id INTEGER, name TEXT)\",\"INSERT INTO t VALUES (1,'a')\",\"INSERT INTO t VALUES (2,'b')\"]}")).get("result").getAsBoolean());
		// One failing statement undoes the whole list, so row 3 is missing from the later select.
		assertFalse(json(db.execute(at + "[\"INSERT INTO t VALUES (3,'c')\",\"INSERT INTO nothing VALUES (1)\"]}")).get("result").getAsBoolean());
		assertEquals("[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"}]", json(db.select(at + "\"SELECT * FROM t\"}")).get("response").toString());
		assertFalse(json(db.select(at + "\"SELECT * FROM nothing\"}")).get("result").getAsBoolean());
		// purgeDatabase with no path answers false, while purgeAllDatabase and removeDBFile answer
		// true, and the file is gone afterwards.
		assertFalse(json(db.purgeDatabase("{}")).get("result").getAsBoolean());
		assertTrue(json(db.purgeAllDatabase()).get("result").getAsBoolean());
		assertTrue(json(db.removeDBFile("{\"path\":\"" + path + "\"}")).get("result").getAsBoolean());
		assertFalse(new File(path).exists());
	}

	@Test
	public void databaseMapsColumnTypesAndCopiesAssetsOnce() throws Exception {
		Device d = Device.launch();
		DBManager db = DBManager.getInstance();
		String at = "{\"path\":\"" + new File(d.front().getFilesDir(), "types.db").getPath() + "\",\"query\":";
		db.execute(at + "[\"CREATE TABLE m (i INTEGER, big INTEGER, f REAL, neg REAL, s TEXT, b BLOB, n TEXT)\","
				+ "\"INSERT INTO m VALUES (7, 3000000000, 1234567.891, -2.5, 'x', X'6869', NULL)\"]}");
		// Each column comes back in its stored type: 3000000000 stays an exact integer, REAL keeps
		// its decimals, the blob comes back as its bytes read as text, and the NULL column is left
		// out of the row.
		assertEquals("[{\"i\":7,\"big\":3000000000,\"f\":1234567.891,\"neg\":-2.5,\"s\":\"x\",\"b\":\"hi\"}]",
				json(db.select(at + "\"SELECT * FROM m\"}")).get("response").toString());

		// getDBPath copies an assets path out to a file and returns that file's path. When a file
		// is already there, even an empty one, its path is returned and no new copy is made.
		File copy = new File(db.getDBPath("assets/font/LINECony.ttf"));
		assertTrue(copy.length() > 0);
		copy.delete();
		copy.createNewFile();
		assertEquals(copy.getPath(), db.getDBPath("assets/font/LINECony.ttf"));
		assertEquals(0, copy.length());
		// a copy of an asset database: written and read through the same file
		new File(d.front().getFilesDir(), "saved.db").createNewFile();
		String saved = "{\"path\":\"assets/saved.db\",\"query\":";
		assertTrue(json(db.execute(saved + "[\"CREATE TABLE s (a INTEGER)\",\"INSERT INTO s VALUES (5)\"]}")).get("result").getAsBoolean());
		assertEquals("[{\"a\":5}]", json(db.select(saved + "\"SELECT * FROM s\"}")).get("response").toString());
	}

	@Test
	public void facebookRequestsAreAnsweredFromTheResult() throws Exception {
		Device d = Device.launch();
		NativeCocos2dxToApp.CALLER_SOCIAL_REQUESTGAME("fb1", "{\"message\":\"play\",\"to\":\"42\"}");
		ShadowActivity.IntentForResult started = shadowOf(d.front()).peekNextStartedActivityForResult();
		// Every game request uses request code 0xfad2. The intent targets the Facebook app package
		// and carries data and to as query parameters.
		assertEquals(0xfad2, started.requestCode);
		assertEquals("com.facebook.katana", started.intent.getPackage());
		assertEquals("game", started.intent.getData().getQueryParameter("data"));
		assertEquals("42", started.intent.getData().getQueryParameter("to"));
		d.result(0xfad2, Activity.RESULT_OK, new Intent().putExtra("request", "r1"));
		// The answer echoes the request type together with the request id from the result.
		assertEquals("{\"type\":\"game\",\"request\":\"r1\"}", answer("fb1").get("data").toString());

		NativeCocos2dxToApp.CALLER_SOCIAL_DORMANT_REQUESTGAME("fb2", "{}");
		// A cancel answers error cancelled, while an OK without data still answers its type, here
		// potionkey.
		d.result(0xfad2, Activity.RESULT_CANCELED, null);
		assertEquals("cancelled", answer("fb2").get("error").getAsString());
		NativeCocos2dxToApp.CALLER_SOCIAL_POTIONKEY_REQUESTGAME("fb3", "{}");
		d.result(0xfad2, Activity.RESULT_OK, null);
		assertEquals("potionkey", answer("fb3").getAsJsonObject("data").get("type").getAsString());
	}

	@Test
	public void growthyEventsAreFlushed() throws Exception {
		Device.launch();
		// Each event is logged under its tag at once: the custom event second to last, and the
		// sequential one last, with its name under INFLOW_SEQUENTIAL and its map.
		GrowthyModule.getInstance().sendCustomEvent("stage", "3");
		GrowthyModule.getInstance().sendSequentialEvent("tutorial", Collections.singletonMap("step", "1"));
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Growthy");
		assertTrue(sent.get(sent.size() - 2).msg.endsWith("custom stage=3"));
		assertTrue(lastLog("Growthy").endsWith("sequential INFLOW_SEQUENTIAL=tutorial {step=1}"));
	}

	/**
	 * Returns the latest message under tag; it throws if nothing was logged under that tag.
	 */
	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void cheatingShowsAlertWhoseOkEndsTheProcess() throws Exception {
		Device d = Device.launch();
		d.tap("OK");
		d.grant();
		((LineBubble2) d.front()).onDetectCheating();
		d.run(50);
		assertTrue(d.screen(), d.screen().contains(d.front().getString(R.string.cheating_popup_title)));
		assertFalse(d.isEnded());
		d.tap("OK");
		assertTrue(d.isEnded());
	}
}
