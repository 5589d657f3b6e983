/*
 * Holds one GrowthyManager in static fields, shared by every caller, and forwards lifecycle and
 * event calls to it. createInstance gets a manager from a context alone. setUserId replaces it
 * with one bound to a user id and login type, marks the user as set and starts it. startService
 * and stopService do nothing until setUserId has succeeded, and onDestroy stops the manager. Event
 * methods skip with a debug log while no manager exists.
 */
package org.cocos2dx.lib.linecocos.activity.modules;

import android.content.Context;

import com.linecorp.common.android.growthy.GrowthyManager;

import java.util.Map;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class GrowthyModule implements LineCocos2dxModule {

    private static GrowthyManager mGrowthyManager;
    /**
     * Becomes true only after setUserId's getInstance call returns without throwing; it gates
     * startService and stopService.
     */
    private static boolean mUserSetting;

    private static GrowthyModule mInstance;

    private GrowthyModule() {
    }

    public static void createInstance(Context context){
        try {
            // If getInstance throws, the assignment never happens and any manager already held,
            // including a user-bound one, is kept.
            mGrowthyManager = GrowthyManager.getInstance(context);
            LogObjects.GROWTHY_LOG.debug("GROWTHY createInstance1!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily on first call; the instance carries no state of its own, since the manager
     * and flag are static.
     */
    public static GrowthyModule getInstance() {
        if (null == mInstance) {
            mInstance = new GrowthyModule();
        }

        return mInstance;
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        stopService();
    }

    public void startService() {
        if (null != mGrowthyManager) {
            if(mUserSetting) {
                mGrowthyManager.start();
                LogObjects.GROWTHY_LOG.debug("GROWTHY start!");
            }
        }
    }

    public void stopService() {
        if (null != mGrowthyManager) {
            if(mUserSetting) {
                mGrowthyManager.stop();
                LogObjects.GROWTHY_LOG.debug("GROWTHY stop!");
            }
        }
    }

    public void setUserId(Context context, String userId, boolean isGuest)
    {
        try {
            // The guest flag picks GUEST_LOGIN, otherwise the other login type; an exception here
            // leaves mUserSetting unchanged.
            mGrowthyManager = GrowthyManager.getInstance(context, userId, isGuest ? GrowthyManager.LoginType.GUEST_LOGIN : GrowthyManager.LoginType.LINE_LOGIN);
            mUserSetting = true;
            if (null != mGrowthyManager) {
                mGrowthyManager.start();
            }
            LogObjects.GROWTHY_LOG.debug("GROWTHY setUserId!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendSequentialEvent(String value, Map<String, String> json){
        sendSequentialEvent("INFLOW_SEQUENTIAL", value, json);
    }
    /**
     * Each event is flushed right after it is tracked rather than batched; the two-argument
     * overload passes the key INFLOW_SEQUENTIAL.
     */
    public void sendSequentialEvent(String key, String value, Map<String, String> json){
        if(null == mGrowthyManager) {
            LogObjects.GROWTHY_LOG.debug("sendSequentialEvent manager is null!");
            return;
        }
        mGrowthyManager.trackSequentialEvent(key, value, json);
        mGrowthyManager.flushSequentialEvents();
        LogObjects.GROWTHY_LOG.debug("GROWTHY sendSequentialEvent value " + value);
    }

    public void sendCustomEvent(String key, String value){
        if(null == mGrowthyManager) {
            LogObjects.GROWTHY_LOG.debug("sendCustomEvent manager is null!");
            return;
        }
        mGrowthyManager.trackCustomEvent(key,value);
        mGrowthyManager.flushCustomEvents();
        LogObjects.GROWTHY_LOG.debug("GROWTHY sendCustomEvent value " + value);
    }
}
