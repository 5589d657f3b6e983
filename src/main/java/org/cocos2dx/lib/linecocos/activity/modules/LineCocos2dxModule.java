package org.cocos2dx.lib.linecocos.activity.modules;

import android.content.Context;

/**
 * A part of the game activity that follows its life cycle.
 */
public interface LineCocos2dxModule {
    void onCreate(Context context);

    void onResume();

    void onPause();

    void onDestroy();
}
