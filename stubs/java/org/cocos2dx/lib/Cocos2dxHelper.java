/*
 * Stand-in for the Java side of the cocos2d-x engine's helper (the engine is not rebuilt here):
 * engine pause/resume state, the sound player and the end of the process.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

	private static boolean sPaused = false;
	private static Cocos2dxSound sSound = null;

	/** The game files ship inside the APK, so they are there once the library is loaded. */
	public static boolean getGameFileLoaded() {
		return true;
	}

	public static void onResume() {
		sPaused = false;
	}

	public static void onPause() {
		sPaused = true;
	}

	public static boolean isPaused() {
		return sPaused;
	}

	public static void pauseBackgroundMusic() {
	}

	public static synchronized Cocos2dxSound getSound() {
		if (sSound == null) {
			sSound = new Cocos2dxSound(Cocos2dxActivity.getContext());
		}
		return sSound;
	}

	public static void terminateProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
