/*
 * Creates a single holder on first use under a synchronized getter, so every caller shares the
 * same Gson object for serializing and parsing.
 */
package org.cocos2dx.lib.linecocos.utils;

import com.google.gson.Gson;

/**
 * One Gson shared by the whole app.
 */
public class GsonInstance {

    private static GsonInstance mInstance;
    private final Gson mGson = new Gson();

    private GsonInstance() {}

    public static synchronized GsonInstance getInstance() {
        if (mInstance == null) {
            mInstance = new GsonInstance();
        }
        return mInstance;
    }

    public Gson getGson() {
        return mGson;
    }
}
