package org.cocos2dx.lib.linecocos;

import com.linecorp.LGBB2.R;
import com.linecorp.LGBB2.push.view.OffScreenPushShowingActivity;
import com.linecorp.LGBB2.push.view.OfflinePushShowingActivity;

/**
 * Build settings of the game: the runtime permissions the manifest asks for, the push dialog
 * screens and the security keys.
 */
public class AppSetting {

	public static final String[] PERMISSION_LIST = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static final Class<?> OFFLINE_PUSH_SHOWING_ACTIVITY = OfflinePushShowingActivity.class;
	public static final Class<?> OFFSCREEN_PUSH_SHOWING_ACTIVITY = OffScreenPushShowingActivity.class;

	public static String getLineGameSecuritySdkKey() {
		return LineCocosApplication.getContext().getString(R.string.security_key);
	}

	public static String getLineGameSecuritySdkIv() {
		return LineCocosApplication.getContext().getString(R.string.security_iv);
	}
}
