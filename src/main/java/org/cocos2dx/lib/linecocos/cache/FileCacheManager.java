/*
 * Keeps cache files under one directory, chosen once at construction through FileUtils, and treats
 * each key as a path relative to it. putCache copies a stream into a key's file; isExist,
 * getAbsoluteFilePath and getCachePath look a key up; allClear empties the directory and keeps a
 * .nomedia marker in it.
 */
package org.cocos2dx.lib.linecocos.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.linecocos.utils.FileUtils;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class FileCacheManager {

    private String mDefaultCacheDir;

    public FileCacheManager(Context context) {
        setCacheDir(context);
    }

    private void setCacheDir(Context context) {
        File cacheDir = FileUtils.getExternalFolderWithEnoughStorage(context, "cache", true, 10485760L);
        mDefaultCacheDir = cacheDir.getAbsolutePath();

        // The .nomedia file is created only when the directory is new, and allClear creates it
        // again after deleting.
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
            createNoMediaFile(cacheDir);
        }
    }

    private void createNoMediaFile(File cacheDir) {
        File noMedia = new File(cacheDir, ".nomedia");
        if(!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                LogObjects.CACHE_LOG.debug("creating nomedia file is failed");
            }
        }
    }

    /**
     * Joins the directory and the key without checking that the file exists or escaping the key. A
     * key with slashes points into subfolders.
     */
    public String getFilePath(String key) {
        return new StringBuilder(50)
                .append(mDefaultCacheDir)
                .append("/")
                .append(key)
                .toString();
    }

    public boolean isExist(String key) {
        File file = new File(getFilePath(key));

        if(file.exists()) {
            return true;
        }

        return false;
    }

    public String getAbsoluteFilePath(String key) {
        File file = new File(getFilePath(key));

        if(file.exists()) {
            return file.getAbsolutePath();
        }

        // Returns an empty string when the file is missing, where getCachePath returns null.
        return "";
    }

    public String putCache(String key, InputStream is) throws Exception {

        String filePath = null;
        FileOutputStream fos = null;
        boolean written = false;
        // write file
        try {
            filePath = getFilePath(key);
            File file = new File(filePath);
            // Needed because keys such as FileCacheHelper's names contain subfolders.
            file.getParentFile().mkdirs();
            LogObjects.CACHE_LOG.debug("put into disk cache ::::::::: " + filePath);
            fos = new FileOutputStream(file);
            FileUtils.copy(is, fos);
            written = true;

        } finally {
            // close output stream
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
            // A copy that failed partway leaves no file, so isExist does not take it for an entry.
            if (!written) {
                new File(filePath).delete();
            }
        }

        // The path is returned even though the caller could derive it, so a successful put can be
        // used at once.
        return filePath;
    }

    public void allClear() {
        LogObjects.CACHE_LOG.warn("kick out of disk cache ::::::::: ");
        File file = new File(mDefaultCacheDir);
        FileUtils.deleteSubFile(file);
        // Deleting the contents removes the marker too, so it is created again.
        createNoMediaFile(file);

    }

    /**
     * Takes a full path, unlike the other methods that take keys, so pass it a value from
     * getFilePath or getCachePath.
     */
    public void clear(String key) {
        LogObjects.CACHE_LOG.warn("kick out of disk cache ::::::::: ");
        File file = new File(key);
        FileUtils.deleteDir(file);

    }

    public String getCachePath(String key) {
        if (isExist(key)) {
            return getFilePath(key);
        }
        return null;
    }
}
