/*
 * Builds its layout in code: a title text view above a frame that stacks the web view and a
 * centered loading spinner. Before loading, it copies the session cookie strings from
 * LineCocosCookie into the WebView cookie store for the game host, so the page sees the same
 * login. WebViewNativeClient drives the spinner and, when no title was passed, fills the title
 * view.
 */
package org.cocos2dx.lib.linecocos.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.http.LineCocosCookie;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * A web page screen opened by the engine (showWebView): a title bar over a web view that loads
 * WEBVIEW_URL with the saved login cookies. Without a WEBVIEW_TITLE the page's own title is shown.
 */
public class WebViewActivity extends Activity {
    public static final String WEBVIEW_URL = "WEBVIEW_URL";
    public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";
    public static final String WEBVIEW_TYPE = "WEBVIEW_TYPE";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra(WEBVIEW_URL);
        String title = intent.getStringExtra(WEBVIEW_TITLE);
        // The type extra is only logged; it does not change how the screen behaves.
        LogObjects.WEBVIEW_LOG.debug("WebViewActivity type : " + intent.getStringExtra(WEBVIEW_TYPE) + ", url : " + url);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout frame = new FrameLayout(this);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        frame.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts hidden; the client shows it when a page starts loading.
        ProgressBar loading = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        loading.setVisibility(View.GONE);
        frame.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Height 0 with weight 1 makes the web frame take all the height left below the title bar.
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // Passing null as the title view keeps the client from overwriting a title given by the
        // caller with the page's own title.
        mWebView.setWebViewClient(new WebViewNativeClient(this, StringUtils.isEmpty(title) ? titleView : null, loading));

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each setCookie call takes one cookie string, so the session and user-type cookies are
        // set separately.
        cookieManager.setCookie(HostUrl.getCookieUrl(), LineCocosCookie.getInstance().getCookieString());
        cookieManager.setCookie(HostUrl.getCookieUrl(), LineCocosCookie.getInstance().getCookieUserTypeString());
        // Persists the cookie store now rather than waiting for the WebView to write it later.
        cookieManager.flush();

        // With no URL extra the screen shows only the title bar and an empty page.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the web view releases its resources when the screen closes.
        mWebView.destroy();
        super.onDestroy();
    }
}
