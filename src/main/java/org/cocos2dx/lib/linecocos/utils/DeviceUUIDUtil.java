package org.cocos2dx.lib.linecocos.utils;

import java.util.UUID;

import jp.naver.android.commons.lang.StringUtils;

/**
 * A random UUID made on first use and kept in the preferences, so it stays the same for this
 * installation.
 */
public class DeviceUUIDUtil {

    private static DeviceUUIDUtil mInstance;

    private DeviceUUIDUtil() {}

    public static synchronized DeviceUUIDUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceUUIDUtil();
        }
        return mInstance;
    }

    public synchronized String getDeviceUUID() {
        String uuid = LCPrefUtil.getInstance().getString(LCPrefUtil.DEVICE_UUID_KEY, null);
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            LCPrefUtil.getInstance().putString(LCPrefUtil.DEVICE_UUID_KEY, uuid);
        }
        return uuid;
    }
}
