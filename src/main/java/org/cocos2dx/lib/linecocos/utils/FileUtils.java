package org.cocos2dx.lib.linecocos.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.linecocos.LineCocosApplication;

/**
 * Folders of the app on the external storage, free space, copying and deleting files.
 */
public class FileUtils {

    /**
     * A folder under the app's external files folder, created when missing. null when the external
     * storage is not there or the folder cannot be made.
     */
    public static File getExternalFolder(Context context, String dirName) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            return null;
        }
        File dir = new File(base, dirName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * The folder (not created) under the external files folder when that storage has at least the
     * given bytes free; otherwise, when useInternal is set or there is no external storage, under
     * the internal files folder.
     */
    public static File getExternalFolderWithEnoughStorage(Context context, String dirName, boolean useInternal, long bytes) {
        File base = context.getExternalFilesDir(null);
        if (base == null || (useInternal && base.getUsableSpace() < bytes)) {
            base = context.getFilesDir();
        }
        return new File(base, dirName);
    }

    /** The app's external files folder, or its internal files folder without external storage. */
    public static String getBaseFolderPath(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return base.getAbsolutePath();
    }

    /** Free bytes on the external storage or on the partition of the app's internal files. */
    public static long getAvailableSpace(boolean isExternal) {
        File root = isExternal ? Environment.getExternalStorageDirectory() : LineCocosApplication.getContext().getFilesDir();
        return root.getUsableSpace();
    }

    /** Copies the whole input into the output; neither is closed. */
    public static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
        os.flush();
    }

    /** Deletes everything inside the folder and keeps the folder. */
    public static void deleteSubFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteDir(file);
        }
    }

    /** Deletes the file, or the folder with everything inside. */
    public static void deleteDir(File file) {
        if (file.isDirectory()) {
            deleteSubFile(file);
        }
        file.delete();
    }
}
