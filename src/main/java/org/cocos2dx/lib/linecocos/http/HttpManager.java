/*
 * Builds each request on the caller's thread and loads it on the work queue named by THREAD_ID.
 * load() looks in the file cache before any network call, then hands the result or the exception
 * to HttpLoaderAsync.tell, which posts it to the main looper. The cache and the cookie header are
 * the only shared state besides the singleton.
 */
package org.cocos2dx.lib.linecocos.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.cache.FileCacheHelper;
import org.cocos2dx.lib.linecocos.cache.FileCacheManager;
import org.cocos2dx.lib.linecocos.cocos2dx.model.HttpRequestModel;
import org.cocos2dx.lib.linecocos.http.listener.HttpListener;
import org.cocos2dx.lib.linecocos.http.model.HttpResultModel;
import org.cocos2dx.lib.linecocos.utils.FileUtils;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.cocos2dx.lib.linecocos.utils.SingleQueueWorkThread;

/**
 * Runs HttpRequestModels one after another on the "HttpManager" work queue and tells the listener
 * on the main thread. With useCache, an answer kept for the same address and params is handed
 * over without a request, and a new 200 answer is kept.
 */
public class HttpManager {

    private static final String THREAD_ID = "HttpManager";
    private static HttpManager sInstance;
    private FileCacheManager mCache;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls still share
     * one manager.
     */
    public static synchronized HttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpManager();
        }
        return sInstance;
    }

    public void execute(final HttpRequestModel model, final HttpListener listener) throws Exception {
        // This runs before queuing, so a failure while building the request throws from execute()
        // itself and the listener is never called.
        final HttpRequestBase request = createRequest(model);
        SingleQueueWorkThread.addWorkAndRun(THREAD_ID, new Runnable() {
            @Override
            public void run() {
                try {
                    // The listener is posted to the main thread, never called on the queue's
                    // thread.
                    HttpLoaderAsync.tell(listener, load(model, request), null);
                } catch (Exception e) {
                    HttpLoaderAsync.tell(listener, null, e);
                }
            }
        });
    }

    /** The request of the model: GET with the params in the query or POST with them as a form, the
     * login cookie when it goes to the game server, the timeout for connecting and reading. */
    private HttpRequestBase createRequest(HttpRequestModel model) throws Exception {
        HttpRequestBase request;
        if (model.getMethodType() == 0) {
            String query = query(model);
            // An empty query keeps the bare URL. For example, params {a:1, b:"x y"} give
            // url?a=1&b=x+y.
            request = new HttpGet(query.isEmpty() ? model.getUrl() : model.getUrl() + "?" + query);
        } else {
            HttpPost post = new HttpPost(model.getUrl());
            post.setEntity(new UrlEncodedFormEntity(pairs(model), "UTF-8"));
            request = post;
        }
        if (model.isUseServer()) {
            // The header carries only LB2_AC from the saved preferences, and it is "LB2_AC=" when
            // nothing is saved.
            request.addHeader("Cookie", LineCocosCookie.getInstance().getCookieString());
        }
        // The long timeout is cast to int milliseconds for both connect and read, and 0 means no
        // limit.
        HttpConnectionParams.setConnectionTimeout(request.getParams(), (int) model.getTimeout());
        HttpConnectionParams.setSoTimeout(request.getParams(), (int) model.getTimeout());
        return request;
    }

    private HttpResultModel load(HttpRequestModel model, HttpRequestBase request) throws Exception {
        // The key uses the URL and the query whatever the method, so a GET and a POST with equal
        // params share one entry. A model with no params is keyed on "url?".
        String key = model.isUseCache() ? FileCacheHelper.getCacheNameFromKey(model.getUrl() + "?" + query(model)) : null;
        String cached = key == null ? null : cache().getCachePath(key);
        // On a hit, the file is read whole and returned as a 200 with no headers and no network
        // call, so callers that read cookies from headers find none.
        if (cached != null) {
            LogObjects.HTTP_LOG.debug("answer from cache : " + cached);
            FileInputStream in = new FileInputStream(cached);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                FileUtils.copy(in, out);
                return new HttpResultModel(200, new Header[0], out.toString("UTF-8"));
            } finally {
                in.close();
            }
        }
        // gzip is false here, so content compression is turned off for every request from this
        // manager.
        HttpResultModel result = new HttpLoadExecutor().execute(request, false);
        // Only 200 answers are stored, so any other code is retried on the next call.
        if (key != null && result.getResCode() == 200) {
            cache().putCache(key, new ByteArrayInputStream(result.getResponseToString().getBytes("UTF-8")));
        }
        return result;
    }

    /**
     * The cache is created on first use, and the lock keeps two threads from building two
     * managers.
     */
    private synchronized FileCacheManager cache() {
        if (mCache == null) {
            mCache = new FileCacheManager(LineCocosApplication.getContext());
        }
        return mCache;
    }

    private static List<NameValuePair> pairs(HttpRequestModel model) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (model.getParams() != null) {
            for (Map.Entry<String, Object> param : model.getParams().entrySet()) {
                // A null value becomes the text "null", and numbers become their decimal text.
                pairs.add(new BasicNameValuePair(param.getKey(), String.valueOf(param.getValue())));
            }
        }
        return pairs;
    }

    private static String query(HttpRequestModel model) {
        // These are the same pairs, URL-encoded in UTF-8 and joined with '&'; the result is empty
        // when there are no params.
        return URLEncodedUtils.format(pairs(model), "UTF-8");
    }
}
