/*
 * Connects the game's login calls to the app's login layer and an HTTP auth server, and answers
 * each call as a JSON string through AppToCocos2dx.nativeResponse under the caller's key. A
 * CALLER_ method records that key in shared static state. The signup paths first open a
 * terms-of-use screen, and termsOfUseSuccess then starts the chosen login. LoginConfigure reports
 * back through loginConfigureListener, which picks an auth URL and cookie and sends a GET request.
 * The response handler stores the returned tokens, starts per-user services and replies to the
 * game. initWithActivity must run before any other call, because the rest of the class
 * dereferences loginConfigure.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linecorp.LGBB2.R;
import com.nhncorp.nelo2.android.NeloLog;

import java.util.ArrayList;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.LineSdkContextManager;
import jp.naver.android.commons.lang.StringUtils;
import jp.naver.android.commons.net.HttpClientHelper;
import jp.naver.common.android.notice.LineNoticeConfig;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;
import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.activity.LineCocos2dxActivity;
import org.cocos2dx.lib.linecocos.activity.modules.GrowthyModule;
import org.cocos2dx.lib.linecocos.cocos2dx.handler.ForceExitListener;
import org.cocos2dx.lib.linecocos.cocos2dx.model.Cocos2dxRequestData;
import org.cocos2dx.lib.linecocos.cocos2dx.model.UserData;
import org.cocos2dx.lib.linecocos.http.HttpLoaderAsync;
import org.cocos2dx.lib.linecocos.http.HttpRequestFactory;
import org.cocos2dx.lib.linecocos.http.HttpUtils;
import org.cocos2dx.lib.linecocos.http.LineCocosCookie;
import org.cocos2dx.lib.linecocos.http.exception.NetworkDisableException;
import org.cocos2dx.lib.linecocos.http.listener.HttpListener;
import org.cocos2dx.lib.linecocos.http.model.HttpResultModel;
import org.cocos2dx.lib.linecocos.line.LineAuthAPI;
import org.cocos2dx.lib.linecocos.line.login.LoginConfigure;
import org.cocos2dx.lib.linecocos.line.login.LoginConfigureListener;
import org.cocos2dx.lib.linecocos.push.OfflinePushManager;
import org.cocos2dx.lib.linecocos.push.PushController;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;
import org.cocos2dx.lib.linecocos.utils.LanguageUtil;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.cocos2dx.lib.linecocos.utils.NationUtil;
import org.cocos2dx.lib.linecocos.view.TermsOfUseActivity;

/**
 * All members are static, so one activity, one login configuration and one pending reply key are
 * shared by every caller in the process.
 */
public class LoginCocos2dxToApp {

    /**
     * Compared with the loginType passed to onLoginAsyncComplete. A successful callback whose type
     * matches none of the three constants sends no reply, although the pending key is still
     * cleared.
     */
    public static final int LOGIN_TYPE_GUEST = 0;
    public static final int LOGIN_TYPE_LINE = 1;
    public static final int LOGIN_TYPE_FACEBOOK = 2;

    private static final String ERROR_CODE = "errorCode";
    /**
     * When the auth response's top-level errorCode equals this value, the result object is passed
     * back without saving tokens or starting services.
     */
    public static final int USER_BAN_CODE = 1426;

    private static final String RESULT = "result";

    /**
     * Every reply to the game carries this numeric field. Values sent here are 200, 401, 9999,
     * 10000, 20001, or the HTTP result code of the auth call.
     */
    private static final String RES_CODE = "resCode";
    private static final String LOGIN_ID_NAME = "mid";
    /**
     * These three strings travel as the request value. They choose the login route in
     * termsOfUseSuccess and tell postLoadSuccessProcess whether the login is a guest one.
     */
    private static final String LOGIN_PARAM = "login";
    private static final String GUEST_LOGIN_PARAM = "guestLogin";
    private static final String FACEBOOK_LOGIN_PARAM = "facebookLogin";
    private static Activity mActivity;
    private static LoginConfigure loginConfigure;
    private static LineSdkContext lineSdkContext;

    /**
     * Holds the key of the game call still waiting for an answer, and is reset to "" once
     * answered. A new CALLER_ call made before the listener fires overwrites it, so the earlier
     * call gets no reply under its own key.
     */
    private static String mReturnKey = "";
    private static ForceExitListener mForceExitListener;
    /**
     * Set only by CALLER_LOGIN_COOKIE. The listener reads it to choose the cookie-login URLs. It
     * is cleared at the end of every listener callback, and also when login() refuses to start.
     */
    private static boolean mIsCookieLogin = false;

    /**
     * The activity is kept so terms screens can be started from it and force-exit messages can be
     * read from its resources.
     */
    public static void initWithActivity(Activity activity, ForceExitListener forceExitListener) {
        mActivity = activity;
        mForceExitListener = forceExitListener;
        lineSdkContext = LineSdkContextManager.getSdkContext();

        loginConfigure = new LoginConfigure(mActivity, lineSdkContext, "NONE");
        loginConfigure.initializeLogin();
        loginConfigure.setLoginConfigureListener(loginConfigureListener);
    }

    /**
     * The value argument is ignored. The request is tagged LOGIN_PARAM, so a later
     * termsOfUseSuccess falls through to lineLogin. The reply comes from the listener, not from
     * here.
     */
    public static void CALLER_LOGIN_SIGNUP(String key, String value) {
        mReturnKey = key;

        LogObjects.AUTH_LOG.debug("--- CALLER_LOGIN_SIGNUP ---");

        showTermsOfUse(new Cocos2dxRequestData(key, LOGIN_PARAM));
    }

    /**
     * Cookie login skips the terms screen. When login() returns true, the answer arrives later
     * through the listener.
     */
    public static void CALLER_LOGIN_COOKIE(String key, String value) {
        mReturnKey = key;
        mIsCookieLogin = true;
        LogObjects.AUTH_LOG.debug("--- CALLER_LOGIN_COOKIE ---");

        // A false return means no callback will come, so the game is answered 9999 at once and
        // both flags are reset.
        if (!loginConfigure.login()) {
            JsonObject result = new JsonObject();
            result.addProperty(RES_CODE, 9999);

            AppToCocos2dx.nativeResponse(key, result.toString(), 1);
            mReturnKey = "";
            mIsCookieLogin = false;
        }
    }

    public static void CALLER_LOGIN_GUEST(String key, String value) {
        mReturnKey = key;
        LogObjects.AUTH_LOG.debug("--- CALLER_LOGIN_GUEST ---");

        showTermsOfUse(new Cocos2dxRequestData(key, GUEST_LOGIN_PARAM));
    }

    public static void CALLER_LOGIN_SIGNUP_FACEBOOK(String key, String value) {
        mReturnKey = key;
        LogObjects.AUTH_LOG.debug("--- CALLER_LOGIN_FACEBOOK ---");

        showTermsOfUse(new Cocos2dxRequestData(key, FACEBOOK_LOGIN_PARAM));
    }

    /**
     * Nothing is sent to the game here. The key is kept for whatever listener callback follows the
     * logout.
     */
    public static void CALLER_LOGIN_LOGOUT(String key, String value) {
        LogObjects.AUTH_LOG.debug("--- CALLER_LOGIN_LOGOUT ---");
        mReturnKey = key;
        loginConfigure.logout();
    }

    /**
     * When mActivity is null, nothing happens and the game receives no reply for this key.
     */
    private static void showTermsOfUse(Cocos2dxRequestData data) {
        if (mActivity != null) {
            // The current session is ended before the terms screen opens, so the chosen login
            // starts fresh.
            loginConfigure.logoutWithoutCallback();
            Intent intent = new Intent(mActivity, TermsOfUseActivity.class);
            intent.putExtra("intent_cocos2dx_key", data.getKey());
            intent.putExtra("intent_cocos2dx_value", data.getValue());
            mActivity.startActivityForResult(intent, LineCocos2dxActivity.RESULT_CODE_TERMS_OF_USE);
            // Passing 0 and 0 turns off the activity transition animation.
            mActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Any value other than the guest or facebook strings, LOGIN_PARAM included, leads to
     * lineLogin.
     */
    public static void termsOfUseSuccess(Cocos2dxRequestData data) {
        if (data.getValue().equals(GUEST_LOGIN_PARAM)) {
            loginConfigure.guestLogin();
        } else if (data.getValue().equals(FACEBOOK_LOGIN_PARAM)) {
            loginConfigure.facebookLogin();
        } else {
            loginConfigure.lineLogin();
        }
    }

    /**
     * Blank key and blank value give error 10010. Anything else gives 20001. The reply goes to
     * mReturnKey rather than to data's key, and the key is then cleared.
     */
    public static void termsOfUseCancel(Cocos2dxRequestData data) {
        String errMsg = "";
        if(StringUtils.isBlank(data.getKey()) && StringUtils.isBlank(data.getValue())) {
            errMsg = NativeJsonResponseGenerator.getErrJsonString("a2a canceled", 10010);
        } else {
            errMsg = NativeJsonResponseGenerator.getErrJsonString("terms failed", 20001);
        }
        AppToCocos2dx.nativeResponse(mReturnKey, errMsg, 1);
        mReturnKey = "";
    }

    /**
     * Single callback for every login outcome. Status 0 with success sends an auth request. Status
     * 0 without success is treated as logged out. Statuses -1, -2 and -3 are answered directly.
     * Any other status gets no reply.
     */
    private static LoginConfigureListener loginConfigureListener = new LoginConfigureListener() {

        @Override
        public void onLoginAsyncComplete(int status, String errMsg, int loginType, boolean success, String accessToken) {
            Log.d("LoginCocos2dxToAPP", "onLoginAsyncComplete");
            if (status == 0 && success) {
                final String authUrl;
                String cookieStr = "";
                String userType = "";
                // Both values were saved by an earlier successful auth response and are "" when
                // none has happened yet.
                final String accessKey = LCPrefUtil.getInstance().getString("_LB2_AC_KEY", "");
                userType = LCPrefUtil.getInstance().getString("_LB2_UT_KEY", "");

                if (loginType == LOGIN_TYPE_GUEST) {
                    // For example, a stored user type of "guest" (case is ignored) selects the
                    // guest cookie-login URL even when this is not a cookie login. Otherwise a new
                    // guest signup cookie is built from the login token.
                    if (mIsCookieLogin || userType.equalsIgnoreCase("GUEST")) {
                        authUrl = HostUrl.getGuestCookieLoginUrl();
                        cookieStr = LineCocosCookie.getInstance().getLoginCookieStr(null, accessKey, userType, accessToken);
                    } else {
                        authUrl = HostUrl.getGuestAuthUrl();
                        cookieStr = LineCocosCookie.getInstance().getGuestSignupCookieStr(accessToken);
                    }
                    // The guest mid and token are kept until a later successful non-guest auth
                    // response removes them.
                    LCPrefUtil.getInstance().putString("_GUEST_MID_KEY", loginConfigure.getAuthAdapterCore().getMID());
                    LCPrefUtil.getInstance().putString("_GUEST_ACCESS_TOKEN", loginConfigure.getAuthAdapterCore().getAccessToken());
                    getAccessToken(authUrl, cookieStr, new Cocos2dxRequestData(mReturnKey, GUEST_LOGIN_PARAM));
                } else if (loginType == LOGIN_TYPE_LINE) {
                    String guestAuthToken = LCPrefUtil.getInstance().getString("_GUEST_ACCESS_TOKEN", "");

                    // A stored GUEST user type wins over cookie login: the signup URL is used, and
                    // the stored access key is sent with it. A plain signup at the else branch
                    // sends "" instead. For example, userType "GUEST" with mIsCookieLogin true
                    // still goes to getLineAuthUrl.
                    if (userType.equalsIgnoreCase("GUEST")) {
                        authUrl = HostUrl.getLineAuthUrl();
                        cookieStr = LineCocosCookie.getInstance().getLineSignupCookieStr(loginConfigure.getAuthAdapterCore().getAccessToken(), accessKey);
                    } else if (mIsCookieLogin) {
                        authUrl = HostUrl.getLineCookieLoginUrl();
                        cookieStr = LineCocosCookie.getInstance().getLoginCookieStr(loginConfigure.getAuthAdapterCore().getAccessToken(), accessKey, userType, accessToken);
                    } else {
                        authUrl = HostUrl.getLineAuthUrl();
                        cookieStr = LineCocosCookie.getInstance().getLineSignupCookieStr(loginConfigure.getAuthAdapterCore().getAccessToken(), "");
                    }
                    getAccessToken(authUrl, cookieStr, new Cocos2dxRequestData(mReturnKey, LOGIN_PARAM));
                } else if (loginType == LOGIN_TYPE_FACEBOOK) {
                    // Same three-way choice as the LOGIN_TYPE_LINE branch, using the facebook URLs
                    // and signup cookie.
                    if (userType.equalsIgnoreCase("GUEST")) {
                        authUrl = HostUrl.getFacebookAuthUrl();
                        cookieStr = LineCocosCookie.getInstance().getFacebookSignupCookieStr(loginConfigure.getAuthAdapterCore().getAccessToken(), accessKey);
                    } else if (mIsCookieLogin) {
                        authUrl = HostUrl.getFacebookCookieLoginUrl();
                        cookieStr = LineCocosCookie.getInstance().getLoginCookieStr(loginConfigure.getAuthAdapterCore().getAccessToken(), accessKey, userType, accessToken);
                    } else {
                        authUrl = HostUrl.getFacebookAuthUrl();
                        cookieStr = LineCocosCookie.getInstance().getFacebookSignupCookieStr(loginConfigure.getAuthAdapterCore().getAccessToken(), "");
                    }
                    getAccessToken(authUrl, cookieStr, new Cocos2dxRequestData(mReturnKey, FACEBOOK_LOGIN_PARAM));
                }
            } else {
                // Handled as a logout. A failure while stopping services is logged, so the stored
                // keys are still cleared and the game is still answered with resCode 200 and
                // result "1".
                if (status == 0 && !success) {
                    try {
                        stopServicesAfterLogout();
                    } catch (Exception e) {
                        LogObjects.MAIN_LOG.error(e);
                    }

                    LCPrefUtil.getInstance().remove("_LB2_AC_KEY");
                    LCPrefUtil.getInstance().remove("_LB2_UT_KEY");
                    LCPrefUtil.getInstance().remove("_GUEST_ACCESS_TOKEN");
                    LCPrefUtil.getInstance().remove("_GUEST_MID_KEY");

                    JsonObject responseObject = new JsonObject();
                    responseObject.addProperty(RES_CODE, 200);
                    responseObject.addProperty(RESULT, "1");
                    AppToCocos2dx.nativeResponse(mReturnKey, responseObject.toString(), 1);
                }

                // Checked after the logout branch. Status 0 matches none of these cases, so it
                // never sends a second reply.
                if (status == -1) {
                    JsonObject tmpObj = new JsonObject();
                    tmpObj.addProperty(RES_CODE, 9999);
                    AppToCocos2dx.nativeResponse(mReturnKey, tmpObj.toString(), 1);
                } else if (status == -2) {
                    JsonObject tmpObj = new JsonObject();
                    tmpObj.addProperty(RES_CODE, 20001);
                    AppToCocos2dx.nativeResponse(mReturnKey, tmpObj.toString(), 1);
                } else if (status == -3) {
                    // Status -3 clears the same four stored values as a logout before answering
                    // 401.
                    LCPrefUtil.getInstance().remove("_LB2_AC_KEY");
                    LCPrefUtil.getInstance().remove("_LB2_UT_KEY");
                    LCPrefUtil.getInstance().remove("_GUEST_ACCESS_TOKEN");
                    LCPrefUtil.getInstance().remove("_GUEST_MID_KEY");
                    JsonObject tmpObj = new JsonObject();
                    tmpObj.addProperty(RES_CODE, 401);
                    AppToCocos2dx.nativeResponse(mReturnKey, tmpObj.toString(), 1);
                }
            }

            // Reset even on the success path while the HTTP call is still pending. That call
            // already captured the key in its request data, so its reply still reaches the right
            // caller.
            mReturnKey = "";
            mIsCookieLogin = false;
        }

    };

    /**
     * Handler.post queues the work on the main looper. The request is therefore built and started
     * after the current call returns, even when that call is already on the main thread.
     */
    private static void getAccessToken(final String authUrl, final String cookieStr, final Cocos2dxRequestData requestData) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogObjects.AUTH_LOG.debug("[Auth HTTP CALL] : " + authUrl);
                ArrayList<Header> headers = new ArrayList<Header>();
                // The Cookie header is added only when a cookie string exists. The remaining
                // headers are always sent.
                if (StringUtils.isNotEmpty(cookieStr)) {
                    headers.add(new BasicHeader("Cookie", cookieStr));
                }
                // Only the cookie's presence is logged, never its contents.
                LogObjects.AUTH_LOG.debug("Cookie present : " + StringUtils.isNotEmpty(cookieStr));
                headers.add(new BasicHeader("Nation-Code", NationUtil.getSimNationCodeOrEmptyString()));
                headers.add(new BasicHeader("Accept-Language", LanguageUtil.getLanguageUseSavedLang(LineCocosApplication.getContext())));
                headers.add(new BasicHeader("User-Agent", HttpClientHelper.getCachedUserAgent(LineCocosApplication.getContext(), LineAuthAPI.getInstance().getAppId())));
                headers.add(new BasicHeader("marketId", LineCocosApplication.getInstance().getMarketId()));
                // The network type number becomes a header string by concatenation with "".
                String network_type = HttpUtils.getNetTypeValue(LineCocosApplication.getContext()) + "";
                headers.add(new BasicHeader("network-type", network_type));
                headers.add(new BasicHeader("x-lgac", NationUtil.getNetworkOperator()));

                HttpGet httpGet = HttpRequestFactory.createHttpGet(authUrl, headers);
                // Success and failure both carry the captured requestData, so the reply goes to
                // the key that was pending when the listener ran.
                new HttpLoaderAsync(httpGet,
                        new HttpListener() {
                            @Override
                            public void onHttpLoadSuccess(HttpResultModel model) {
                                postLoadSuccessProcess(model, requestData);
                            }

                            @Override
                            public void onHttpLoadFailure(Exception e) {
                                postLoadFailureProcess(e, requestData);
                            }

                        }, false).execute();
            }
        });
    }

    /**
     * When no response is required, the method returns at once. No tokens are saved and no
     * services start in that case.
     */
    private static void postLoadSuccessProcess(final HttpResultModel responseModel, final Cocos2dxRequestData requestData) {
        if (!requestData.isRequireResponse()) {
            return;
        }
        LogObjects.AUTH_LOG.debug("LoginCocos2dxToApp.postLoadSuccessProcess");

        JsonParser parser = new JsonParser();
        JsonObject responseObject = null;
        JsonObject callBackObject = new JsonObject();
        String accessToken = "";
        String accessUserTypeCookie = "";
        boolean hasErrorCode = false;
        boolean startServicesAfterLoginSuccess = false;
        int errorCode = 0;
        int resCode = 0;
        String mid = "";
        String uid = "";
        // Only GUEST_LOGIN_PARAM counts as a guest login. This flag drives UserData, the service
        // start and the clearing of guest values.
        boolean isGuest = requestData.getValue().equals(GUEST_LOGIN_PARAM);

        String responseStr = responseModel.getResponseToString();
        if (!StringUtils.isEmpty(responseStr)) {
            try {
                JsonElement element = parser.parse(responseStr);
                if (element != null) {
                    responseObject = element.getAsJsonObject();
                }
            } catch (Exception e) {
                // responseObject stays null, and the body is answered as an empty one.
            }
        }
        resCode = responseModel.getResCode();

        // An empty body, or one that is not a JSON object, gives 9999. The numeric resCode is read
        // whatever the body holds.
        if (responseObject == null) {
            callBackObject.addProperty(RES_CODE, 9999);
        } else if (resCode == 400 || resCode == 407 || resCode == 512) {
            responseObject.addProperty(RES_CODE, resCode);
            AppToCocos2dx.nativeResponse(requestData.getKey(), responseObject.toString(), 1);
            return;
        } else {
            try {
                // Gson returns null when there is no "result" member. The has call below then
                // throws, and the catch answers 401.
                JsonObject resultObj = responseObject.getAsJsonObject(RESULT);
                // 블럭 유저
                if(resultObj.has("block")) {
                    // A block flag of true shows the force-exit message when both the listener and
                    // the activity are set. It then answers "Block User!" with 401, with no tokens
                    // saved.
                    boolean isBlockUser = resultObj.get("block").getAsBoolean();
                    if(isBlockUser) {
                        if(mForceExitListener != null && mActivity != null) {
                            mForceExitListener.onForceExit(mActivity.getString(R.string.cheating_popup_title), mActivity.getString(R.string.block_user_error), "");
                        }
                        String errMsg = NativeJsonResponseGenerator.getErrJsonString("Block User!", 401);
                        AppToCocos2dx.nativeResponse(requestData.getKey(), errMsg, 1);
                        return;
                    }
                }
                if(resultObj.has(LOGIN_ID_NAME)) {
                    mid = resultObj.get(LOGIN_ID_NAME).getAsString();
                }

                if (resultObj.has("uid")) {
                    uid = resultObj.get("uid").getAsString();
                }


                // errorCode is read from the top level of the body, not from the result object.
                if (responseObject.has(ERROR_CODE)) {
                    hasErrorCode = true;
                    errorCode = responseObject.get(ERROR_CODE).getAsInt();
                    callBackObject.addProperty(ERROR_CODE, errorCode);
                }

                // The access token and user type come from the response headers' cookies, not from
                // the JSON body.
                accessToken = LineCocosCookie.getInstance().getAccessCookie(responseModel.getResHeaders());
                accessUserTypeCookie = LineCocosCookie.getInstance().getAccessUserTypeCookie(responseModel.getResHeaders());

                // In the ban case, errorCode stays in the reply and the result is nested under
                // "result". Otherwise callBackObject is replaced by the result object itself. A
                // non-ban errorCode such as 5 is therefore dropped from the reply.
                if (hasErrorCode && errorCode == USER_BAN_CODE) {
                    JsonObject resultJsonObj = responseObject.getAsJsonObject(RESULT);
                    callBackObject.add(RESULT, resultJsonObj);
                } else {
                    callBackObject = responseObject.getAsJsonObject(RESULT);

                    // These are the values the listener reads back as _LB2_AC_KEY and _LB2_UT_KEY
                    // on the next login.
                    LCPrefUtil.getInstance().putString("_LB2_AC_KEY", accessToken);
                    LogObjects.AUTH_LOG.debug("[AccessToken]LB2_AC saved");
                    LCPrefUtil.getInstance().putString("_LB2_UT_KEY", accessUserTypeCookie);
                    LogObjects.AUTH_LOG.debug("[UserType]_LB2_UT_KEY : " + accessUserTypeCookie);
                    UserData.getInstance().init(mid, uid, isGuest, accessToken, accessUserTypeCookie);

                    startServicesAfterLoginSuccess = true;
                }
                LogObjects.AUTH_LOG.debug("[인증 API Response] " + resCode);

                // These fields are added to whichever object callBackObject now refers to. In the
                // non-ban case, that is the server's result object.
                callBackObject.addProperty(RES_CODE, resCode);
                callBackObject.addProperty("LB2_AC", accessToken);
                callBackObject.addProperty("LB2_UT", accessUserTypeCookie);
                // Runs in the ban case too. Any non-guest response that reaches this point removes
                // the guest mid and token saved by the guest path.
                if (!isGuest) {
                    LCPrefUtil.getInstance().remove("_GUEST_MID_KEY");
                    LCPrefUtil.getInstance().remove("_GUEST_ACCESS_TOKEN");
                }

            } catch (Exception e) {
                // Any exception while reading the result leaves a reply of resCode 401. Only the
                // fields already added before the exception stay in the reply.
                callBackObject.addProperty(RES_CODE, 401);
            }
        }
        // Services start before the game is answered. A failure here is only logged, so the reply
        // is still sent.
        if (startServicesAfterLoginSuccess) {
            try {
                startServicesAfterLoginSuccess(uid, mid , isGuest);
            } catch (Exception e) {
                LogObjects.AUTH_LOG.debug("startServicesAfterLoginSuccess exception : " + e.getMessage());
            }
        }

        AppToCocos2dx.nativeResponse(requestData.getKey(), callBackObject.toString(), 1);
    }

    /**
     * Failures are skipped when no response is required. Otherwise a NetworkDisableException gives
     * 10000 and any other exception gives 9999.
     */
    private static void postLoadFailureProcess(final Exception e, final Cocos2dxRequestData requestData) {
        LogObjects.AUTH_LOG.debug("LoginCocos2dxToApp.postLoadFailureProcess");

        if (!requestData.isRequireResponse()) {
            return;
        }

        JsonObject callBackObject = new JsonObject();
        if (e instanceof NetworkDisableException) {
            callBackObject.addProperty(RES_CODE, 10000);
        } else {
            callBackObject.addProperty(RES_CODE, 9999);
        }

        AppToCocos2dx.nativeResponse(requestData.getKey(), callBackObject.toString(), 1);
    }

    /**
     * The uid becomes the user id for notices, NeloLog and the native side. GrowthyModule gets the
     * mid and the guest flag. Offline push registers only while PushController allows push.
     */
    private static void startServicesAfterLoginSuccess(final String uid, final String mid, final boolean isGuest) {
        Context context = LineCocosApplication.getContext();
        // line notice
        LineNoticeConfig.setUserId(uid);
        NeloLog.setUserID(uid);

        AppToCocos2dx.nativeNeloSetUserId(uid);
        // growthy
        GrowthyModule.getInstance().setUserId(context, mid, isGuest);
        // push
        if (PushController.isPushAllow()) {
            OfflinePushManager.getInstance().register(context);
        }
    }

    /**
     * Mirrors the start step for GrowthyModule and offline push. The user ids set at login are not
     * reset here.
     */
    private static void stopServicesAfterLogout() {
        Context context = LineCocosApplication.getContext();

        // growthy
        GrowthyModule.getInstance().stopService();

        // push
        if (PushController.isPushAllow()) {
            OfflinePushManager.getInstance().unregister(context);
        }
    }

    /**
     * Returns -1 until initWithActivity has run and an auth adapter core exists. After that, the
     * adapter's own state is returned.
     */
    public static int getAuthStatus() {
        int authStatus = -1;
        if (loginConfigure != null && loginConfigure.getAuthAdapterCore() != null) {
            authStatus = loginConfigure.getAuthAdapterCore().getAuthorizationState();
        }
        return authStatus;
    }

    /**
     * Forwards the activity result unchanged, and needs loginConfigure to have been created by
     * initWithActivity.
     */
    public static void onFacebookLoginResult(int requestCode, int resultCode, Intent data){
        loginConfigure.onFacebookLoginResult(requestCode, resultCode, data);
    }
}
