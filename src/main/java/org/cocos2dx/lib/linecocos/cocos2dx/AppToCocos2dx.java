package org.cocos2dx.lib.linecocos.cocos2dx;

/**
 * Answers to the game engine; the engine's native library (libgame.so) implements these.
 * type: 0 = answer to a native call, 1 = login answer, 2 = notification from the app.
 */
public class AppToCocos2dx {

	public static native void nativeResponse(String key, String body, int type);

	public static native void nativeNeloInit(String appId, String appVersion, String serverUrl, int port, String model, String nation, String dirPath);

	public static native void nativeNeloSetUserId(String userId);
}
