/* Stand-in for cocos2d-x's Cocos2dxSound (the engine's Java side, not served): sound effects kept in
 * a SoundPool, loaded from the app's assets (or from a file for an absolute path); only the members
 * the app calls. */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxSound {

    /** Told once every effect of a preload list has been handed to the sound pool. */
    public interface PreloadListListener {
        void onEndListPreload();
    }

    private static final String TAG = "Cocos2dxSound";

    private final Context mContext;
    private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(5).build();
    private final Map<String, Integer> mEffects = new HashMap<String, Integer>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxSound(Context context) {
        mContext = context;
    }

    /** Loads the effects later on the main thread, then tells the listener. */
    public void preloadEffectAsync(List<String> paths, final PreloadListListener listener) {
        final List<String> list = new ArrayList<String>(paths);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (String path : list) {
                    preloadEffect(path);
                }
                listener.onEndListPreload();
            }
        });
    }

    private synchronized void preloadEffect(String path) {
        if (mEffects.containsKey(path)) {
            return;
        }
        try {
            int soundId;
            if (path.startsWith("/")) {
                soundId = mSoundPool.load(path, 1);
            } else {
                AssetFileDescriptor fd = mContext.getAssets().openFd(path);
                soundId = mSoundPool.load(fd, 1);
                fd.close();
            }
            mEffects.put(path, soundId);
        } catch (IOException e) {
            Log.e(TAG, "cannot load effect " + path, e);
        }
    }

    public synchronized void unloadEffect(String path) {
        Integer soundId = mEffects.remove(path);
        if (soundId != null) {
            mSoundPool.unload(soundId);
        }
    }
}
