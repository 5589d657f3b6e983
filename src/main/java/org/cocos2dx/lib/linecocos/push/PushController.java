/*
 * Routes incoming push messages either to in-app broadcast receivers or to the system UI, and
 * keeps push allow flags in LCPrefUtil. Activities register OnlinePushReceiver instances through
 * addPushReceiver and removePushReceiver, which share a static map keyed by the activity's simple
 * class name. Bundle-based messages become system notifications only when the app is not in front
 * and the relevant allow flag is true. String messages are broadcast inside the package when the
 * app is in front, or open a dedicated activity otherwise. Foreground is judged by screen state,
 * the keyguard and the class name of the top running task.
 */
package org.cocos2dx.lib.linecocos.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.AppSetting;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.push.util.SystemNotificationManager;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

public final class PushController {

    public static final String INTENT_ACTION_PUSH_RECEIVE = "linecocos.push.action.receive";
    public static final String INTENT_ACTION_DEVICE_REGISTERED = "linecocos.push.action.registered";
    /**
     * Appending ".local" gives "linecocos.push.action.receive.local". It is not added to
     * PUSH_INTENT_FILTER, so receivers registered here do not get it.
     */
    public static final String INTENT_ACTION_PUSH_RECEIVE_LOCAL = INTENT_ACTION_PUSH_RECEIVE + ".local";

    public static final String INTENT_PARAM_PUSH_DATA = "linecocos.push.param.data";
    public static final String INTENT_PARAM_PUSH_TOKEN = "linecocos.push.param.token";
    public static final String INTENT_PARAM_LOCAL_PUSH_TYPE = "linecocos.push.param.local.push.type";
    
    public static final boolean LOCAL_PUSH_FUNCTIONAL_ON = true;
    public static final String LOCAL_PUSH_BUNDLE = "local_push_bundle";
    
    /** 화면켜는용도의 타임 (3초) */
    private static final int SCREEN_ON_PUSHRECE_TIME_MSECS = 3000;

    /**
     * Every receiver registered in addPushReceiver shares this filter, which matches only the
     * receive and device-registered actions.
     */
    private static final IntentFilter PUSH_INTENT_FILTER = new IntentFilter();
    static {
        PUSH_INTENT_FILTER.addAction(INTENT_ACTION_PUSH_RECEIVE);
        PUSH_INTENT_FILTER.addAction(INTENT_ACTION_DEVICE_REGISTERED);
    }

    /**
     * Holds receivers per activity, keyed by getSimpleName(), so two activity classes with the
     * same simple name in different packages share one list. It is only touched inside the
     * synchronized add and remove methods.
     */
    private static HashMap<String, ArrayList<OnlinePushReceiver>> sListenerMap;
    static {
        sListenerMap = new HashMap<String, ArrayList<OnlinePushReceiver>>();
    }

    /** add push receiver */
    public static synchronized void addPushReceiver(Activity act, OnlinePushReceiver receiver) {
        String actName = act.getClass().getSimpleName();
        ArrayList<OnlinePushReceiver> listeners = sListenerMap.get(actName);
        try {
            if (listeners == null) {
                listeners = new ArrayList<OnlinePushReceiver>();
                listeners.add(receiver);
                sListenerMap.put(actName, listeners);
                act.registerReceiver(receiver, PUSH_INTENT_FILTER);
            } else {
                // A receiver already in the list is unregistered and then registered again below.
                // Adding the same receiver twice therefore leaves it listed once and registered
                // once.
                if (listeners.contains(receiver)) {
                    act.unregisterReceiver(receiver);
                } else {
                    listeners.add(receiver);
                }
                act.registerReceiver(receiver, PUSH_INTENT_FILTER);
            }
        } catch (Throwable e) {
            LogObjects.PUSH_LOG.error(e.getMessage(), e);
        }
    }

    /** remove receiver */
    public static synchronized void removePushReceiver(Activity act, OnlinePushReceiver receiver) {
        String actName = act.getClass().getSimpleName();
        ArrayList<OnlinePushReceiver> listeners = sListenerMap.get(actName);
        if (listeners == null) {
            // do nothing.
        } else {
            // The list entry is removed before unregistering, so it is gone even if
            // unregisterReceiver throws, as Android does for a receiver that was never registered.
            listeners.remove(receiver);
            try {
                act.unregisterReceiver(receiver);
            } catch (Throwable e) {
                LogObjects.PUSH_LOG.error(e.getMessage(), e);
            }
        }
    }

    /** 백그라운드일 때 push 메세지를 시스템 알림으로 표시함 */
    public static void broadcastPushMessageToListeners(Context ctx, Intent intent) {
        // The global switch is checked first. When it is off, nothing is shown.
        if (!isPushAllow()) {
            LogObjects.PUSH_LOG.debug("push ignored. push not allowed.");
            return;
        }
        boolean isFcmPush = false;
        // An "fcm_bundle" extra marks a remote push. Otherwise the local bundle extra is tried,
        // and if both are missing the method returns below.
        Bundle bundle = intent.getBundleExtra("fcm_bundle");
        if (bundle ==null){
            bundle=intent.getBundleExtra(LOCAL_PUSH_BUNDLE);
        }else{
            isFcmPush = true;
        }

        if (bundle == null) {
            LogObjects.PUSH_LOG.debug("push ignored. bundle Empty");
            return;
        }
        String pushData = bundle.getString("content");
        boolean isForgroundPackage = isForegroundPackage(LineCocosApplication.getContext());
        
        LogObjects.PUSH_LOG.debug("isForgroundPackage : " + isForgroundPackage);
        LogObjects.PUSH_LOG.debug("pushData : " + pushData);
        LogObjects.PUSH_LOG.debug("=============");
        
        if(isForegroundPackage(ctx)){  //  포그라운드 일 경우 notification 생성하지 않음
        	
        	
        }else{
        	if (StringUtils.isEmpty(pushData)) {
        		return;
        	}
        	// Only remote pushes yield parsed params. For a local push this is null.
        	JsonObject pushMessageObject = getParamJsonFromIntent(intent);
        	String type = bundle.getString("type");

        	if (!isFcmPush) {
        		// 로컬 푸시는 타입별 허용 여부를 확인한다.
        		if (type == null) {
        			return;
        		}
        		// A local push is gated by a per-type key, e.g. type "daily" checks
        		// "_PUSH_IS_ALLOWED_daily". An unset key counts as true, and this is the same key
        		// that setIsPushAllow(JsonObject, boolean) writes.
        		type = "_PUSH_IS_ALLOWED_" + type;

        		if (!isPushAllow(type)) {
        			return;
        		}
        	} else {
        		if (!isPushAllow()) {
        			return;
        		}
        	}

        	// The screen is woken before the notification is attached.
        	wakeUpScreen(ctx);

         	SystemNotificationManager.attatchNotification(ctx, bundle, pushMessageObject);
           
        }
    }

    /** 오프라인 push 메세지: 게임이 앞에 있으면 receiver로 broadcast, 아니면 push dialog를 띄움 */
    public static void broadcastPushMessageToListeners(Context ctx, String pushData) {
        if (!isPushAllow()) {
            LogObjects.PUSH_LOG.debug("push ignored. push not allowed.");
            return;
        }
        try {
            // In front, the data is sent as a package-restricted broadcast with the receive
            // action, which receivers added through addPushReceiver match.
            if (isForegroundPackage(ctx)) {
                Intent i = new Intent(INTENT_ACTION_PUSH_RECEIVE);
                i.putExtra(INTENT_PARAM_PUSH_DATA, pushData);
                i.setPackage(ctx.getPackageName());
                ctx.sendBroadcast(i);
            } else {
                launchPushShowingActivity(ctx, pushData);
            }
        } catch (ClassNotFoundException e) {
            LogObjects.PUSH_LOG.error(e.getMessage(), e);
        }
    }

    /** intent로부터 legacy json data을 추출한다. */
    private static JsonObject getParamJsonFromIntent(Intent intent) {
        JsonObject legacyJson = null;

        // Reads the "params" string of the remote bundle. Absent or empty text, or a JSON value
        // that is not an object, returns null. Malformed JSON makes Gson throw, and that is not
        // caught here.
        Bundle bundle = intent.getBundleExtra("fcm_bundle");

        if (bundle != null) {
            String fcmDeliveryPushData = bundle.getString("params");
            if (!StringUtils.isEmpty(fcmDeliveryPushData)) {
                JsonParser parser = new JsonParser();
                JsonElement jsonElement = parser.parse(fcmDeliveryPushData);
                if (jsonElement.isJsonObject()) {
                    legacyJson = jsonElement.getAsJsonObject();
                }
            }
        }
        
        return legacyJson;
    }

    /**
     * Picks the activity class from AppSetting by screen state: a screen that is on and unlocked
     * gets the offline activity, otherwise the off-screen one. NEW_TASK is required because ctx
     * may not be an activity, and SINGLE_TOP delivers to an instance already on top through
     * onNewIntent.
     */
    private static void launchPushShowingActivity(Context ctx, String pushData) throws ClassNotFoundException{
        PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        if( powerManager.isScreenOn() && ! keyguardManager.inKeyguardRestrictedInputMode() ) {
            /** 푸시 전용 dialog 보이게 */
            Class<?> pushAct=AppSetting.OFFLINE_PUSH_SHOWING_ACTIVITY;
            Intent pushNotiIntent = new Intent(ctx, pushAct);
            pushNotiIntent.putExtra(INTENT_PARAM_PUSH_DATA, pushData);
            pushNotiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ctx.startActivity(pushNotiIntent);
        } else {
        	Class<?> pushAct=AppSetting.OFFSCREEN_PUSH_SHOWING_ACTIVITY;
        	Intent pushNotiIntent = new Intent(ctx, pushAct);
        	pushNotiIntent.putExtra(INTENT_PARAM_PUSH_DATA, pushData);
        	pushNotiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	ctx.startActivity(pushNotiIntent);
        }        
    }

    /**
     * Acquires a 3000 ms wake lock that releases itself and turns the screen on when the device is
     * non-interactive, the screen is off or the keyguard is up. Below KITKAT_WATCH, only
     * isScreenOn and the keyguard decide.
     */
    @SuppressLint("NewApi")
    private static void wakeUpScreen(Context ctx) {
        PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);

        boolean isScreenOff = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                // An error from isInteractive leaves isScreenOff false, so the isScreenOn test
                // still decides.
                isScreenOff = !powerManager.isInteractive();
            } catch (Throwable e) {
            }
        } else {
            isScreenOff = false;
        }
        if (isScreenOff || !powerManager.isScreenOn()
        		|| keyguardManager.inKeyguardRestrictedInputMode()) {
            
            powerManager.newWakeLock(
            		PowerManager.ACQUIRE_CAUSES_WAKEUP
            		| PowerManager.SCREEN_BRIGHT_WAKE_LOCK
            		, "LGBB2.android")
            		.acquire(SCREEN_ON_PUSHRECE_TIME_MSECS);
            
            LogObjects.MAIN_LOG.debug("WakeUpScreen done.");
            
        }
    }

    /** 디바이스 토큰 등록 완료 이벤트를 브로드캐스트한다. */
    public static void broadcastRegisteredEvent(Context ctx, String registrationId) {
        Intent i = new Intent(INTENT_ACTION_DEVICE_REGISTERED);
        i.putExtra(INTENT_PARAM_PUSH_TOKEN, registrationId);
        // setPackage limits delivery to this app's own receivers, such as those registered with
        // PUSH_INTENT_FILTER.
        i.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(i);
    }

    public static void setIsPushAllow(JsonObject pushObject, boolean isAllowed) {
        if (pushObject == null)
            return;
        // The message must have a "type" member. When it is absent, get() returns null and
        // getAsString throws.
        String pushAllowKey = "_PUSH_IS_ALLOWED_" + pushObject.get("type").getAsString();
        LCPrefUtil.getInstance().putBoolean(pushAllowKey, isAllowed);
    }

    public static void setIsPushAllow(boolean isAllowed) {
        // This is the global switch that isPushAllow() reads, with a default of true.
        LCPrefUtil.getInstance().putBoolean("_PUSH_IS_ALLOWED", isAllowed);
    }

    public static boolean isPushAllow(JsonObject pushObject) {
        if (pushObject == null)
            return true;
        String pushAllowKey = "_PUSH_IS_ALLOWED_" + pushObject.get("type").getAsString();
        return isPushAllow(pushAllowKey);
    }

    public static boolean isPushAllow() {
        return LCPrefUtil.getInstance().getBoolean("_PUSH_IS_ALLOWED", true);
    }

    /**
     * Expects a full pref key such as "_PUSH_IS_ALLOWED_daily", not a bare type. An unset key
     * counts as true.
     */
    public static boolean isPushAllow(String pushType) {
        return LCPrefUtil.getInstance().getBoolean(pushType, true);
    }


    private PushController() {}



/**
 * Returns true only when the screen is on, the keyguard is not up and the top activity of the most
 * recent task has the hard-coded class name. getRunningTasks(1) inspects at most one task.
 */
private static boolean isForegroundPackage(Context context) {
    PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    if (!power.isScreenOn()) {
        return false;
    }

    KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    if (km.inKeyguardRestrictedInputMode()) {
        return false;
    }

    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

    String className = "com.linecorp.LGBB2.LineBubble2";
    LogObjects.PUSH_LOG.debug("Running Check Activity Classname : " + className);
 
    for (ActivityManager.RunningTaskInfo task : tasks) {
        LogObjects.PUSH_LOG.debug( "current topActivity : " + task.topActivity);
        if (task.topActivity.getClassName().equals(className)) {
            return true;
        }
    }

    return false;
}
}
