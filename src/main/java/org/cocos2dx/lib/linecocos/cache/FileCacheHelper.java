package org.cocos2dx.lib.linecocos.cache;

import java.net.URLEncoder;

import jp.naver.android.commons.lang.StringUtils;

public class FileCacheHelper {

    public static final String CACHE_POSTFIX = ".tmp";

    /**
     * An empty or null key gives null.
     */
    public static String getCacheNameFromKey(final String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        return getPathWithUrlEncodeFileName(
                key.replace("http://", "")
                        .replace("https://", "")
        ) + CACHE_POSTFIX;
    }

    private static String getPathWithUrlEncodeFileName(String path) {
        int slashIndex = path.lastIndexOf('/');
        if (slashIndex < 0) {
            return URLEncoder.encode(path);
        }

        String fileName = path.substring(slashIndex + 1);
        return path.substring(0, slashIndex + 1) + URLEncoder.encode(fileName);
    }

}
