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
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final HttpResultModel result = new HttpLoadExecutor().execute(mRequest, mGzip);
					handler.post(() -> mListener.onHttpLoadSuccess(result));
				} catch (final Exception e) {
					handler.post(() -> mListener.onHttpLoadFailure(e));
				}
			}
		}).start();
	}
}
