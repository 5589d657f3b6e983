package org.cocos2dx.lib.linecocos.cocos2dx.handler;

/**
 * Plays a full-screen video for the engine, with or without a place on screen.
 */
public interface PlayVideoHandler {
    void onPlayVideo(String path, String voicePath);

    void onPlayVideo(String path, String voicePath, int x, int y, int width, int height);
}
