package org.cocos2dx.lib.linecocos.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.client.methods.HttpRequestBase;
import org.cocos2dx.lib.linecocos.http.listener.HttpListener;
import org.cocos2dx.lib.linecocos.http.model.HttpResultModel;

/**
 * Runs a request off the main thread and tells the listener on the main thread.
 */
public class HttpLoaderAsync {

	private final HttpRequestBase mRequest;
	private final HttpListener mListener;
	private final boolean mGzip;

	public HttpLoaderAsync(HttpRequestBase request, HttpListener listener, boolean gzip) {
		mRequest = request;
		mListener = listener;
		mGzip = gzip;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					tell(mListener, new HttpLoadExecutor().execute(mRequest, mGzip), null);
				} catch (Exception e) {
					tell(mListener, null, e);
				}
			}
		}).start();
	}

	/** Tells the listener on the main thread: the result, or the failure when there is one. */
	static void tell(final HttpListener listener, final HttpResultModel result, final Exception failure) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (failure == null) {
					listener.onHttpLoadSuccess(result);
				} else {
					listener.onHttpLoadFailure(failure);
				}
			}
		});
	}
}
