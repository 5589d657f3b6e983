/*
 * Bridges calls from the Cocos2d-x game side to the Fyber SDK, and answers each call by passing a
 * request key and a JSON string to AppToCocos2dx.nativeResponse. All state is static:
 * initWithActivity stores the activity, and fyberStart builds the shared request and currency
 * callbacks and starts the SDK with an encrypted user ID. requestRewardedVideo then asks for a
 * video, and its outcome arrives later through FyberRequestCallback. When the launched ad activity
 * returns, its result code must be passed to onRewardedVideoResult, which turns it into a watched,
 * abort or error notification.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import android.app.Activity;

import com.fyber.Fyber;
import com.fyber.cache.CacheManager;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.utils.FyberLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linecorp.linegamesecurity.android.LineGameSecuritySDK;

import jp.naver.android.commons.AppConfig;
import jp.naver.android.commons.lang.Phase;

import org.cocos2dx.lib.linecocos.AppSetting;
import org.cocos2dx.lib.linecocos.cocos2dx.fyber.FyberRequestCallback;
import org.cocos2dx.lib.linecocos.cocos2dx.fyber.FyberVirtualCurrencyCallback;

public class FyberCocos2dxToApp {

    /**
     * Set by initWithActivity and used to start the SDK, pause cache downloads and issue ad
     * requests, so initWithActivity must run before fyberStart.
     */
    private static Activity mActivity;
    /**
     * Created anew by each fyberStart call. requestRewardedVideo and onRewardedVideoResult use it
     * without a null check, so both depend on fyberStart having run first.
     */
    private static FyberRequestCallback mRequestCallback;

    private static VirtualCurrencyRequester mVirtualCurrencyRequester;

    public static void initWithActivity( Activity activity ) {
        mActivity = activity;
    }

    public static void fyberStart(final String requestKey, String argsStr) {
        // fyber
        mRequestCallback = new FyberRequestCallback( mActivity );

        mVirtualCurrencyRequester = VirtualCurrencyRequester.create(new FyberVirtualCurrencyCallback());

        // Fyber 설정
        boolean isFyberLogging = false;
        final Phase phase = AppConfig.getPhase();
        // Logging is on only for the ALPHA and BETA phases. For example, RC or any phase not
        // listed leaves it false.
        switch (phase) {
            case ALPHA:
                isFyberLogging = true;
                break;
            case BETA:
                isFyberLogging = true;
                break;
            case RC:
                isFyberLogging = false;
                break;
            default:
                isFyberLogging = false;
        }
        FyberLogger.enableLogging(isFyberLogging);

        JsonParser parser = new JsonParser();
        // The cast assumes argsStr is a JSON object. A key that is missing below falls back to an
        // empty string, and a key that is present must hold a value getAsString accepts.
        JsonObject args =  (JsonObject)parser.parse(argsStr);

        String appId    = "";
        if( args.has("appId") ) { appId    = args.get("appId").getAsString();    }

        String userId   = "";
        if( args.has("userId") ) { userId   = args.get("userId").getAsString();   }

        String securityToken   = "";
        if( args.has("securityToken") ) { securityToken   = args.get("securityToken").getAsString();   }

        // userId 암호화
        final String encryptedUserId = makeEncryptedUserId( userId );

        // The SDK receives the encrypted ID, while the plain userId is only echoed back in the
        // response below.
        Fyber.Settings settings = Fyber.with(appId, mActivity)
                .withUserId( encryptedUserId )
                .withSecurityToken(securityToken)
                .start();

        settings.notifyUserOnCompletion(false);

        settings.notifyUserOnReward(false);

        CacheManager.pauseDownloads( mActivity );

        // 결과 callback
        JsonObject nativeResultJsonObj = new JsonObject();
        nativeResultJsonObj.addProperty( "appId", appId );
        nativeResultJsonObj.addProperty( "userId", userId );
        nativeResultJsonObj.addProperty( "securityToken", securityToken );
        nativeResultJsonObj.addProperty( "encryptedUserId", encryptedUserId );
        // The response carries both the plain and the encrypted user ID, so the game side also
        // gets the value that was sent to the SDK.
        AppToCocos2dx.nativeResponse(requestKey, NativeJsonResponseGenerator.getSuccessJsonString(nativeResultJsonObj), 0);
    }

    /**
     * Starts an asynchronous rewarded video request whose outcome reaches the game through
     * mRequestCallback under requestKey. An error with errorCode 0 is sent at once when there is
     * no activity, no actionName key, or a JSON null actionName. Otherwise the value of actionName
     * is not used.
     */
    public static void requestRewardedVideo( final String requestKey, String argsStr) {

        JsonParser parser = new JsonParser();
        // Parsing sits outside the try, so a malformed argsStr throws to the caller instead of
        // producing an error response.
        JsonObject args = (JsonObject)parser.parse(argsStr);

        // Responses from the SDK happen through callbacks, to which objects implementing those calls should be passed
        mRequestCallback.setRequestKey( requestKey );
        try {
            if (mActivity != null && args.has("actionName")) {
                JsonElement obj = args.get("actionName");
                if( obj.isJsonNull() ) {
                    JsonObject nativeResultJsonObj = new JsonObject();
                    nativeResultJsonObj.addProperty( "errorCode", 0 );
                    nativeResultJsonObj.addProperty( "description", "" );
                    AppToCocos2dx.nativeResponse(requestKey, NativeJsonResponseGenerator.getErrorJsonString(nativeResultJsonObj), 0);
                    return;
                }

                RewardedVideoRequester.create(mRequestCallback)
                        .withVirtualCurrencyRequester(mVirtualCurrencyRequester)
                        .request( mActivity );
                return;
            }


        } catch (Exception e) {
            // Any exception from creating or sending the request is reported as the same generic
            // error.
            JsonObject nativeResultJsonObj = new JsonObject();
            nativeResultJsonObj.addProperty( "errorCode", 0 );
            nativeResultJsonObj.addProperty( "description", "" );

            AppToCocos2dx.nativeResponse(requestKey, NativeJsonResponseGenerator.getErrorJsonString(nativeResultJsonObj), 0);
            return;
        }

        // 실패
        JsonObject nativeResultJsonObj = new JsonObject();
        nativeResultJsonObj.addProperty( "errorCode", 0 );
        nativeResultJsonObj.addProperty( "description", "" );
        AppToCocos2dx.nativeResponse(requestKey, NativeJsonResponseGenerator.getErrorJsonString(nativeResultJsonObj), 0);
    }

    /**
     * The ad's activity result (request code 2020): OK = watched, CANCELED = aborted, other = error.
     */
    public static void onRewardedVideoResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            mRequestCallback.onEngagementResultSuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mRequestCallback.onEngagementResultAborted("resultCode " + resultCode);
        } else {
            mRequestCallback.onEngagementResultError("resultCode " + resultCode);
        }
    }

    /**
     * Encrypts the user ID with the key and IV from AppSetting. The result is what fyberStart
     * hands to the SDK as the user ID.
     */
    public static String makeEncryptedUserId( final String pUserId ) {
        final LineGameSecuritySDK lgsecuritysdk = new LineGameSecuritySDK();
        return lgsecuritysdk.getEncryptData(AppSetting.getLineGameSecuritySdkKey(),
                AppSetting.getLineGameSecuritySdkIv(), pUserId );
    }
}
