/*
 * Callbacks through which the engine asks the host to add, show, hide and remove an overlay web
 * view, built from HTML text or loaded from a URL.
 */
package org.cocos2dx.lib.linecocos.cocos2dx.handler;

/**
 * The engine's mini web view over the game screen.
 */
public interface MiniWebviewHandler {
    void onAddWebview(String html, int x, int y, int width, int height, boolean isHD, boolean scrollDisable);

    /**
     * Unlike the HTML variant, this one also takes the engine's screen size along with the box.
     */
    void onAddWebviewWithUrl(String url, int x, int y, int width, int height, int cocosWidth, int cocosHeight, boolean isHD, boolean scrollDisable);

    void onRemoveWebview();

    void onShowWebview();

    void onShowWebview(String html, int x, int y, int width, int height, boolean isHD);

    void onHideWebview();
}
