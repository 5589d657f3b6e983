/*
 * Static bridge entry points that the cocos2d-x side calls by name with a callback ID and a
 * parameter string, usually JSON. Each method does Android-side work and reports back through
 * AppToCocos2dx.nativeResponse with a success or error JSON string from
 * NativeJsonResponseGenerator, keyed by the same callback ID. initWithActivity must run first: it
 * stores the activity, the video and mini webview handlers, and a FacebookShare helper in static
 * fields that later calls share. Most handlers reply before returning. Dialogs, sound preloading
 * and the Facebook calls reply later from listeners or from the helper they pass the callback ID
 * to.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.social.Facebook.FacebookShare;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import jp.naver.android.commons.AppConfig;
import jp.naver.android.commons.lang.StringUtils;
import jp.naver.android.commons.net.HttpClientHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxSound;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.cocos2dx.handler.MiniWebviewHandler;
import org.cocos2dx.lib.linecocos.cocos2dx.handler.PlayVideoHandler;
import org.cocos2dx.lib.linecocos.http.HttpUtils;
import org.cocos2dx.lib.linecocos.line.LineAuthAPI;
import org.cocos2dx.lib.linecocos.push.LocalPushManager;
import org.cocos2dx.lib.linecocos.push.OfflinePushManager;
import org.cocos2dx.lib.linecocos.push.PushController;
import org.cocos2dx.lib.linecocos.utils.AppInstalledChecker;
import org.cocos2dx.lib.linecocos.utils.AppVersionProvider;
import org.cocos2dx.lib.linecocos.utils.DeviceUUIDUtil;
import org.cocos2dx.lib.linecocos.utils.FileUtils;
import org.cocos2dx.lib.linecocos.utils.GsonInstance;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;
import org.cocos2dx.lib.linecocos.utils.LanguageUtil;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.cocos2dx.lib.linecocos.utils.NationUtil;
import org.cocos2dx.lib.linecocos.webview.WebViewActivity;
import org.cocos2dx.lib.linecocos.webview.model.WebViewModel;

/**
 * @description : (NativeCocos2dxToApp)  :cocos2d-x 코드에서 시작하여 Android Native 로직을거쳐 
 * 				  사실상 Cpp로 return 해주는 부분 
*/
public class NativeCocos2dxToApp {


    /**
     * Shared static state filled by initWithActivity and null before it. Methods that use
     * mActivity or mFacebookShare dereference them directly. The two handler-based groups check
     * their handler for null and reply with an error instead.
     */
    private static Activity mActivity;
    private static PlayVideoHandler mPlayVideoHandler;
    private static MiniWebviewHandler mMiniWebviewHandler;
    private static FacebookShare mFacebookShare;

    
    /**
     * Replaces all four fields on each call and builds a new FacebookShare for the given activity,
     * so onFacebookRequestFriendsResult forwards to the instance from the latest call.
     */
    public static void initWithActivity(Activity activity, PlayVideoHandler playVideoHandler, MiniWebviewHandler miniWebviewHandler) {
        mActivity = activity;
        mPlayVideoHandler = playVideoHandler;
        mMiniWebviewHandler = miniWebviewHandler;
        mFacebookShare = new FacebookShare(mActivity);
    }

    /**
     * 코코스로부터 호출되어서 App의 버전 정보를 반환해줍니다.
     * @param callbackId 코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void appVersion(String callbackId, String parameter) {

        // An empty or null version is reported as an error, and the return keeps the success reply
        // below from also being sent for the same callback ID.
        String appVersion = AppVersionProvider.getInstance().getAppVersion();
		if (StringUtils.isEmpty(appVersion)) {
			AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("getting app version error"),0);
			return;
		}

        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(appVersion),0);
    }

    /**
     * Replies with a JSON object holding two properties, the LINE app ID and the Android release
     * string, e.g. {"appId": ..., "deviceVersion": "9"}; the parameter is ignored.
     */
    public static void getAppInfo(String callbackId, String parameter){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appId", LineAuthAPI.getInstance().getAppId());
        jsonObject.addProperty("deviceVersion", Build.VERSION.RELEASE);
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(jsonObject),0);
    }

    /**
     * 코코스로부터 호출되어서 MNO Code 정보를 반환해줍니다.
     * @param callbackId 코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void getMarketCountryCode(String callbackId, String parameter) {
        // Starts empty so that, before initWithActivity has set mActivity, the caller still gets a
        // success reply carrying an empty string rather than an error.
        String nationCode = "";
        if (mActivity != null) {
            nationCode = NationUtil.getSimNationCodeOrEmptyString();
        }

        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(nationCode),0);
    }

    /**
     * 코코스로부터 호출되어서 WebView 화면을 띄워줍니다.
     * @param callbackId 코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     * @param parameter WebView로 보여주기 위해, 해당 페이지의 url을 전달한다.
     */
    public static void showWebView(String callbackId, String parameter) {
        // Parsing runs outside the try block, so an exception from malformed JSON here is not
        // turned into an error reply by the catch below.
        final WebViewModel model = GsonInstance.getInstance().getGson().fromJson(parameter, WebViewModel.class);
        try {
            // The intent is started inside a runnable posted to the UI thread. The success reply
            // below is sent as soon as the runnable is posted, before the activity opens. Anything
            // thrown inside run() happens later on the UI thread and does not reach this catch.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The URL, title and type from the parsed model travel to WebViewActivity as
                    // intent extras under these three string keys.
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("WEBVIEW_URL", model.getUrl());
                    intent.putExtra("WEBVIEW_TITLE", model.getTitle());
                    intent.putExtra("WEBVIEW_TYPE", model.getType());
                    mActivity.startActivity(intent);
                    // Passing 0 for both animations starts the new screen without a transition
                    // animation.
                    mActivity.overridePendingTransition(0, 0);
                }
            });
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(), 0);
        } catch (Exception e) {
            LogObjects.COCOS2DX_TO_APP_LOG.error(e.getMessage(), e);
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString(e.getMessage()), 0);
        }
    }

    /**
     * 디바이스의 UUID 정보를 반환해줍니다.
     * @param callbackId 코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void getUUID(String callbackId, String parameter) {
        // The parameter is ignored; the reply carries whatever ID DeviceUUIDUtil returns.
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(DeviceUUIDUtil.getInstance().getDeviceUUID()),0);
    }

    /**
     * url 파라미터로 넘겨 받은 주소를 외부 앱으로 연다.
     * @param callbackId 코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     * @param parameter 열어줄 페이지의 url을 전달한다.
     */
    public static void linkExternal(String callbackId, String parameter) {
        // Same parse and UI-thread posting pattern as showWebView. The success reply likewise only
        // means the runnable was posted.
        final WebViewModel model = GsonInstance.getInstance().getGson().fromJson(parameter, WebViewModel.class);
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ACTION_VIEW with only a data URI lets the system pick the handling app, e.g.
                    // a browser for an http URL, rather than the in-app WebViewActivity.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                	intent.setData(Uri.parse(model.getUrl()));
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(0, 0);
                }
            });
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(), 0);
        } catch (Exception e) {
            LogObjects.COCOS2DX_TO_APP_LOG.error(e.getMessage(), e);
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString(e.getMessage()), 0);
        }
    }

    /**
     * LINE 설치 여부 정보를 반환해준다.
     * @param callbackId 코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void isInstalledLine(String callbackId, String parameter) {
        // Checks for the LINE messenger package by its fixed package name and replies with a JSON
        // boolean.
        boolean installed = AppInstalledChecker.getInstance().isInstalled("jp.naver.line.android");
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(installed),0);
    }
    
    /**
     * External Base Directory 경로를 전달해줍니다.
     * @param callbackId 코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void getExternalDir(String callbackId, String parameter) {
        // The base folder is resolved from the application context, so this works even before
        // initWithActivity.
        String dirPath = FileUtils.getBaseFolderPath(LineCocosApplication.getContext());
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(dirPath),0);
    }

    
    /**
     * 영상을 재생합니다 ( 이닛 포지션 X  Y Width Height )
     * @param callbackId 코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void playVideo(String callbackId, String parameter) {
        // Without a registered handler nothing is parsed and the caller gets the "please set
        // playVideoHandler" error.
        if(mPlayVideoHandler != null) {
            try {
                JsonParser parser = new JsonParser();
                // The cast requires a JSON object at the top level; an array or primitive throws
                // ClassCastException, which the catch reports as a parsing error.
                JsonObject obj = (JsonObject) parser.parse(parameter);
                if(obj != null) {
                    // Builds the file name as filename plus a dot plus extension, e.g.
                    // {"filename":"intro","extension":"mp4"} gives "intro.mp4". Both keys are
                    // required.
                    StringBuffer filename = new StringBuffer();
                    filename.append(obj.get("filename").getAsString())
                            .append(".").append(obj.get("extension").getAsString());
                    // voice_filename is required. A missing key makes get() return null and throws
                    // a NullPointerException, which the catch below reports as a parsing error.
                    String voice_filename = obj.get("voice_filename").getAsString();
                    // All four of x, y, width and height must be present to use the positioned
                    // overload. If any one is missing, the handler's two-argument overload is used
                    // and the given coordinates are ignored.
                    if(obj.has("x") && obj.has("y") && obj.has("width") && obj.has("height")) {
                    	int x = obj.get("x").getAsInt();
    					int y = obj.get("y").getAsInt();
    					int width = obj.get("width").getAsInt();
    					int height = obj.get("height").getAsInt();
    					mPlayVideoHandler.onPlayVideo(filename.toString(), voice_filename, x, y, width, height);
                    } else {
                    	mPlayVideoHandler.onPlayVideo(filename.toString(), voice_filename);
                    }
                    AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(),0);
                }
            } catch (Exception ex) {
                LogObjects.COCOS2DX_TO_APP_LOG.debug("json parsing error : " + ex.getMessage());
                AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("json parsing error : " + ex.getMessage()),0);
            }

        } else {
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("please set playVideoHandler"),0);
        }
    }


    /**
     * miniWebView를 추가합니다.
     * @param callbackId  코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void addMiniWebview(String callbackId, String parameter) {

        // Every key read below except scrollDisable is required; a missing key makes get() return
        // null and the call throws, ending in the error reply.
        if(mMiniWebviewHandler != null) {
            try {
                LogObjects.COCOS2DX_TO_APP_LOG.debug("addMiniWebview : " + parameter);
                JsonParser parser = new JsonParser();
                JsonObject obj = (JsonObject) parser.parse(parameter);
                if(obj != null) {
                    String html = obj.get("html").getAsString();
                    // Coordinates are read as floats and truncated toward zero by the int casts
                    // below, e.g. 10.7 becomes 10 and -0.5 becomes 0.
                    float x = obj.get("x").getAsFloat();
                    float y = obj.get("y").getAsFloat();
                    float width = obj.get("width").getAsFloat();
                    float height = obj.get("height").getAsFloat();
                    boolean isHD = obj.get("isHD").getAsBoolean();

                    // scrollDisable is optional and defaults to false when the key is absent.
                    boolean scrollDisable = false;
                    JsonElement scrollDisableJson = obj.get("scrollDisable");
                    if(scrollDisableJson != null){
                        scrollDisable = scrollDisableJson.getAsBoolean();
                    }

                    mMiniWebviewHandler.onAddWebview(html, (int)x, (int)y, (int)width, (int)height, isHD, scrollDisable);
                    AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(),0);
                }
            } catch (Exception ex) {
                LogObjects.COCOS2DX_TO_APP_LOG.debug("addMiniWebview : json parsing error : " + ex.getMessage());
                AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("addMiniWebview : json parsing error : " + ex.getMessage()),0);
            }

        } else {
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("addMiniWebview : please set miniWebviewHandler"),0);
        }
    }
    
    /**
     * miniWebView를 추가합니다. with URL
     * @param callbackId  코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void addMiniWebviewUrl(String callbackId, String parameter) {

        // Same flow as addMiniWebview, but it reads a url instead of html and adds the required
        // cocosWidth and cocosHeight values. All seven numeric values are truncated to int before
        // they reach the handler.
        if(mMiniWebviewHandler != null) {
            try {
                LogObjects.COCOS2DX_TO_APP_LOG.debug("addMiniWebviewUrl : " + parameter);
                JsonParser parser = new JsonParser();
                JsonObject obj = (JsonObject) parser.parse(parameter);
                if(obj != null) {
                    String url = obj.get("url").getAsString();
                    float x = obj.get("x").getAsFloat();
                    float y = obj.get("y").getAsFloat();
                    float width = obj.get("width").getAsFloat();
                    float height = obj.get("height").getAsFloat();
                    float cocosWidth = obj.get("cocosWidth").getAsFloat();
                    float cocosHeight = obj.get("cocosHeight").getAsFloat();
                    boolean isHD = obj.get("isHD").getAsBoolean();

                    boolean scrollDisable = false;
                    JsonElement scrollDisableJson = obj.get("scrollDisable");
                    if(scrollDisableJson != null){
                        scrollDisable = scrollDisableJson.getAsBoolean();
                    }

                    mMiniWebviewHandler.onAddWebviewWithUrl(url, (int)x, (int)y, (int)width, (int)height, (int)cocosWidth, (int)cocosHeight, isHD, scrollDisable);
                    AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(),0);
                }
            } catch (Exception ex) {
                LogObjects.COCOS2DX_TO_APP_LOG.debug("addMiniWebviewUrl : json parsing error : " + ex.getMessage());
                AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("addMiniWebviewUrl : json parsing error : " + ex.getMessage()),0);
            }

        } else {
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("addMiniWebviewUrl : please set miniWebviewHandler"),0);
        }
    }
    
    /**
     * miniWebView를 제거합니다.
     * @param callbackId  코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void removeMiniWebview(String callbackId, String parameter) {

        // No parameter is read; the handler decides what removal means when no webview is present.
        if(mMiniWebviewHandler != null) {
            mMiniWebviewHandler.onRemoveWebview();
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(),0);
        } else {
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("removeMiniWebview : please set miniWebviewHandler"),0);
        }
    }

    /**
     * miniWebView를 보여줍니다.
     * @param callbackId  코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void showMiniWebview(String callbackId, String parameter) {

        if(mMiniWebviewHandler != null) {
            try {
                LogObjects.COCOS2DX_TO_APP_LOG.debug("showMiniWebview : " + parameter);
                // Stays true unless the parameter is a JSON object with all of x, y, width, height
                // and isHD. A blank parameter, or one missing any of these keys, shows the webview
                // through the no-argument overload.
                boolean isDefaultSize = true;
                if(!StringUtils.isBlank(parameter)){
                    JsonParser parser = new JsonParser();
                    JsonObject obj = (JsonObject) parser.parse(parameter);
                    if(obj != null && obj.has("x") && obj.has("y") && obj.has("width") && obj.has("height")&& obj.has("isHD")) {
                        isDefaultSize = false;
                        // html is not part of the has() check above, so an object with coordinates
                        // but no html throws here and gets the error reply.
                        String html = obj.get("html").getAsString();
                        float x = obj.get("x").getAsFloat();
                        float y = obj.get("y").getAsFloat();
                        float width = obj.get("width").getAsFloat();
                        float height = obj.get("height").getAsFloat();
                        boolean isHD = obj.get("isHD").getAsBoolean();
                        mMiniWebviewHandler.onShowWebview(html, (int)x, (int)y, (int)width, (int)height, isHD);
                    }
                }
                if(isDefaultSize){
                    mMiniWebviewHandler.onShowWebview();
                }
                AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(),0);
            } catch (Exception ex) {
                LogObjects.COCOS2DX_TO_APP_LOG.debug("addMiniWebview : json parsing error : " + ex.getMessage());
                AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("addMiniWebview : json parsing error : " + ex.getMessage()),0);
            }

        } else {
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("addMiniWebview : please set miniWebviewHandler"),0);
        }
    }


    /**
     * miniWebview를 숨깁니다.
     * @param callbackId  코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void hideMiniWebview(String callbackId, String parameter) {

        if(mMiniWebviewHandler != null) {
            // Like removeMiniWebview, this only forwards to the handler and reports success
            // without reading the parameter.
            mMiniWebviewHandler.onHideWebview();
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(),0);
        } else {
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("hideMiniWebview : please set miniWebviewHandler"),0);
        }
    }


    /**
     * Accept-Language를 세팅하기위한 언어코드 반환 함수.
     * @param callbackId
     * @param parameter
     */
    public static void getAcceptLanguage(String callbackId, String parameter){
        // The language code comes from LanguageUtil, which is given the application context; the
        // parameter is ignored.
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(LanguageUtil.getLanguageUseSavedLang(LineCocosApplication.getContext())),0);
    }


    public static void getUserAgent(String callbackId, String parameter){
        // Uses mActivity and the LINE app ID to get the cached user agent string, so it depends on
        // initWithActivity having run.
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(HttpClientHelper.getCachedUserAgent(mActivity, LineAuthAPI.getInstance().getAppId())),0);
    }


    public static void getDeviceModel(String callbackId, String parameter){
        // Replies with the device model name from Build.MODEL.
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(Build.MODEL),0);
    }
    

    
    /**
     * 로컬 푸시를 예약합니다.
     * @param callbackId  코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void reserveLocalPush(String callbackId, String parameter) {
        
        //푸시 허용 상태가 아닌 경우 게스트 포션 리젠 푸시 외에는 거부
        if(!PushController.isPushAllow() && callbackId != null && !callbackId.equals("GUEST_POTION_REGEN")){
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("local push is not allowed now"),0);
            return;
        }
        
        // Reached when push is allowed, when callbackId is exactly "GUEST_POTION_REGEN", or when
        // callbackId is null, because the guard above only rejects non-null IDs. The raw parameter
        // string goes to LocalPushManager unparsed.
        boolean isSuccess = LocalPushManager.reserveLocalPush(mActivity, parameter);
        if(isSuccess){
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(),0);
        }else{
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("failed to reserve local push"),0);
        }
    }


    /**
     * 로컬 푸시를 취소합니다.
     * @param callbackId  코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void cancelLocalPush(String callbackId, String parameter) {
        // Success is reported without any result from LocalPushManager, so the caller cannot tell
        // whether a matching reservation existed.
        LocalPushManager.cancelLocalPush(mActivity, parameter);
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(),0);
    }

    
    /**
     * 앱 자체 로컬 푸시, 오프라인 푸시의 디폴트 설정, 오퍼레이션 설정가능
     * @param callbackId  코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     */
    public static void markPushAllow(String callbackId, String parameter) {

        JsonParser parser = new JsonParser();
        JsonObject obj = null;
        try {
            // The "switch" boolean is required for both branches. A missing key throws and becomes
            // a parsing error reply.
            obj = (JsonObject)parser.parse(parameter);
            boolean isAllow = obj.get("switch").getAsBoolean();
            // Without a "type" key the call sets the master switch and keeps offline push
            // registration in step with it, e.g. {"switch":false} unregisters. With "type", the
            // whole object goes to PushController and registration is left as it was.
            if (!obj.has("type")) {

                //마스터 스위치
                PushController.setIsPushAllow(isAllow);
                
                if(isAllow){
                    OfflinePushManager.getInstance().register(LineCocosApplication.getContext());
                }else{
                    OfflinePushManager.getInstance().unregister(LineCocosApplication.getContext());
                }
            }else{
                PushController.setIsPushAllow(obj, isAllow);
            }
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(),0);
        } catch (Exception e) {
            LogObjects.COCOS2DX_TO_APP_LOG.debug("json parsing error : " + e.getMessage());
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("json parsing error : " + e.getMessage()), 0);
        }
    }


    /**
     * 푸시 허용 상태 확인.
     * @param callbackId 코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     * @param parameter
     */
    public static void isPushAllowed(String callbackId, String parameter){
        JsonParser parser = new JsonParser();
        JsonObject obj = null;
        try {
            obj = (JsonObject)parser.parse(parameter);         
            boolean isOn;
            // Without "type" this read also registers or unregisters offline push to match the
            // stored master state, so even a query has that side effect. With "type",
            // PushController evaluates the given object.
            if(!obj.has("type")){
                isOn = PushController.isPushAllow();
                if(isOn){
                    OfflinePushManager.getInstance().register(LineCocosApplication.getContext());
                }else{
                    OfflinePushManager.getInstance().unregister(LineCocosApplication.getContext());
                }
            }else{
                isOn = PushController.isPushAllow(obj);
            }
            // The value is sent as the string "true" or "false", not as a JSON boolean.
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(isOn ? "true" : "false"), 0);
        } catch (Exception e) {
            LogObjects.COCOS2DX_TO_APP_LOG.debug("json parsing error : " + e.getMessage());
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("json parsing error : " + e.getMessage()), 0);
        }
    }


    /**
     * 사용 가능한 디스크 스페이스를 반환해줍니다.
     * @param callbackId 코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     * @param parameter 외부 스토리지를 사용할것인지 여부
     */
    public static void getAvailableSpace(String callbackId, String parameter){
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = (JsonObject)parser.parse(parameter);
            // isExternal is required and selects which storage FileUtils measures; the byte count
            // is boxed to Long for the response.
            boolean isExternal = obj.get("isExternal").getAsBoolean();
            long availableSpace = FileUtils.getAvailableSpace(isExternal);

            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(Long.valueOf(availableSpace)),0);
        } catch (Exception e) {
            LogObjects.COCOS2DX_TO_APP_LOG.debug("json parsing error : " + e.getMessage());
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("json parsing error : " + e.getMessage()), 0);
        }
    }


    /**
     * 현재 해당 환경의 PHASE(LOCAL, ALPHA, BETA, RC 등) 정보를 반환.
     * @param callbackId 코코스의 등록해둔 콜백함수를 찾기위해 사용되는 ID값
     * @param parameter
     */
    public static void getPhase(String callbackId, String parameter){
        // The phase enum's constant name is lowercased with Locale.US so the result does not
        // depend on the device locale, e.g. a BETA phase gives "beta".
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(AppConfig.getPhase().name().toLowerCase(Locale.US)),0);
    }


    /**
     * 기본 AlertDlalog 생성.
     * @param callbackId
     * @param parameter
     */
    public static void alertDialog(final String callbackId, String parameter){

        // The dialog is built and shown on whichever thread calls this method, with mActivity as
        // its context.
        JsonParser parser = new JsonParser();
        JsonObject obj = null;
        try {
            obj = (JsonObject)parser.parse(parameter);
            final String title = obj.get("title").getAsString();
            final String msg = obj.get("msg").getAsString();

            // The only reply on success comes from the OK button, with the value 0.
            // setCancelable(false) stops back presses and outside touches from closing the dialog,
            // so the caller is never left without a reply that way.
            AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(0), 0);
                    }
                })
                .setCancelable(false)
                .create();
            
            alertDialog.show();
        } catch (Exception e) {
            LogObjects.COCOS2DX_TO_APP_LOG.debug("json parsing error : " + e.getMessage());
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("json parsing error : " + e.getMessage()), 0);
        }
    }


    /**
     * 기본 ConfirmDlalog 생성.
     * @param callbackId
     * @param parameter
     */
    public static void confirmDialog(final String callbackId, String parameter){
        JsonParser parser = new JsonParser();
        JsonObject obj = null;
        try {
            obj = (JsonObject)parser.parse(parameter);
            final String title = obj.get("title").getAsString();
            final String msg = obj.get("msg").getAsString();

            // Same construction as alertDialog but with two buttons. OK replies with 0 and cancel
            // with 1, each once, from its own click listener.
            AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(0), 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(1), 0);
                    }
                })
                .setCancelable(false)
                .create();

            alertDialog.show();
        } catch (Exception e) {
            LogObjects.COCOS2DX_TO_APP_LOG.debug("json parsing error : " + e.getMessage());
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("json parsing error : " + e.getMessage()), 0);
        }
    }


    /**
     * 앱의 market id 반환.
     * @param callbackId
     * @param parameter
     */
    public static void getMarketId(final String callbackId, String parameter){
        // Replies with whatever market ID the application instance reports; the parameter is
        // ignored.
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(LineCocosApplication.getInstance().getMarketId()),0);
    }


    /**
     * SharedPreference로 데이터 저장하는 메서드.
     * @param callbackId
     * @param parameter
     */
    public static void setNativeUserDefault(final String callbackId, String parameter){
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = (JsonObject) parser.parse(parameter);
            String key = obj.get("key").getAsString();
            // getAsJsonPrimitive throws when value is an object, array or JSON null, and that
            // exception becomes a parsing error reply.
            JsonPrimitive value = obj.get("value").getAsJsonPrimitive();

            // The JSON type picks the preference setter. Booleans are stored as booleans, any
            // number is stored through getAsInt as an int, and strings are stored as strings, all
            // under the same key.
            if(value.isBoolean()){
                LCPrefUtil.getInstance().putBoolean(key, obj.get("value").getAsBoolean());
            }else if(value.isNumber()){
                LCPrefUtil.getInstance().putInt(key, obj.get("value").getAsInt());
            }else if(value.isString()){
                LCPrefUtil.getInstance().putString(key, obj.get("value").getAsString());
            }else{
                AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("unknown type of value"),0);
                return;
            }

            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(),0);
        } catch (Exception e) {
            LogObjects.COCOS2DX_TO_APP_LOG.debug("json parsing error : " + e.getMessage());
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("json parsing error : " + e.getMessage()), 0);
        }
    }


    /**
     * 네트워크 관련 정보 전달.
     * @param callbackId
     * @param parameter
     */
    public  static  void getNativeNetworkInfo(String callbackId, String parameter){

        // Replies with a JSON object whose keys are ConnectStatus, from HttpUtils, and
        // MobileCountryNetworkCode, from NationUtil; the parameter is ignored.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ConnectStatus", HttpUtils.getNetType(LineCocosApplication.getContext()));
        jsonObject.addProperty("MobileCountryNetworkCode", NationUtil.getNetworkOperator());
        
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(jsonObject),0);
    }

    public static void getCpuCoreCount(String callbackId, String parameter){
        int core;
        try {
            // Pattern.matches tests the whole name, so cpu0 through cpu7 match while entries such
            // as cpufreq or cpuidle do not.
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }      
            }

            File dir = new File("/sys/devices/system/cpu/");
            // On a device listing cpu0 to cpu7 this gives 8. If listFiles returns null, reading
            // length throws, and the catch falls back to 1.
            File[] files = dir.listFiles(new CpuFilter());
            LogObjects.COCOS2DX_TO_APP_LOG.debug("CPU Count: " + files.length);
            core = files.length;
        } catch(Exception e) {
            LogObjects.COCOS2DX_TO_APP_LOG.debug("CPU Count: Failed.");
            core = 1;
        }

        // The count is sent as a string such as "8", not as a number.
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(String.valueOf(core)),0);
    }

    public static void getNationCodeInfo(final String callbackId, String parameter){

        JsonObject jsonObject = new JsonObject();
        // Wraps the SIM nation code, or an empty string, in an object under the key "result",
        // unlike getMarketCountryCode, which sends the bare string.
        jsonObject.addProperty("result", NationUtil.getSimNationCodeOrEmptyString());

        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(jsonObject),0);
    }



    public static void copyStringToClipboard(final String callbackId, String parameter){
        JsonObject jsonObject = new JsonObject();

        JsonParser parser = new JsonParser();
        // Parsing happens before the try, so only a missing or non-string "string" key is absorbed
        // below, and it leaves the empty default to be copied.
        JsonObject obj = (JsonObject)parser.parse(parameter);

        String saved = "";
        try{
            saved = obj.get("string").getAsString();
        }catch(Exception e){
        }

        // Uses the android.text ClipboardManager, whose setText replaces the clipboard content
        // with plain text. This requires mActivity to be set.
        ClipboardManager manager = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(saved);

        LogObjects.COCOS2DX_TO_APP_LOG.debug("copyStringToClipboard : saved string : " + saved);


        // The reply is a success carrying an empty JSON object.
        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(jsonObject),0);
    }

    public static void preloadEffectAsync(final String callbackId, String parameter) {
        JsonObject jsonObject = new JsonObject();

        JsonParser parser = new JsonParser();
        JsonObject obj = (JsonObject)parser.parse(parameter);

        try {
            // Without a "paths" key no reply is ever sent for this callback ID. With it, the reply
            // comes later from onEndListPreload, once the sound engine reports the whole list is
            // done.
            if (obj.has("paths")) {
                JsonArray jsonArray = obj.getAsJsonArray("paths");
                int size = jsonArray.size();
                List<String> paths = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    paths.add(jsonArray.get(i).getAsString());
                }

                // The listener captures callbackId, which is why the parameter is declared final.
                // It answers with an empty object once, after the whole list rather than per file.
                Cocos2dxHelper.getSound().preloadEffectAsync(paths, new Cocos2dxSound.PreloadListListener() {
                    @Override
                    public void onEndListPreload() {
                        JsonObject responseJsonObject = new JsonObject();
                        AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(responseJsonObject), 0);
                    }
                });
            }
        }catch(Exception e){
            // A failure while reading paths is still answered with a success reply carrying an
            // empty object, the same shape as a normal completion.
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(jsonObject), 0);
        }
    }

    /**
     * Unlike preloadEffectAsync, unloading runs one path at a time on the calling thread and the
     * reply follows the loop directly. Again no reply is sent when "paths" is absent.
     */
    public static void unloadEffect(final String callbackId, String parameter) {
        LogObjects.COCOS2DX_TO_APP_LOG.debug("unloadEffect start");
        JsonObject jsonObject = new JsonObject();

        JsonParser parser = new JsonParser();
        JsonObject obj = (JsonObject)parser.parse(parameter);

        try {
            if (obj.has("paths")) {
                JsonArray jsonArray = obj.getAsJsonArray("paths");
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    Cocos2dxHelper.getSound().unloadEffect(jsonArray.get(i).getAsString());
                }
                LogObjects.COCOS2DX_TO_APP_LOG.debug("unloadEffect end");
                JsonObject responseJsonObject = new JsonObject();
                AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(responseJsonObject), 0);
            }
        }catch(Exception e){
            // As with preloading, an exception still yields a success reply with an empty object.
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(jsonObject), 0);
        }
    }


    /**
     * 페이스북 페이지 Request 를 수행.
     * @param callbackId
     * @param parameter
     */
    public static void CALLER_SOCIAL_REQUESTGAME(String callbackId, String parameter){    	
        // This method sends no reply itself. The callback ID and raw parameter go to
        // FacebookShare, which must answer the caller, and mFacebookShare exists only after
        // initWithActivity.
        LogObjects.COCOS2DX_TO_APP_LOG.debug("CALLER_SOCIAL_REQUESTGAME Start");
        mFacebookShare.requstFacebookGame(mActivity, callbackId, parameter);
    }
    /**
     * Same hand-off as CALLER_SOCIAL_REQUESTGAME, using FacebookShare's dormant-user request.
     */
    public static void CALLER_SOCIAL_DORMANT_REQUESTGAME(String callbackId, String parameter){    	
        LogObjects.COCOS2DX_TO_APP_LOG.debug("CALLER_SOCIAL_DORMANT_REQUESTGAME Start");
        mFacebookShare.requstFacebookDormantUser(mActivity, callbackId, parameter);
    }
    /**
     * Same hand-off again, using FacebookShare's potion key request.
     */
    public static void CALLER_SOCIAL_POTIONKEY_REQUESTGAME(String callbackId, String parameter){    	
        LogObjects.COCOS2DX_TO_APP_LOG.debug("CALLER_SOCIAL_POTIONKEY_REQUESTGAME Start");
        mFacebookShare.requstFacebookPotionkey(mActivity, callbackId, parameter);
    }



    /**
     * Takes the request code, result code and intent in the order Activity.onActivityResult
     * provides them and passes them unchanged to the current FacebookShare instance.
     */
    public static void onFacebookRequestFriendsResult( int requestCode, int responseCode, Intent data ) {
    	mFacebookShare.onFacebookRequestFriendsResult(requestCode, responseCode, data);
    }
}
