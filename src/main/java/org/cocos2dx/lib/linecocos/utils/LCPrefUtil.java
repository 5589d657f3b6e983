/*
 * Keeps app settings in one private SharedPreferences file, reached through a lazily created
 * singleton that reads and writes strings, ints and booleans by key. getInstance opens the file on
 * its first call through the application context. Until then mPref stays null, so every getter
 * returns the caller's default and every writer does nothing. Each write and removal commits
 * before it returns. String reads, string writes and removals log only the key to AUTH_LOG, never
 * the value.
 */
package org.cocos2dx.lib.linecocos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.lib.linecocos.LineCocosApplication;

public class LCPrefUtil {
    /**
     * Name of the preferences file. It is not a key inside the file.
     */
    private static final String LINE_COCOS_PREF_KEY = "_LINE_COCOS_PREF_KEY";

    public static final String GCM_PROPERTY_REG_ID = "_GCM_PROPERTY_REG_ID";
    public static final String GCM_PROPERTY_APP_VERSION = "_GCM_PROPERTY_APP_VERSION";
    public static final String PUSH_IS_ALLOWED = "_PUSH_IS_ALLOWED";

    public static final String DEVICE_UUID_KEY = "_DEVICE_UUID_KEY";
    public static final String LANGUAGE_TYPE_SETTING_KEY = "LANGUAGE_TYPE_SETTING_KEY";
    public static final String GUEST_ACCESS_TOKEN = "_GUEST_ACCESS_TOKEN";
    public static final String GUEST_MID_KEY = "_GUEST_MID_KEY";

    public static final String LB2_UT_KEY = "_LB2_UT_KEY";
    public static final String LB2_AC_KEY = "_LB2_AC_KEY";

    private static LCPrefUtil mInstance = null;
    /**
     * Static, and set in the same step that creates mInstance, so any instance a caller holds
     * already has it.
     */
    private static SharedPreferences mPref = null;

    private LCPrefUtil() {}

    /**
     * The file opens only on the first call. Later calls return the same instance and never reopen
     * the file.
     */
    public static LCPrefUtil getInstance() {
        if (mInstance == null) {
            mInstance = new LCPrefUtil();
            mPref = LineCocosApplication.getContext().getSharedPreferences(LINE_COCOS_PREF_KEY, Context.MODE_PRIVATE);
        }
        return mInstance;
    }

    public String getString(String key, String defaultValue) {
        if (mPref != null) {
            LogObjects.AUTH_LOG.debug("[저장값 읽기] " + key);
            return mPref.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public void putString(String key, String value) {
        if (mPref != null) {
            LogObjects.AUTH_LOG.debug("[저장값 갱신] " + key);
            SharedPreferences.Editor editor = mPref.edit();
            editor.putString(key, value);
            // commit() writes before it returns, so a read right after this call sees the new
            // value.
            editor.commit();
        }
    }

    public int getInt(String key, int defaultValue) {
        if (mPref != null) {
            return mPref.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public void putInt(String key, int value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (mPref != null) {
           return mPref.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Removing a missing key changes nothing. After removal, getters return their default again.
     */
    public void remove(String key) {
        if (mPref != null) {
            LogObjects.AUTH_LOG.debug("[저장값 삭제] " + key);
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(key);
            editor.commit();
        }
    }
}
