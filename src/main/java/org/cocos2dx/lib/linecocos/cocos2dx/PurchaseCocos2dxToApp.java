package org.cocos2dx.lib.linecocos.cocos2dx;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import jp.naver.common.android.billing.google.iab3.SkuDetailResult;

import org.cocos2dx.lib.linecocos.billing.LCBillingAPI;
import org.cocos2dx.lib.linecocos.billing.LCBillingManager;
import org.cocos2dx.lib.linecocos.cocos2dx.model.UserData;
import org.cocos2dx.lib.linecocos.http.listener.HttpListener;
import org.cocos2dx.lib.linecocos.http.model.HttpResultModel;
import org.cocos2dx.lib.linecocos.utils.GsonInstance;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * Purchase calls from cocos2d-x: buying an item, the store's item details, and the balance and
 * item list of the billing server. Every answer goes back under the caller's callbackId.
 */
public class PurchaseCocos2dxToApp {

    private static Activity mActivity;

    public static void initWithActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Buys an item for the logged-in user; success carries the order id, an error the billing message and status.
     * @param callbackId the id the engine finds its callback by
     * @param parameter the purchase JSON of LCBillingManager.purchase (productId, currency, price, location, version, eventNo)
     */
    public static void purchase(final String callbackId, String parameter) {
        try {
            LCBillingManager.purchase(mActivity, UserData.getInstance().getUid(), parameter, new LCBillingManager.PurchaseListener() {
                @Override
                public void onSuccessResult(String nhnOrderId) {
                    AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(nhnOrderId), 0);
                }

                @Override
                public void onErrorResult(int status, String statusMsg) {
                    AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString(statusMsg, status), 0);
                }
            });
        } catch (Exception e) {
            // malformed purchase JSON
            LogObjects.BILLING_LOG.error(e);
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("purchase json error : " + e.getMessage()), 0);
        }
    }

    /**
     * The store's details of the items named.
     * @param callbackId the id the engine finds its callback by
     * @param parameter JSON array of product ids, e.g. ["ruby_10"]
     */
    public static void getItemListStore(String callbackId, String parameter) {
        try {
            ArrayList<String> skuList = new ArrayList<String>();
            for (JsonElement productId : new JsonParser().parse(parameter).getAsJsonArray()) {
                skuList.add(productId.getAsString());
            }
            SkuDetailResult details = LCBillingManager.getItemLisStore(skuList);
            if (details.getResponse() == 0) {
                AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(GsonInstance.getInstance().getGson().toJsonTree(details)), 0);
            } else {
                AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString(details.getMessage(), details.getResponse()), 0);
            }
        } catch (Exception e) {
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("item list json error : " + e.getMessage()), 0);
        }
    }

    /**
     * The user's balance on the billing server.
     * @param callbackId the id the engine finds its callback by
     */
    public static void getBalance(String callbackId, String parameter) {
        try {
            LCBillingAPI.getBalance(answer(callbackId));
        } catch (Exception e) {
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString(e.toString()), 0);
        }
    }

    /**
     * The billing server's item list.
     * @param callbackId the id the engine finds its callback by
     */
    public static void getItemList(String callbackId, String parameter) {
        try {
            LCBillingAPI.getItemList(answer(callbackId));
        } catch (Exception e) {
            AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString(e.toString()), 0);
        }
    }

    /** A 200 answer is handed over as the data, any other as the error with its status code. */
    private static HttpListener answer(final String callbackId) {
        return new HttpListener() {
            @Override
            public void onHttpLoadSuccess(HttpResultModel model) {
                String body = model.getResponseToString();
                if (model.getResCode() != 200) {
                    AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString(body, model.getResCode()), 0);
                    return;
                }
                try {
                    AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(new JsonParser().parse(body)), 0);
                } catch (Exception e) {
                    AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("billing answer error : " + e.getMessage()), 0);
                }
            }

            @Override
            public void onHttpLoadFailure(Exception e) {
                AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString(e.toString()), 0);
            }
        };
    }
}
