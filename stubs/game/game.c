/*
 * Stand-in for the game engine's native library libgame.so (cocos2d-x, not rebuilt here).
 * It implements the native methods of AppToCocos2dx and prints each call on standard output,
 * one line each, so that whoever runs the app sees what reaches the engine.
 */
#include <jni.h>
#include <stdio.h>

static void print_call(JNIEnv *env, const char *what, jstring key, const char *type, jstring body) {
	const char *k = key ? (*env)->GetStringUTFChars(env, key, NULL) : NULL;
	const char *b = body ? (*env)->GetStringUTFChars(env, body, NULL) : NULL;
	printf("[engine] %s key=%s type=%s body=%s\n", what, k ? k : "null", type, b ? b : "null");
	fflush(stdout);
	if (k) (*env)->ReleaseStringUTFChars(env, key, k);
	if (b) (*env)->ReleaseStringUTFChars(env, body, b);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_linecocos_cocos2dx_AppToCocos2dx_nativeResponse(
		JNIEnv *env, jclass cls, jstring key, jstring body, jint type) {
	char t[16];
	snprintf(t, sizeof t, "%d", (int) type);
	print_call(env, "nativeResponse", key, t, body);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_linecocos_cocos2dx_AppToCocos2dx_nativeNeloInit(
		JNIEnv *env, jclass cls, jstring appId, jstring appVersion, jstring serverUrl, jint port,
		jstring model, jstring nation, jstring dirPath) {
	char t[16];
	snprintf(t, sizeof t, "%d", (int) port);
	print_call(env, "nativeNeloInit", appId, t, serverUrl);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_linecocos_cocos2dx_AppToCocos2dx_nativeNeloSetUserId(
		JNIEnv *env, jclass cls, jstring userId) {
	print_call(env, "nativeNeloSetUserId", userId, "-", NULL);
}
