/*
 * Calls each engine job of NativeCocos2dxToApp on a launched game whose permission is granted.
 * Each test checks the JSON answer under the call's key and what the job did on the device.
 * Answers take the form ok() builds or start as refused() expects, and find() walks the view tree
 * to reach the WebView or VideoView a job added. URL is a local address that the web view tests
 * load and compare.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.cocos2dx.lib.linecocos.cocos2dx.NativeCocos2dxToApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.ShadowAppToCocos2dx.last;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.*;
import android.webkit.*;
import android.widget.VideoView;

import java.io.File;

import host.Device;

import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;
import org.cocos2dx.lib.linecocos.webview.WebViewActivity;
import org.junit.*;

import testing.AppTestBase;

/** One test a job: the engine call through the app as LineCocos2dxActivity joins it. */
public class NativeCallsTest extends AppTestBase {
	private static final String URL = "http://127.0.0.1:18777/terms";
	private Device d;

	@Before
	public void launch() throws Exception {
		d = Device.launch();
		d.tap("OK");
		d.grant();
	}

	/**
	 * Builds a success answer text, e.g. ok("1") gives {"result":true,"data":1} and ok(null)
	 * leaves data out.
	 */
	private static String ok(String data) {
		return "{\"result\":true" + (data == null ? "" : ",\"data\":" + data) + "}";
	}

	/**
	 * Failure answers carry result false and a string error. This throws a NullPointerException if
	 * nothing was answered under key.
	 */
	private static boolean refused(String key) {
		return last(key).startsWith("{\"result\":false,\"error\":\"");
	}

	/**
	 * Searches depth first: returns v if it is of type, else the first match among its children,
	 * else null. The loop stops at once when v itself matches, so the check after the loop returns
	 * v.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return type.isInstance(v) ? type.cast(v) : null;
	}

	@Test
	public void appAndDeviceFacts() throws Exception {
		appVersion("version", "{}");
		assertEquals(ok("\"1.0.0\""), last("version"));
		getPhase("phase", "{}");
		assertEquals(ok("\"beta\""), last("phase"));
		getMarketId("market", "{}");
		assertEquals(ok("\"GOOGLE\""), last("market"));
		getDeviceModel("model", "{}");
		assertEquals(ok("\"" + Build.MODEL + "\""), last("model"));
		getCpuCoreCount("cores", "{}");
		// The core count is the number of cpuN entries under /sys/devices/system/cpu, sent as a
		// string.
		assertEquals(ok("\"" + new File("/sys/devices/system/cpu").list((dir, name) -> name.matches("cpu[0-9]+")).length + "\""), last("cores"));
		getUserAgent("agent", "{}");
		assertTrue(last("agent"), last("agent").endsWith("/1.0.0 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")\"}"));
		getAcceptLanguage("language", "{}");
		assertEquals(ok("\"en\""), last("language"));
		getNativeNetworkInfo("network", "{}");
		// Wi-Fi is connected and the operator is empty, which is answered as 00000.
		assertEquals(ok("{\"ConnectStatus\":\"WIFI\",\"MobileCountryNetworkCode\":\"00000\"}"), last("network"));
		getExternalDir("dir", "{}");
		assertEquals(ok("\"" + d.front().getExternalFilesDir(null) + "\""), last("dir"));
		isInstalledLine("noLine", "{}");
		assertEquals(ok("false"), last("noLine"));
		getUUID("uuid", "{}");
		getUUID("again", "{}");
		// A second call gives the same UUID.
		assertEquals(last("uuid"), last("again"));
		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		// isInstalledLine answers true once this package is installed.
		shadowOf(d.front().getPackageManager()).installPackage(line);
		isInstalledLine("line", "{}");
		assertEquals(ok("true"), last("line"));
		getAvailableSpace("space", "{}");
		assertTrue(refused("space"));
	}

	@Test
	public void webPageAndExternalLink() throws Exception {
		// A session is saved first so that the page gets the LB2_AC cookie for the cookie URL.
		LCPrefUtil.getInstance().putString(LCPrefUtil.LB2_AC_KEY, "ac1");
		showWebView("w", "{\"url\":\"" + URL + "\",\"title\":\"Terms\",\"type\":\"terms\"}");
		d.run(50);
		assertEquals(ok(null), last("w"));
		assertTrue(d.front() instanceof WebViewActivity && d.screen().contains("Terms"));
		assertEquals(URL, shadowOf(find(d.front().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(HostUrl.getCookieUrl()).contains("LB2_AC=ac1"));
		d.back();
		// linkExternal opens the url with ACTION_VIEW.
		linkExternal("l", "{\"url\":\"https://example.com/a\"}");
		Intent view = shadowOf(d.front()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://example.com/a", view.getAction() + " " + view.getDataString());
	}

	@Test
	public void fullScreenVideo() throws Exception {
		playVideo("v", "{\"filename\":\"intro\",\"extension\":\"mp4\",\"voice_filename\":\"voice.mp3\"}");
		d.run(50);
		Activity video = d.front();
		// The voice file name reaches the video screen as voice_path, and the video is loaded from
		// the raw resource named by filename.
		assertEquals("voice.mp3", video.getIntent().getStringExtra("voice_path"));
		VideoView view = find(video.getWindow().getDecorView(), VideoView.class);
		assertTrue(shadowOf(view).getVideoURIString().endsWith("/raw/intro"));
		// The position is kept across pause: the seek to 0 made while paused is undone on resume,
		// which brings back 1500.
		view.seekTo(1500);
		getInstrumentation().callActivityOnPause(video);
		view.seekTo(0);
		getInstrumentation().callActivityOnResume(video);
		assertEquals(1500, view.getCurrentPosition());
		// Nothing is sent while the video plays. A click ends it, sends an empty
		// VideoPlaybackFinished and leaves the video screen.
		assertNull(last("VideoPlaybackFinished"));
		view.performClick();
		d.run(50);
		assertEquals("", last("VideoPlaybackFinished"));
		assertNotSame(video, d.front());
		// Without voice_filename the call is refused.
		playVideo("bad", "{\"filename\":\"intro\",\"extension\":\"mp4\"}");
		assertTrue(refused("bad"));
	}

	@Test
	public void miniWebViewOverTheGame() throws Exception {
		Activity game = d.front();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The html and its placement go in with add, and show makes the view visible. While it is
		// visible, the game's back key is taken, so onKeyDown answers true.
		addMiniWebview("a", "{\"html\":\"<b>Event</b>\",\"x\":10,\"y\":20,\"width\":200,\"height\":100,\"isHD\":true}");
		showMiniWebview("s", "");
		d.run(50);
		WebView web = find(game.findViewById(android.R.id.content), WebView.class);
		assertTrue(web.getVisibility() == View.VISIBLE && game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		hideMiniWebview("h", "{}");
		d.run(50);
		// Once hidden, the view is GONE and back is left to the game; remove then detaches the
		// view from its parent.
		assertTrue(web.getVisibility() == View.GONE && !game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		removeMiniWebview("r", "{}");
		d.run(50);
		assertNull(web.getParent());
		// The url is loaded into the same WebView object as before.
		addMiniWebviewUrl("u", "{\"url\":\"" + URL + "\",\"x\":0,\"y\":100,\"width\":600,\"height\":400,\"cocosWidth\":640,\"cocosHeight\":1136,\"isHD\":false}");
		d.run(50);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		for (String key : "a s h r u".split(" ")) assertEquals(ok(null), last(key));
		// A call missing its placement fields is refused.
		addMiniWebview("bad", "{\"html\":\"x\",\"x\":1}");
		assertTrue(refused("bad"));
	}

	@Test
	public void alertAndConfirmDialogs() throws Exception {
		// Confirm answers 1 for Cancel, and alert answers 0 for OK.
		confirmDialog("c", "{\"title\":\"Sure?\",\"msg\":\"Leave the stage\"}");
		assertTrue(d.screen().contains("Leave the stage"));
		d.tap("Cancel");
		assertEquals(ok("1"), last("c"));
		alertDialog("a", "{\"title\":\"Hi\",\"msg\":\"Hello\"}");
		d.tap("OK");
		assertEquals(ok("0"), last("a"));
	}

	@Test
	public void savedValuesAndClipboard() throws Exception {
		// Boolean, number and string values are saved under their keys with matching types; an
		// object value is refused.
		setNativeUserDefault("b", "{\"key\":\"sound\",\"value\":true}");
		setNativeUserDefault("n", "{\"key\":\"stage\",\"value\":12}");
		setNativeUserDefault("s", "{\"key\":\"name\",\"value\":\"bubble\"}");
		setNativeUserDefault("o", "{\"key\":\"obj\",\"value\":{\"a\":1}}");
		LCPrefUtil pref = LCPrefUtil.getInstance();
		assertEquals("true 12 bubble", pref.getBoolean("sound", false) + " " + pref.getInt("stage", 0) + " " + pref.getString("name", null));
		assertEquals(ok(null), last("s"));
		assertTrue(refused("o"));
		copyStringToClipboard("c", "{\"string\":\"code 1234\"}");
		ClipboardManager clip = (ClipboardManager) d.front().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code 1234", clip.getPrimaryClip().getItemAt(0).getText());
	}

	@Test
	public void soundEffects() throws Exception {
		File pop = new File(d.front().getFilesDir(), "pop.ogg");
		pop.createNewFile();
		String paths = "{\"paths\":[\"" + pop + "\",\"sound/missing.ogg\"]}";
		// Preloading answers only after the device runs, and the missing second path does not make
		// it fail. Unloading answers at once.
		preloadEffectAsync("p", paths);
		assertNull(last("p"));
		d.run(10);
		assertEquals(ok("{}"), last("p"));
		unloadEffect("u", paths);
		assertEquals(ok("{}"), last("u"));
	}
}
