/*
 * Shows a terms-of-use web page between cancel and allow buttons. It returns RESULT_OK on allow
 * and RESULT_CANCELED on cancel, on back, or when the web view fails, each result carrying a copy
 * of the launching intent. The web view is built 100 ms after onCreate and placed between the top
 * and bottom layout bars. Until initWebView completes, a temporary default uncaught-exception
 * handler is in place, and initWebView, that handler or onDestroy restores the previous one.
 * Layouts, ids and strings are looked up by name with getIdentifier. The lifecycle callbacks
 * report foreground and active state through Api.
 */
package org.cocos2dx.lib.linecocos.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.linecorp.air.sdk.Api;

import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class TermsOfUseActivity extends Activity implements View.OnClickListener {
	
	private WebView mTermsOfUseWebView;
	private Button mTermsOfUseCancel;
	private Button mTermsOfUseAllow;
	/**
	 * The default handler that was active before onCreate. Restoring it more than once is
	 * harmless, since each restore sets the same value.
	 */
	private Thread.UncaughtExceptionHandler mPrevExceptionHandler;
	
	/**
	 * Resources are found by name in the app's own package. getIdentifier returns 0 for a name it
	 * cannot find.
	 */
	private Resources mResources;
	private String mPackageName;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mResources = getResources();
		mPackageName = getPackageName();
		
		try {
			mPrevExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			// Until initWebView finishes, an uncaught exception on any thread restores the
			// previous handler. It then shows a toast and finishes this screen with
			// RESULT_CANCELED. One on the main thread goes on to the previous handler, since
			// the main thread has stopped and would never run the toast.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {	
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					if (thread == getMainLooper().getThread()) {
						Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
						if (mPrevExceptionHandler != null) {
							mPrevExceptionHandler.uncaughtException(thread, ex);
						}
						return;
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
							// The toast text comes from the string named cannot_open_webview.
							Toast.makeText(getApplicationContext(), getApplicationContext().getString(mResources.getIdentifier("cannot_open_webview", "string", mPackageName)), Toast.LENGTH_LONG).show();
							setResult(RESULT_CANCELED, new Intent(getIntent()));
							finish();
						}
					});
				}
			});
			
			setContentView(mResources.getIdentifier("terms_of_use", "layout", mPackageName));
			init();
			
			final RelativeLayout bg = (RelativeLayout) findViewById(mResources.getIdentifier("webview_bg", "id", mPackageName));
			// A Handler made here is bound to the main looper, so the delayed runnable runs on the
			// UI thread, where the WebView must be created.
			Handler handler = new Handler();
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Left before it ran: no web view for a finished screen.
					if (isFinishing()) {
						return;
					}
					mTermsOfUseWebView = new WebView(TermsOfUseActivity.this);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					// These rules place the web view between the top bar and the bottom button
					// bar, filling the space left over.
					params.addRule(RelativeLayout.BELOW,
							mResources.getIdentifier("termsOfUse_layout", "id", mPackageName));
					params.addRule(RelativeLayout.ABOVE,
							mResources.getIdentifier("termsOfUse_bottom_layout", "id", mPackageName));
					mTermsOfUseWebView.setLayoutParams(params);
					bg.addView(mTermsOfUseWebView);
					
					initWebView();
				}
			}, 100);
		} catch (Exception ex) {
			// No result is set here, so the caller gets the activity default, RESULT_CANCELED. The
			// temporary handler stays in place until onDestroy restores it.
			finish();
		}
	}

	private void init() {
		mTermsOfUseCancel = (Button) findViewById(mResources.getIdentifier("termsOfUse_cancel", "id", mPackageName));
		mTermsOfUseCancel.setOnClickListener(this);

		mTermsOfUseAllow = (Button) findViewById(mResources.getIdentifier("termsOfUse_allow", "id", mPackageName));
		mTermsOfUseAllow.setOnClickListener(this);
	}
	
	private void initWebView() {
		// When the application reports that the web view may be damaged, its cache is cleared
		// first. A failure there is logged and setup continues.
		if (LineCocosApplication.webViewIsProbablyCorrupt(TermsOfUseActivity.this)) {
			try {
				mTermsOfUseWebView.clearCache(true);
			} catch (Throwable e) {
				LogObjects.CACHE_LOG.warn(e.getMessage(), e);
			}
		}
		
		mTermsOfUseWebView.setHorizontalScrollBarEnabled(false);
		mTermsOfUseWebView.setVerticalScrollBarEnabled(false);
		// Caching is turned off, so each opening fetches the terms page fresh.
		mTermsOfUseWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mTermsOfUseWebView.getSettings().setDomStorageEnabled(true);
		mTermsOfUseWebView.getSettings().setJavaScriptEnabled(true);
		mTermsOfUseWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// On any SSL error, the load is cancelled instead of going ahead.
				handler.cancel();
			}
		});

		String url = HostUrl.getTermsUrl();	// Load terms of use web page
		mTermsOfUseWebView.loadUrl(url);
		
		// From here on, uncaught exceptions go to the previous handler again.
		Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the web view is only created after a delay, so it may not exist yet
		if (mTermsOfUseWebView != null) {
			// destroy() releases the web view's resources. The field is cleared so it is not used
			// after release.
			mTermsOfUseWebView.destroy();
			mTermsOfUseWebView = null;
		} else {
			// initWebView never ran (left within 100 ms, or setup failed), so the previous
			// handler comes back here.
			Thread.setDefaultUncaughtExceptionHandler(mPrevExceptionHandler);
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent(getIntent()));
		finish();
		// Passing 0 for both animations closes the screen with no exit animation. The same applies
		// to both buttons.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		// The button ids are looked up by name on each click and compared with the clicked view's
		// id. Any other view is ignored.
		int cancelId = mResources.getIdentifier("termsOfUse_cancel", "id", mPackageName);
		int allowId = mResources.getIdentifier("termsOfUse_allow", "id", mPackageName);
		if (v.getId() == cancelId)
		{
			setResult(RESULT_CANCELED, new Intent(getIntent()));
			finish();
			overridePendingTransition(0, 0);
		}
		else if (v.getId() == allowId)
		{
			setResult(RESULT_OK, new Intent(getIntent()));
			finish();
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	protected void onPause() {
		// The Api calls pair up across the lifecycle: AirForeground and AirBackground in onStart
		// and onStop, AirActive and AirInactive in onResume and onPause.
		Api.AirInactive();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Api.AirActive();
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		Api.AirForeground();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		Api.AirBackground();
		super.onStop();
	}
}
