/*
 * Shows a single WebView over the activity's content FrameLayout, loaded either from an HTML
 * string (add) or from a URL with extra request headers (addWithUrl). The view is built and
 * configured on the first add and reused afterwards: on reuse the cookies are written again and
 * the old page is blanked before new content loads. All view work is posted to the UI thread,
 * while bShowing is updated on the caller's thread. Positions are game-coordinate rectangles
 * scaled to screen pixels by getLayoutParam or getLayoutParamUrl, and remove detaches the view but
 * keeps it for the next add.
 */
package org.cocos2dx.lib.linecocos.activity.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Map;

import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.http.LineCocosCookie;
import org.cocos2dx.lib.linecocos.utils.AppVersionProvider;
import org.cocos2dx.lib.linecocos.utils.LanguageUtil;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.cocos2dx.lib.linecocos.webview.WebViewNativeClient;

public class MiniWebviewModule {
    private Activity mActivity = null;
    private FrameLayout mParentsLayout;
    private WebView mWebView;
    private ProgressBar mLoading;
    private RelativeLayout rLayout;
    /**
     * Set by show, hide and remove before their posted UI work runs, so it can differ briefly from
     * the view's actual visibility; add never changes it.
     */
    private boolean bShowing = false;
    private final static String mEmptyHtml = "<html><body></body></html>";

    /**
     * android.R.id.content is the activity's root content FrameLayout; with a null activity every
     * public method returns without doing anything.
     */
    public MiniWebviewModule(Activity activity) {
        mActivity = activity;
        if (mActivity != null) {
            mParentsLayout = (FrameLayout) mActivity.findViewById(android.R.id.content);
        }
    }

    /**
     * addView needs the WebView to have no parent, so remove must run before a later add or
     * addWithUrl attaches the same view again.
     */
    @SuppressLint("NewApi")
    public void add(final String content, final int x, final int y, final int width, final int height, final boolean isHD, final boolean scrollDisable) {
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mParentsLayout == null) {
                    return;
                }
                // Only the first add builds the view; later calls reuse it, so options set here,
                // such as scrollDisable, keep the value from that first call.
                if (mWebView == null) {
                    mWebView = new WebView(mActivity);
                    mWebView.setBackgroundColor(Color.TRANSPARENT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

                    // Returning true consumes back and menu key events while the WebView has
                    // focus; every other key returns false and is handled as usual.
                    mWebView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            LogObjects.MAIN_LOG.debug("miniWebView key event");
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                case KeyEvent.KEYCODE_MENU:
                                    LogObjects.MAIN_LOG.debug("ignore hard buttons while show LAN....");
                                    return true;
                            }
                            return false;
                        }
                    });
                    setWebviewOptionForLollipop(mWebView);

                    // set user cookie
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Both cookie strings are written for the cookie URL before any load, so the
                    // first request carries them; API 21+ persists with flush, older versions
                    // through CookieSyncManager.
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(HostUrl.getCookieUrl(), LineCocosCookie.getInstance().getCookieString());
                    cookieManager.setCookie(HostUrl.getCookieUrl(), LineCocosCookie.getInstance().getCookieUserTypeString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cookieManager.flush();
                    } else {
                        CookieSyncManager.getInstance().sync();
                    }

                    // clear cache if the WebView is probably corrupt
                    if (LineCocosApplication.webViewIsProbablyCorrupt(mWebView.getContext())) {
                        // Throwable is caught so that a failure to clear the cache is only logged
                        // and setup continues.
                        try {
                            mWebView.clearCache(true);
                        } catch (Throwable th) {
                            LogObjects.CACHE_LOG.warn(th.getMessage(), th);
                        }
                    }

                    // The horizontal scroll bar is always off; scrollDisable affects only the
                    // vertical bar and fading edge.
                    mWebView.setHorizontalScrollBarEnabled(false);
                    if (scrollDisable) {
                        LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: Scroll disable");
                        mWebView.setVerticalScrollBarEnabled(false);
                        mWebView.setVerticalScrollbarOverlay(false);
                        mWebView.setVerticalFadingEdgeEnabled(false);
                    } else {
                        LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: Scroll enable");
                        mWebView.setVerticalScrollbarOverlay(true);
                    }

                    // LOAD_NO_CACHE makes every load go to the network instead of reading the
                    // WebView cache.
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    mWebView.getSettings().setDomStorageEnabled(true);
                    mWebView.getSettings().setJavaScriptEnabled(true);

                    // No progress bar is passed here, unlike addWithUrl, which hands its spinner
                    // to the client.
                    WebViewClient client = new WebViewNativeClient(mActivity, null, null);
                    mWebView.setWebViewClient(client);

                } else {
                    // set user cookie
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(HostUrl.getCookieUrl(), LineCocosCookie.getInstance().getCookieString());
                    cookieManager.setCookie(HostUrl.getCookieUrl(), LineCocosCookie.getInstance().getCookieUserTypeString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cookieManager.flush();
                    } else {
                        CookieSyncManager.getInstance().sync();
                    }

                    // Stops any load in progress and swaps in an empty page so the previous
                    // content is not shown before the new load.
                    mWebView.stopLoading();
                    mWebView.loadData(mEmptyHtml, "text/html", "utf-8");
                }
                // The old layout params are only logged and are replaced on the next line.
                ViewGroup.LayoutParams param = mWebView.getLayoutParams();
                LogObjects.WEBVIEW_LOG.debug("webview param :" + param);

                mWebView.setLayoutParams(getLayoutParam(x, y, width, height, isHD));
                mWebView.setVisibility(View.VISIBLE);
                // Base64 lets the HTML pass through loadData without percent-escaping characters
                // such as '#' or '%'; getBytes uses the platform default charset, which on Android
                // is UTF-8, matching the declared charset.
                String encodedContent = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
                mWebView.loadData(encodedContent, "text/html; charset=utf-8", "base64");

                mParentsLayout.addView(mWebView);
            }
        });
    }

    /**
     * Below API 21 nothing changes; from 21 on, mixed HTTP/HTTPS content loads in compatibility
     * mode and third-party cookies are accepted for mWebView, which callers assign before this
     * call.
     */
    @SuppressLint("NewApi")
    private void setWebviewOptionForLollipop(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
    }

    /**
     * Same build-or-reuse flow as add, but it loads a URL and places the view with
     * getLayoutParamUrl against the caller's cocosWidth by cocosHeight design size.
     */
    @SuppressLint("NewApi")
    public void addWithUrl(final String url, final int x, final int y, final int width, final int height, final int cocosWidth, final int cocosHeight, final boolean isHD, final boolean scrollDisable) {
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mParentsLayout == null) {
                    return;
                }
                if (mWebView == null) {
                    mWebView = new WebView(mActivity);
                    mWebView.setBackgroundColor(Color.TRANSPARENT);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                    setWebviewOptionForLollipop(mWebView);

                    // set user cookie
                    LogObjects.WEBVIEW_LOG.debug("Check cookie Module SET COOKIE");
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(HostUrl.getCookieUrl(), LineCocosCookie.getInstance().getCookieString());
                    cookieManager.setCookie(HostUrl.getCookieUrl(), LineCocosCookie.getInstance().getCookieUserTypeString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cookieManager.flush();
                    } else {
                        CookieSyncManager.getInstance().sync();
                    }

                    // clear cache if the WebView is probably corrupt
                    if (LineCocosApplication.webViewIsProbablyCorrupt(mWebView.getContext())) {
                        try {
                            mWebView.clearCache(true);
                        } catch (Throwable th) {
                            LogObjects.CACHE_LOG.warn(th.getMessage(), th);
                        }
                    }

                    mWebView.setHorizontalScrollBarEnabled(false);
                    if (scrollDisable) {
                        LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: Scroll disable");
                        mWebView.setVerticalScrollBarEnabled(false);
                        mWebView.setVerticalScrollbarOverlay(false);
                        mWebView.setVerticalFadingEdgeEnabled(false);
                    } else {
                        LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: Scroll enable");
                        mWebView.setVerticalScrollbarOverlay(true);
                    }

                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    mWebView.getSettings().setDomStorageEnabled(true);
                    mWebView.getSettings().setJavaScriptEnabled(true);


                    // The spinner starts GONE inside a RelativeLayout that centres it; that layout
                    // is added to the parent only once, when the view is created.
                    rLayout = new RelativeLayout(mActivity);
                    ProgressBar loadingBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyle);
                    loadingBar.setIndeterminate(true);
                    loadingBar.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rLayout.setGravity(Gravity.CENTER);
                    rLayout.addView(loadingBar, rLParams);
                    mLoading = loadingBar;

                    // The client gets mLoading so it can control the spinner while pages load.
                    WebViewClient client = new WebViewNativeClient(mActivity, null, mLoading);
                    mWebView.setWebViewClient(client);

                    // The spinner layout is attached before the WebView is added further down, so
                    // the WebView sits above it in drawing order.
                    mParentsLayout.addView(rLayout);

                } else {
                    // set user cookie
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(HostUrl.getCookieUrl(), LineCocosCookie.getInstance().getCookieString());
                    cookieManager.setCookie(HostUrl.getCookieUrl(), LineCocosCookie.getInstance().getCookieUserTypeString());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cookieManager.flush();
                    } else {
                        CookieSyncManager.getInstance().sync();
                    }

                    mWebView.stopLoading();
                    mWebView.loadData(mEmptyHtml, "text/html", "utf-8");
                }

                mWebView.setLayoutParams(getLayoutParamUrl(x, y, width, height, cocosWidth, cocosHeight, isHD));
                mWebView.setVisibility(View.VISIBLE);
                // The Accept-Language map from LanguageUtil is extended with client version, OS
                // release, device type and model, and the whole map is sent as request headers.
                Map<String,String> headerMap = LanguageUtil.getAcceptLanguageHeader(mWebView.getContext());
                headerMap.put("Client-Version", AppVersionProvider.getInstance().getAppVersion());
                headerMap.put("OS-Version", String.valueOf(Build.VERSION.RELEASE));
                headerMap.put("Device-Type", "ANDROID");
                headerMap.put("Device-Name", android.os.Build.MODEL);
                mWebView.loadUrl(url, headerMap);

                // Attached after layout params and loadUrl are set; like add, this requires the
                // view to have no parent.
                mParentsLayout.addView(mWebView);
            }
        });
    }

    /**
     * Scales a rectangle from a fixed design size to pixels by the smaller axis ratio, so the
     * design area fits the screen with centring margins. Example: a 1920x1080 landscape HD screen
     * gives design 568x320, ratio min(3.380, 3.375) = 3.375, marginWidth 1.5, marginHeight 0;
     * x=100, y=50, w=200, h=100 gives width 675, height 337 (337.5 truncated), top margin 168.
     */
    protected FrameLayout.LayoutParams getLayoutParam(final int x, final int y, final int width, final int height, final boolean isHD) {
        final int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        final boolean isLandscape = screenWidth > screenHeight;
        final int orgWidth;
        final int orgHeight;
        // Landscape uses a width of 568 for HD or 480, by 320; portrait swaps the axes to 320 by
        // 568 or 480.
        orgWidth = isLandscape ? (isHD ? 568 : 480) : 320;
        orgHeight = isLandscape ? 320 : (isHD ? 568 : 480);
        final float ratio = Math.min((float) screenWidth / orgWidth, (float) screenHeight / orgHeight);
        final float marginHeight = (screenHeight - ratio * orgHeight) / 2;
        final float marginWidth = (screenWidth - ratio * orgWidth) / 2;
        int newX;
        int newY;
        int layoutWidth;
        int layoutHeight;
        // newX is only logged: the view is centred horizontally by its gravity, and only the top
        // margin newY places it.
        newX = (int) (x * ratio + marginWidth);
        newY = (int) (y * ratio + marginHeight);
        layoutWidth = (int) (width * ratio);
        layoutHeight = (int) (height * ratio);

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParam.setMargins(0, newY, 0, 0);

        LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: screen width:" + screenWidth + ":screen height:" + screenHeight + ":x:" + x + ":y:" + y);
        LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: width:" + layoutWidth + ":height:" + layoutHeight + ":x:" + newX + ":y:" + newY);
        return layoutParam;
    }

    /**
     * Uses the caller's design size and no letterbox margin: ratio = min(screenWidth/cocosWidth,
     * screenHeight/cocosHeight). Example: a 1080x1920 screen with design 720x1280 gives ratio 1.5;
     * y=101, w=301, h=201 gives top margin 151 (truncated from 151.5), width 452 and height 302
     * (rounded from 451.5 and 301.5).
     */
    protected FrameLayout.LayoutParams getLayoutParamUrl(final int x, final int y, final int width, final int height, final int cocosWidth, final int cocosHeight, final boolean isHD) {
        final int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;

        LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: width:" + width + ":height:" + height);
        // A zero cocosWidth or cocosHeight makes that axis ratio infinite in float division, so
        // Math.min lets the other axis decide.
        final float ratioX = (float) screenWidth / cocosWidth;
        final float ratioY = (float) screenHeight / cocosHeight;
        final float ratio = Math.min(ratioX, ratioY);

        int newX;
        int newY;
        int layoutWidth;
        int layoutHeight;
        // Position is truncated while size below is rounded; as in getLayoutParam, newX is only
        // logged and the view is centred horizontally.
        newX = (int) (x * ratio);
        newY = (int) (y * ratio);
        layoutWidth = Math.round(width * ratio);
        layoutHeight = Math.round(height * ratio);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParam.setMargins(0, newY, 0, 0);

        LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: " + "cocosWidth: " + cocosWidth + " cocosHeight: " + cocosHeight +  " screen width:" + screenWidth + ":screen height:" + screenHeight + ":x:" + x + ":y:" + y + " ratioX: " + ratioX + " ratioY: " + ratioY );
        LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: width:" + layoutWidth + ":height:" + layoutHeight + ":x:" + newX + ":y:" + newY);
        return layoutParam;
    }

    /**
     * bShowing is cleared even with a null activity. The view is blanked with about:blank before
     * detaching, and mWebView is kept, so the next add takes the reuse branch.
     */
    public void remove() {
        bShowing = false;
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mParentsLayout == null) {
                    return;
                }
                if (mWebView != null) {
                    mWebView.stopLoading();
                    mWebView.loadUrl("about:blank");
                    mParentsLayout.removeView(mWebView);
                }
            }
        });
    }

    /**
     * Only toggles visibility and does nothing before the first add has created the view.
     */
    public void show() {
        if (mActivity == null)
            return;
        bShowing = true;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Re-lays out the existing view with getLayoutParam's fixed design size, whichever add built
     * it, and does not load any content.
     */
    public void show(final String content, final int x, final int y, final int width, final int height, final boolean isHD) {
        if (mActivity == null)
            return;
        bShowing = true;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView != null) {
                    mWebView.setLayoutParams(getLayoutParam(x, y, width, height, isHD));
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * GONE frees the view's layout space while keeping it attached, so a later show makes it
     * visible again without reloading.
     */
    public void hide() {
        bShowing = false;
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reports the last show, hide or remove request, not the view's current visibility.
     */
    public boolean isShowing() {
        return bShowing;
    }

}
