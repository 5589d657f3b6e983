package org.cocos2dx.lib.linecocos.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.linecocos.LineCocosApplication;

/**
 * The version name of this app, as the package manager knows it.
 */
public class AppVersionProvider {

    private static AppVersionProvider mInstance;

    private AppVersionProvider() {}

    public static synchronized AppVersionProvider getInstance() {
        if (mInstance == null) {
            mInstance = new AppVersionProvider();
        }
        return mInstance;
    }

    /** null when the package manager does not know this package. */
    public String getAppVersion() {
        Context context = LineCocosApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogObjects.MAIN_LOG.error(e.getMessage(), e);
            return null;
        }
    }
}
