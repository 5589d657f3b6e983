/*
 * Holds one shared LogObject per subsystem tag, so every class logs through the same fixed
 * channels. The private constructor keeps the class from being instantiated.
 */
package org.cocos2dx.lib.linecocos.utils;

import jp.naver.android.commons.lang.LogObject;

public final class LogObjects
{
	private LogObjects() { };
	public static final LogObject MAIN_LOG = new LogObject("MAIN");							// main logic
	public static final LogObject WEBVIEW_LOG = new LogObject("WebView");					// web view
	public static final LogObject COCOS2DX_TO_APP_LOG = new LogObject("Cocos2dxToApp");		// event from cocos2d-x to android
	public static final LogObject CACHE_LOG = new LogObject("CACHE");						// cache
	public static final LogObject HTTP_LOG = new LogObject("HTTP");							// http
	public static final LogObject PUSH_LOG = new LogObject("PUSH");							// push
	public static final LogObject DB_LOG = new LogObject("DB");								// db		
	public static final LogObject GROWTHY_LOG = new LogObject("GROWTHY");					// growthy
	/**
	 * Also receives the preference key names that LCPrefUtil logs on reads, writes and removals.
	 */
	public static final LogObject AUTH_LOG = new LogObject("AUTH");							// auth
	public static final LogObject BILLING_LOG = new LogObject("BILLING");					// billing 
	/**
	 * Unlike the other tags, this tag keeps its _LOG suffix.
	 */
	public static final LogObject SOUND_LOG = new LogObject("SOUND_LOG");
}
