package org.cocos2dx.lib.linecocos.line;

import com.linecorp.LGBB2.R;

import org.cocos2dx.lib.linecocos.LineCocosApplication;

/**
 * The game's LINE application settings.
 */
public class LineAuthAPI {

	private static LineAuthAPI instance;

	public static synchronized LineAuthAPI getInstance() {
		if (instance == null) {
			instance = new LineAuthAPI();
		}
		return instance;
	}

	/** The LINE channel id of the game (setting line_channel_id). */
	public String getAppId() {
		return LineCocosApplication.getContext().getString(R.string.line_channel_id);
	}
}
