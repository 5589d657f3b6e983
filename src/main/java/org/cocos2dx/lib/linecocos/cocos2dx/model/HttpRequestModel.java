package org.cocos2dx.lib.linecocos.cocos2dx.model;

import java.util.Map;

/**
 * A request for HttpManager. methodType: 0 = GET (params in the query), otherwise POST (params as
 * a form). useServer: the request goes to the game server, so the login cookies go with it.
 * useCache: an answer kept from before is used, and a new one is kept. httpType: the kind of
 * answer; 0 = text, the only kind there is.
 */
public class HttpRequestModel {

    private String url;
    private int httpType;
    private int methodType;
    private boolean useCache;
    private boolean useServer;
    private long timeout;
    private Map<String, Object> params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHttpType(int httpType) {
        this.httpType = httpType;
    }

    public int getMethodType() {
        return methodType;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isUseServer() {
        return useServer;
    }

    public void setUseServer(boolean useServer) {
        this.useServer = useServer;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
