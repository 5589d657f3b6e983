/*
 * Checks how the app turns the engine's push calls and delivered push messages into alarms,
 * notifications, banners and dialogs, on a simulated device that the tests send home, lock and
 * tap. Local reminders are set through reserveLocalPush, fall due on the device clock and are
 * fired by Device.alarm. Server pushes arrive as broadcasts through Device.push. The per-type and
 * master switches set by markPushAllow, together with whether the game is in front, decide what
 * the user gets. Answers to engine calls are read back by key through ShadowAppToCocos2dx.
 */
package org.cocos2dx.lib.linecocos.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import host.Device;
import host.PushHandler;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.linecocos.cocos2dx.NativeCocos2dxToApp;
import org.cocos2dx.lib.linecocos.push.core.PushPreferences;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testing.AppTestBase;
import testing.ShadowAppToCocos2dx;

public class PushTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Uses the top of the activity stack even after home(), unlike the device's own front name,
	 * which becomes "launcher".
	 */
	private static String front(Device d) {
		return d.front().getClass().getSimpleName();
	}

	private List<Notification> notes() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Looks only at the answer already recorded under the key, without running the device.
	 */
	private static boolean ok(String key) {
		return ShadowAppToCocos2dx.last(key).contains("\"result\":true");
	}

	/**
	 * The content is inserted unescaped, so it must hold no quote or backslash. A delay of 1 falls
	 * due within the 1100 ms the tests run afterwards, but not within the 50 ms that home() runs.
	 */
	private static String reminder(int id, String type, String content) {
		return "{\"id\":" + id + ",\"type\":\"" + type + "\",\"content\":\"" + content + "\",\"delay\":1}";
	}

	/** Job 9: a reminder falls due with the game behind -> notification; its tap opens the game. */
	@Test
	public void localPushNotifiesInBackgroundAndTapOpensGame() throws Exception {
		Device d = Device.launch();
		NativeCocos2dxToApp.reserveLocalPush("r1", reminder(1, "heart", "Hearts full"));
		NativeCocos2dxToApp.reserveLocalPush("r2", reminder(2, "heart", "Cancelled"));
		NativeCocos2dxToApp.cancelLocalPush("c2", "{\"id\":2}");
		assertTrue(ok("r1") && ok("c2"));
		d.home();
		// The device clock has not reached the delay yet, so nothing fires.
		assertEquals(0, d.alarm());
		d.run(1100);
		// Only reminder 1 fires, because reminder 2 was cancelled before it fell due.
		assertEquals(1, d.alarm());
		assertEquals(1, notes().size());
		assertEquals("Hearts full", notes().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// While the game is home no view on screen carries this text, so tap falls through to the
		// notification and sends its content intent.
		assertTrue(d.tap("Hearts full"));
		assertEquals("PushLauncherActivity", front(d));
		d.run(300);
		// Within 300 ms the push launcher activity has handed over to the splash screen.
		assertEquals("LineSplashActivity", front(d));
	}

	/** Local push: dropped in front, per-type and master switches, refusal except the guest potion key. */
	@Test
	public void localPushSwitchAndForegroundRules() throws Exception {
		Device d = Device.launch();
		NativeCocos2dxToApp.reserveLocalPush("front", reminder(1, "heart", "In front"));
		d.run(1100);
		assertEquals(1, d.alarm());
		// With the game in front, the alarm fires but no notification is posted.
		assertTrue(notes().isEmpty());

		NativeCocos2dxToApp.markPushAllow("m1", "{\"switch\":false,\"type\":\"event\"}");
		NativeCocos2dxToApp.isPushAllowed("q1", "{\"type\":\"event\"}");
		assertTrue(ShadowAppToCocos2dx.last("q1").contains("\"data\":\"false\""));
		// A reminder with only an id is refused.
		NativeCocos2dxToApp.reserveLocalPush("bad", "{\"id\":4}");
		assertFalse(ok("bad"));
		d.home();
		NativeCocos2dxToApp.reserveLocalPush("ev", reminder(2, "event", "Type off"));
		NativeCocos2dxToApp.reserveLocalPush("he", reminder(3, "heart", "Type on"));
		d.run(1100);
		// Both alarms fire, but only the heart reminder notifies, since the event type was
		// switched off.
		assertEquals(2, d.alarm());
		assertEquals(1, notes().size());
		assertEquals("Type on", notes().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		NativeCocos2dxToApp.markPushAllow("m2", "{\"switch\":false}");
		NativeCocos2dxToApp.reserveLocalPush("refused", reminder(5, "heart", "Refused"));
		// With the master switch off, the reservation itself is refused.
		assertTrue(ShadowAppToCocos2dx.last("refused").contains("not allowed"));
		// The exemption goes by the call's key, not by the reminder's type.
		NativeCocos2dxToApp.reserveLocalPush("GUEST_POTION_REGEN", reminder(6, "potion", "Potion"));
		assertTrue(ok("GUEST_POTION_REGEN"));
		d.run(1100);
		assertEquals(1, d.alarm());
		// Its alarm fires, yet no second notification appears.
		assertEquals(1, notes().size());
		// With no type given, the query reports the master switch.
		NativeCocos2dxToApp.isPushAllowed("q2", "{}");
		assertTrue(ShadowAppToCocos2dx.last("q2").contains("\"data\":\"false\""));
	}

	/** Job 19, registration: the token reaches the game server and the game; master off unregisters and mutes pushes. */
	@Test
	public void registrationSendsTokenAndMasterOffMutesPush() throws Exception {
		Device d = Device.launch();
		NativeCocos2dxToApp.markPushAllow("on", "{\"switch\":true}");
		for (int i = 0; i < 250 && PushPreferences.getDeviceToken(app) == null; i++) {
			// Up to 250 steps of 20 ms, which is 5 s of device time, for the token to be saved.
			d.run(20); // the token goes to the server off the main thread
		}
		String token = PushPreferences.getDeviceToken(app);
		// PushHandler.TOKENS holds the tokens the game server received.
		assertTrue(token != null && PushHandler.TOKENS.contains(token));
		// The app also broadcasts the registration with the same token, for the game.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> PushController.INTENT_ACTION_DEVICE_REGISTERED.equals(i.getAction())
				&& token.equals(i.getStringExtra(PushController.INTENT_PARAM_PUSH_TOKEN))));

		NativeCocos2dxToApp.markPushAllow("off", "{\"switch\":false}");
		d.run(100);
		assertFalse(PushPreferences.hasRegisteredToNNI(app));
		d.push("{\"msgid\":40,\"content\":\"Muted\"}");
		assertFalse(d.screen().contains("Muted"));
		// A muted message neither shows nor takes the game out of front.
		assertEquals("LineBubble2", front(d));
	}

	/** Job 19 with the game in front: a banner, once per msgid; a message without content shows nothing. */
	@Test
	public void pushInFrontShowsBannerOncePerMsgid() throws Exception {
		Device d = Device.launch();
		d.push("{\"msgid\":50,\"content\":\"First news\"}");
		assertTrue(d.screen().contains("First news"));
		assertEquals("LineBubble2", front(d));
		// After 4000 ms the banner has gone.
		d.run(4000);
		assertFalse(d.screen().contains("First news"));
		d.push("{\"msgid\":50,\"content\":\"First news\"}");
		d.push("{\"msgid\":51}");
		// The repeated msgid 50 shows nothing again, and msgid 51 without content shows nothing
		// either.
		assertFalse(d.screen().contains("First news"));
		d.push("{\"msgid\":52,\"content\":\"Second news\"}");
		assertTrue(d.screen().contains("Second news"));
		// The push log sits in the external files directory under today's date. Four pushes were
		// delivered, so four lines are expected, though only two of them showed a banner.
		File log = new File(app.getExternalFilesDir(null), "pushlog/push_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
		assertEquals(4, Files.readAllLines(log.toPath()).size());
	}

	/** Job 19 with the game behind: the push dialog (unlocked) whose OK opens the game; locked -> the lock-screen dialog. */
	@Test
	public void pushBehindShowsDialog() throws Exception {
		Device d = Device.launch();
		// The web view activity now stands in front of LineBubble2, so the game counts as behind
		// while the app still runs.
		NativeCocos2dxToApp.showWebView("w", "{\"url\":\"http://127.0.0.1:18777/terms\",\"title\":\"Terms\"}");
		d.run(100);
		d.push("{\"msgid\":60,\"content\":\"Come back\"}");
		// Unlocked and behind, the push opens the dialog activity.
		assertEquals("OfflinePushShowingActivity", front(d));
		assertTrue(d.screen().contains("Come back"));
		assertTrue(d.tap("push_dlg_ok"));
		assertEquals("PushLauncherActivity", front(d));
		// The push launcher hands back to the game within 2000 ms.
		d.run(2000);
		assertEquals("LineBubble2", front(d));

		// The screen goes off, the keyguard locks and every activity is paused.
		d.lock();
		d.push("{\"msgid\":61,\"content\":\"While locked\"}");
		assertEquals("OffScreenPushShowingActivity", front(d));
		assertTrue(d.screen().contains("While locked"));
		assertTrue(d.tap("push_dlg_close"));
		// Closing the lock-screen dialog also goes through the push launcher.
		assertEquals("PushLauncherActivity", front(d));
		d.run(2000);
		// The device is still locked, so the lock-screen dialog shows again, and its OK brings the
		// game to front.
		d.push("{\"msgid\":62,\"content\":\"Locked again\"}");
		assertTrue(d.tap("push_dlg_ok"));
		assertEquals("LineBubble2", front(d));
	}

	/** Job 20: the install referrer reaches both trackers. */
	@Test
	public void installReferrerReachesBothTrackers() throws Exception {
		Device d = Device.launch();
		// Sent as a broadcast to the app's own package.
		d.referrer("utm_source=friend");
		for (String tracker : new String[] { "MobileAppTracker", "Growthy" }) {
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tracker);
			// The last log line under each tracker's tag carries the referrer value.
			assertEquals("referrer utm_source=friend", logs.get(logs.size() - 1).msg);
		}
	}
}
