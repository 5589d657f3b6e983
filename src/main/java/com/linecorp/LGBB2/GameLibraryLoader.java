/*
 * Loads the native "game" library with retries, logging each failure, and keeps a static flag that
 * other activities check before touching native code.
 */
package com.linecorp.LGBB2;

import com.nhncorp.nelo2.android.NeloLog;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class GameLibraryLoader {
	private static boolean loaded = false;
	
	public static void loadLibrary(int numberOfRetry) {
		if (numberOfRetry < 0) numberOfRetry = 0;		
		// A retry count of n gives n+1 attempts, and the loop stops at the first success.
		for (int i = 0; i < numberOfRetry+1; i++) {
			try {
				System.loadLibrary("game");		
				loaded = true;
				break;
			} catch (Throwable t) {
				LogObjects.MAIN_LOG.error(t.getMessage(), t);
				NeloLog.error(t, "", t.getMessage());
			}
		}
	}
	
	public static void loadLibrary() {
		loadLibrary(0);
	}
	
	public static boolean isLoaded() {
		return loaded;
	}
}
