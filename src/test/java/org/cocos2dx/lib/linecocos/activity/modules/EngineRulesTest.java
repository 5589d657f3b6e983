/*
 * Checks the helper rules behind engine calls, one Robolectric test each: mini web view placement
 * from the design size, language and nation codes, file cache names and writes, and a video screen
 * started without its extras. module() sets device qualifiers before it builds an Activity, so the
 * module is made for the screen given. place() flattens layout params into one comparable string.
 * The saved language setting is removed within its test, so later tests read the locale again.
 */
package org.cocos2dx.lib.linecocos.activity.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.ShadowAppToCocos2dx.last;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import com.linecorp.LGBB2.VideoActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Locale;

import org.cocos2dx.lib.linecocos.cache.*;
import org.cocos2dx.lib.linecocos.utils.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestBase;

/** The rules the engine calls rest on. */
public class EngineRulesTest extends AppTestBase {

	/**
	 * The qualifiers are set first, so the Activity, and the module built on it, are created with
	 * that screen size and orientation.
	 */
	private static MiniWebviewModule module(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		return new MiniWebviewModule(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/**
	 * Gives gravity, left margin, top margin, then width x height; for example "1 0 67 675x337" is
	 * 200 x 3.375 = 675 wide, 100 x 3.375 = 337.5 cut to 337 high, and 20 x 3.375 = 67.5 cut to 67
	 * from the top.
	 */
	private static String place(FrameLayout.LayoutParams p) {
		return p.gravity + " " + p.leftMargin + " " + p.topMargin + " " + p.width + "x" + p.height;
	}

	@Test
	public void miniWebViewPlacesFromTheDesignSize() {
		// HD landscape 568x320 on 1920x1080: 3.375, no letterbox; portrait 320x480 on 1080x1920: 150 above
		assertEquals("1 0 67 675x337", place(module("w1920dp-h1080dp-land-mdpi").getLayoutParam(10, 20, 200, 100, true)));
		// In portrait 1080 / 320 = 3.375 again, so the sizes match landscape, and 480 x 3.375 =
		// 1620 leaves 300 px spare on 1920, half of which (150) is added to 67 to give 217.
		MiniWebviewModule portrait = module("w1080dp-h1920dp-port-mdpi");
		assertEquals("1 0 217 675x337", place(portrait.getLayoutParam(10, 20, 200, 100, false)));
		// by url: smaller screen/engine ratio, sizes rounded; an engine height of 0 leaves the width ratio
		assertEquals("1 0 168 1013x677", place(portrait.getLayoutParamUrl(0, 100, 600, 401, 640, 1136, true)));
		// Here 1080 / 640 = 1.6875 is smaller than 1920 / 1136, about 1.690; 600 x 1.6875 = 1012.5
		// rounds to 1013, 401 x 1.6875 = 676.69 to 677, and 400 x 1.6875 = 675 exactly, while the
		// top 100 x 1.6875 = 168.75 comes out as 168.
		assertEquals("1 0 168 1013x675", place(portrait.getLayoutParamUrl(0, 100, 600, 400, 640, 0, true)));
	}

	/**
	 * Builds a context whose configuration carries only the given locale, so the language helpers
	 * see that locale without the app's default being changed.
	 */
	private static Context locale(Locale locale) {
		Configuration config = new Configuration();
		config.setLocale(locale);
		return RuntimeEnvironment.getApplication().createConfigurationContext(config);
	}

	@Test
	public void languageFromLocaleOrSavedSetting() {
		assertEquals("zh-Hans", LanguageUtil.getLanguage(locale(Locale.SIMPLIFIED_CHINESE)));
		assertEquals("zh-Hant", LanguageUtil.getLanguage(locale(Locale.TRADITIONAL_CHINESE)));
		// Portuguese for Brazil gives pt-BR, and Portuguese with no country gives pt-PT.
		assertEquals("pt-BR", LanguageUtil.getLanguage(locale(new Locale("pt", "BR"))));
		assertEquals("pt-PT", LanguageUtil.getLanguage(locale(new Locale("pt"))));
		// For Korea the terms language is en until a language setting is saved, and then the saved
		// value wins.
		assertEquals("en", LanguageUtil.getTermsLanguage(locale(Locale.KOREA)));
		LCPrefUtil.getInstance().putString(LCPrefUtil.LANGUAGE_TYPE_SETTING_KEY, "zh-Hant");
		assertEquals("zh-Hant", LanguageUtil.getTermsLanguage(locale(Locale.KOREA)));
		// Removed so that later tests read the language from the locale again.
		LCPrefUtil.getInstance().remove(LCPrefUtil.LANGUAGE_TYPE_SETTING_KEY);
	}

	@Test
	public void nationFromSimThenLocale() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimCountryIso("jp");
		// Reset to null before each read so that getNationCode works the code out anew instead of
		// keeping an earlier value.
		NationUtil.setNationCode(null);
		assertEquals("JP", NationUtil.getNationCode());
		shadowOf(tm).setSimCountryIso("");
		NationUtil.setNationCode(null);
		// With an empty SIM country the default locale's country is used, upper-cased.
		assertEquals(Locale.getDefault().getCountry().toUpperCase(Locale.US), NationUtil.getNationCode());
		shadowOf(tm).setNetworkOperator("");
		// An empty network operator is answered as 00000.
		assertEquals("00000", NationUtil.getNetworkOperator());
	}

	@Test
	public void fileCacheNamesAndClearing() throws Exception {
		// An empty key gives no name. Other keys lose their scheme, are URL-encoded (a space
		// becomes + and ? becomes %3F), and get .tmp appended.
		assertNull(FileCacheHelper.getCacheNameFromKey(""));
		assertEquals("cdn.example.com/img/a+b.png.tmp", FileCacheHelper.getCacheNameFromKey("https://cdn.example.com/img/a b.png"));
		assertEquals("a%3Fb.tmp", FileCacheHelper.getCacheNameFromKey("a?b"));
		FileCacheManager cache = new FileCacheManager(RuntimeEnvironment.getApplication());
		// putCache returns the path of the written file; 4 is the byte length of "data".
		assertEquals(4, new File(cache.putCache("img/a.tmp", new ByteArrayInputStream("data".getBytes()))).length());
		// a download that drops partway leaves no entry
		InputStream dropped = new SequenceInputStream(new ByteArrayInputStream("da".getBytes()), new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("dropped");
			}
		});
		// Two bytes arrive and then the second stream throws; putCache passes the IOException on,
		// and isExist shows that no partial file is kept.
		assertThrows(IOException.class, () -> cache.putCache("img/b.tmp", dropped));
		assertFalse(cache.isExist("img/b.tmp"));
		// allClear removes everything cached, the img folder included, but keeps the .nomedia
		// marker.
		cache.allClear();
		assertFalse(cache.isExist("img"));
		assertTrue(cache.isExist(".nomedia"));
	}

	@Test
	public void videoWithoutItsExtrasEndsAtOnce() {
		// Built with no intent extras, the video screen finishes during setup and still tells the
		// engine that playback ended, with an empty message.
		assertTrue(Robolectric.buildActivity(VideoActivity.class).setup().get().isFinishing());
		assertEquals("", last("VideoPlaybackFinished"));
	}
}
