/*
 * Replacement for the NAVER Android commons library's tagged logger (not served): writes to
 * android.util.Log under its tag.
 */
package jp.naver.android.commons.lang;

import android.util.Log;

public class LogObject {

	private final String tag;

	public LogObject(String tag) {
		this.tag = tag;
	}

	public void debug(Object message) {
		if (message instanceof Throwable) {
			Log.d(tag, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
		} else {
			Log.d(tag, String.valueOf(message));
		}
	}

	public void info(String message) {
		Log.i(tag, String.valueOf(message));
	}

	public void warn(String message) {
		Log.w(tag, String.valueOf(message));
	}

	public void warn(String message, Throwable t) {
		Log.w(tag, String.valueOf(message), t);
	}

	public void error(Object message) {
		if (message instanceof Throwable) {
			Log.e(tag, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
		} else {
			Log.e(tag, String.valueOf(message));
		}
	}

	public void error(String message, Throwable t) {
		Log.e(tag, String.valueOf(message), t);
	}
}
