/*
 * Builds the billing requests the game sends to its own server. getItemList and getBalance hand an
 * HttpRequestModel to the shared HttpManager and report through the caller's HttpListener.
 * reserveCharge instead posts a JSON body through HttpLoadExecutor and returns the parsed
 * BillingReserveResult directly to its caller. LCBillingManager's shop handler calls reserveCharge
 * while a purchase is in progress.
 */
package org.cocos2dx.lib.linecocos.billing;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.billing.model.BillingReserveResult;
import org.cocos2dx.lib.linecocos.cocos2dx.model.HttpRequestModel;
import org.cocos2dx.lib.linecocos.http.HttpLoadExecutor;
import org.cocos2dx.lib.linecocos.http.HttpManager;
import org.cocos2dx.lib.linecocos.http.HttpRequestFactory;
import org.cocos2dx.lib.linecocos.http.listener.HttpListener;
import org.cocos2dx.lib.linecocos.utils.GsonInstance;
import org.cocos2dx.lib.linecocos.utils.NationUtil;

public class LCBillingAPI {

    @Deprecated
    public static void getItemList(HttpListener httpListener) throws Exception {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("marketLocale", NationUtil.getSimNationCodeOrEmptyString());

        HttpRequestModel requestModel = new HttpRequestModel();
        requestModel.setUrl(HostUrl.getBillingListUrl());
        requestModel.setHttpType(0);
        requestModel.setMethodType(0);
        requestModel.setUseCache(false);
        requestModel.setUseServer(true);
        // Uses the same 20000 timeout as getBalance.
        requestModel.setTimeout(20000L);
        requestModel.setParams(paramsMap);

        HttpManager.getInstance().execute(requestModel, httpListener);
    }

    /**
     * Every argument goes into the JSON body under its own name. Any request or parse failure is
     * thrown to the caller, and reservePurchase in LCBillingManager turns it into a failed
     * reservation.
     */
    public static BillingReserveResult reserveCharge(String productId, String location, String currency, String price,
                                                             String originalCurrency, String originalPrice, String language,
                                                             String version, String eventNo) throws Exception {
        HttpLoadExecutor httpLoadExecutor = new HttpLoadExecutor();
        Map paramsMap = new HashMap();
        Gson gson = GsonInstance.getInstance().getGson();
        paramsMap.put("productId", productId);
        paramsMap.put("location", location);

        paramsMap.put("currency", currency);
        paramsMap.put("price", price);
        paramsMap.put("originalCurrency", originalCurrency);
        paramsMap.put("originalPrice", originalPrice);
        paramsMap.put("language", language);
        paramsMap.put("version", version);
        paramsMap.put("eventNo", eventNo);

        ArrayList<Header> headerList = new ArrayList<>();
        headerList.add(new BasicHeader("Content-Type", "application/json"));
        // The Nation-Code header comes from getNationCode, while getItemList's marketLocale uses
        // the SIM-based code.
        headerList.add(new BasicHeader("Nation-Code", NationUtil.getNationCode()));

        HttpRequestBase baseUrlRequest = HttpRequestFactory.createHttpPost(HostUrl.getBillingChargeUrl(), headerList, new StringEntity(gson.toJson(paramsMap), "UTF-8"));
        HttpParams params = baseUrlRequest.getParams();

        // Apache HttpClient reads both values in milliseconds: 10 seconds to connect, then up to
        // 20 seconds of silence while reading.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 20000);

        // A null result from Gson, as for an empty body, is returned as is, and reservePurchase
        // treats it as a failed reservation.
        return gson.fromJson(httpLoadExecutor.execute(baseUrlRequest, false).getResponseToString(), BillingReserveResult.class);
    }

    /**
     * Sends the same asynchronous request as getItemList, but with no parameters.
     */
    public static void getBalance(HttpListener httpListener) throws Exception {
        HttpRequestModel requestModel = new HttpRequestModel();
        requestModel.setUrl(HostUrl.getBillingBalance());
        requestModel.setHttpType(0);
        requestModel.setMethodType(0);
        requestModel.setUseCache(false);
        requestModel.setUseServer(true);
        requestModel.setTimeout(20000L);

        HttpManager.getInstance().execute(requestModel, httpListener);
    }

}
