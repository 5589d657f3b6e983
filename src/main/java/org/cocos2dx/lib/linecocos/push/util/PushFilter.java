package org.cocos2dx.lib.linecocos.push.util;

import java.util.HashSet;

/**
 * Lets each online push message (by msgid) be shown once while the app runs.
 */
public class PushFilter {

	private static final HashSet<Integer> sShown = new HashSet<Integer>();

	public static synchronized boolean isAvailableOnlinePush(int msgid) {
		return sShown.add(msgid);
	}

	private PushFilter() {}
}
