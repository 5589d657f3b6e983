/*
 * WebViewActivity attaches this client. For each navigation it decides whether the web view or
 * another app handles the URL, and it drives the optional spinner and title view through the page
 * start, finish and error callbacks. Either view may be null, and each callback checks for that
 * before touching it.
 */
package org.cocos2dx.lib.linecocos.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * Keeps http(s) pages in the web view and hands other links (market:, tel:, ...) to the apps that
 * open them. The progress bar, when given, shows while a page loads; the title view, when given,
 * receives the page's title.
 */
public class WebViewNativeClient extends WebViewClient {
    private final Activity mActivity;
    private final TextView mTitleView;
    private final ProgressBar mLoading;

    public WebViewNativeClient(Activity activity, TextView titleView, ProgressBar loading) {
        mActivity = activity;
        mTitleView = titleView;
        mLoading = loading;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogObjects.WEBVIEW_LOG.warn(e.getMessage(), e);
        }
        // True tells the web view not to load the URL itself, whether or not an app was opened.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
        // getTitle can be null before the page has a title, so the current text is kept then.
        if (mTitleView != null && view.getTitle() != null) {
            mTitleView.setText(view.getTitle());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogObjects.WEBVIEW_LOG.debug("page error " + errorCode + " " + description + " : " + failingUrl);
        // Hides the spinner here too, so it does not stay visible after a failed load.
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }
}
