/*
 * Treats a package as installed when the package manager can return its info, and as missing when
 * the lookup throws NameNotFoundException.
 */
package org.cocos2dx.lib.linecocos.utils;

import android.content.pm.PackageManager;

import org.cocos2dx.lib.linecocos.LineCocosApplication;

/**
 * Asks the package manager whether another app is installed.
 */
public class AppInstalledChecker {

    private static AppInstalledChecker mInstance;

    private AppInstalledChecker() {}

    public static synchronized AppInstalledChecker getInstance() {
        if (mInstance == null) {
            mInstance = new AppInstalledChecker();
        }
        return mInstance;
    }

    /**
     * Flags 0 asks for no extra details, because only whether the lookup succeeds matters.
     */
    public boolean isInstalled(String packageName) {
        try {
            LineCocosApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
