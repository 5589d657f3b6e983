package org.cocos2dx.lib.linecocos.cocos2dx.handler;

/**
 * Told when the game must end with a message (e.g. a blocked user); url may be opened first.
 */
public interface ForceExitListener {
    void onForceExit(String title, String message, String url);
}
