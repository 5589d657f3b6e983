/*
 * Holds the three string fields of an engine web page request and hands them back unchanged; this
 * class itself never sets them.
 */
package org.cocos2dx.lib.linecocos.webview.model;

/**
 * The engine's web page request, e.g. {"url":"http://...","title":"Help","type":"help"}.
 */
public class WebViewModel {
    private String url;
    private String title;
    private String type;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
