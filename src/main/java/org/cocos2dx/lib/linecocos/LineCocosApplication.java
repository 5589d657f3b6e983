package org.cocos2dx.lib.linecocos;

import android.app.Application;
import android.content.Context;

import com.linecorp.LGBB2.R;

import java.io.File;

import jp.naver.android.commons.AppConfig;
import jp.naver.android.commons.lang.Phase;

/**
 * The application object: keeps the instance for static access and reads the phase and market
 * settings from res/values.
 */
public class LineCocosApplication extends Application {

	private static LineCocosApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppConfig.setPhase(Phase.valueOf(getString(R.string.phase)));
	}

	public static LineCocosApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public boolean isLocalPhase() {
		return AppConfig.getPhase() == Phase.LOCAL;
	}

	public String getMarketId() {
		return getString(R.string.market_id);
	}

	/**
	 * A web view whose data folder holds an empty database file was cut off while writing it, and
	 * its cache is then not to be trusted.
	 */
	public static boolean webViewIsProbablyCorrupt(Context context) {
		File[] files = new File(context.getApplicationInfo().dataDir, "app_webview").listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.length() == 0) {
					return true;
				}
			}
		}
		return false;
	}
}
