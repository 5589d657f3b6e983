/*
 * Stand-in for the Java side of the cocos2d-x engine's helper (the engine is not rebuilt here):
 * the sound player and the end of the process.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

	private static Cocos2dxSound sSound = null;

	/** The game files ship inside the APK, so they are there once the library is loaded. */
	public static boolean getGameFileLoaded() {
		return true;
	}

	/** The engine renders nothing here, so there is nothing to pause or resume. */
	public static void onResume() {
	}

	public static void onPause() {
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
