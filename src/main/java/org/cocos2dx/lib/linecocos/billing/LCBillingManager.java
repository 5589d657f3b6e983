/*
 * Runs Google Play purchases through the in-app billing library and reserves each order on the
 * game's own server. initShop has to run first: it creates the Google plugin, initialises
 * InAppBilling and registers RubyBillingShopAPIHandler under the shop name "SHOP_RUBY".
 * setupPlugin and disposePlugin start and release the IAB helper. purchase copies the item's JSON
 * fields into static fields and then asks the library to buy from the same shop name. The
 * registered handler reads those fields to reserve the charge through LCBillingAPI and stores the
 * order id that purchase's success callback reports. Because this state is static and shared, a
 * second purchase started before the first finishes overwrites it.
 */
package org.cocos2dx.lib.linecocos.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nhncorp.nelo2.android.NeloLog;

import java.util.ArrayList;
import java.util.Locale;

import jp.naver.android.commons.lang.StringUtils;
import jp.naver.common.android.billing.BillingConfig;
import jp.naver.common.android.billing.BillingError;
import jp.naver.common.android.billing.BillingListener;
import jp.naver.common.android.billing.BillingResult;
import jp.naver.common.android.billing.BillingShopApiHandler;
import jp.naver.common.android.billing.InAppBilling;
import jp.naver.common.android.billing.PG;
import jp.naver.common.android.billing.PurchaseInfo;
import jp.naver.common.android.billing.ReservationResult;
import jp.naver.common.android.billing.api.util.HttpUtil;
import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;
import jp.naver.common.android.billing.google.iab3.IabHelper;
import jp.naver.common.android.billing.google.iab3.IabResult;
import jp.naver.common.android.billing.google.iab3.SkuDetailResult;
import jp.naver.common.android.billing.language.ErrorMsgHandler;

import org.cocos2dx.lib.linecocos.billing.model.BillingReserveResult;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.cocos2dx.lib.linecocos.utils.NationUtil;

public class LCBillingManager {

    /**
     * Both are passed to ErrorMsgHandler to get the localized message for a failed reservation.
     */
    public static final int PURCHASE_FAIL_SERVER_ERROR = 292;
    public static final int PURCHASE_FAIL_PURCHASE = 301;
    /**
     * Sent to the listener when purchase rejects its own input before the billing library is
     * involved.
     */
    private static final int UNEXPECTED_ERROR = 499;

    /**
     * Written by reservePurchase only when the server returns status 0, and read by purchase's
     * success callback.
     */
    private static String sOrderId;
    /**
     * These are filled by purchase from its JSON and read by reservePurchase. The current values
     * are copied from the original ones, so both pairs hold the same strings.
     */
    private static String sCurrency;
    private static String sPrice;
    private static String sOriginalCurrency;
    private static String sOriginalPrice;
    private static String sLocation;
    private static String sVersion;
    private static String sEventNo;


    /**
     * setupPlugin and purchase depend on the Google plugin created here and on the SHOP_RUBY
     * handler registered here.
     */
    public static void initShop(Context context) {
        BillingConfig.setDebug(true);
        BillingManagerGooglePlugin.create(); 			// 구글샵 생성
        InAppBilling.initBilling(context);

        InAppBilling.setShopServer("SHOP_RUBY", new RubyBillingShopAPIHandler());
        InAppBilling.setFailLog(context, "https://billing-log.example/register/log");
    }

    /**
     * Casts PG.GOOGLE's plugin to BillingManagerGooglePlugin, so initShop must have created it
     * first.
     */
    public static void setupPlugin(Context context) {
        ((BillingManagerGooglePlugin)PG.GOOGLE.getPlugin()).setupIAB(
                context,
                new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        result.isSuccess();
                    }
                });
    }

    public static void disposePlugin() {
        InAppBilling.onDestroyContext();
        ((BillingManagerGooglePlugin)PG.GOOGLE.getPlugin()).disposeIab();
    }

    /**
     * The plugin answers for the given SKUs directly on the caller's thread. Its message and
     * response code are logged but not checked, so the caller must inspect them.
     */
    public static SkuDetailResult getItemLisStore(ArrayList<String> skuList)
    {
        BillingManagerGooglePlugin billingPlugin = (BillingManagerGooglePlugin)PG.GOOGLE.getPlugin();
        SkuDetailResult details = billingPlugin.getSkuDetails(skuList);
        LogObjects.BILLING_LOG.debug("SkuDetailResult = message : " + details.getMessage() + ", response : " + details.getResponse());
        return details;
    }

    /**
     * purchaseString must be a JSON object with the fields currency, price, location, version,
     * eventNo and productId. A missing field makes get return null, getAsString then throws, and
     * the listener receives 499. The listener may be null.
     */
    public static void purchase(final Activity activity, final String userHash, final  String purchaseString, final PurchaseListener listener)
    {
        final PurchaseInfo info = new PurchaseInfo();
        JsonParser parser = new JsonParser();
        // Parsing happens before the try, so text that is not a JSON object throws out of purchase
        // instead of reaching the listener.
        JsonObject purchseJson = (JsonObject) parser.parse(purchaseString);
        LogObjects.BILLING_LOG.debug("purchaseString = " + purchaseString);

        try {
            sOriginalCurrency = purchseJson.get("currency").getAsString();
            sOriginalPrice = purchseJson.get("price").getAsString();
            sCurrency = sOriginalCurrency;
            sPrice = sOriginalPrice;
            sLocation = purchseJson.get("location").getAsString();
            sVersion = purchseJson.get("version").getAsString();
            sEventNo = purchseJson.get("eventNo").getAsString();
            info.productId = purchseJson.get("productId").getAsString();
        } catch (Exception e) {
            LogObjects.BILLING_LOG.debug("purchase json error : " + e.getMessage());
            if (listener != null) {
                listener.onErrorResult(UNEXPECTED_ERROR, "purchase json error : " + e.getMessage());
            }
            return;
        }

        // An empty or null userHash ends the call with 499 and starts no purchase.
        if (StringUtils.isNotEmpty(userHash)) {
            info.userHash = userHash;
            // Combines the device language with the country from the SIM.
            info.locale = new Locale(Locale.getDefault().getLanguage(), NationUtil.getSimNationCodeOrEmptyString());
            info.pg = PG.GOOGLE;

            // The library purchase is always started on the main thread, whatever thread called
            // purchase.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    InAppBilling.purchaseItem(activity, new BillingListener() {
                        @Override
                        public void onPurchaseResult(BillingResult billingResult) {
                            if(billingResult.result)
                            {
                                LogObjects.BILLING_LOG.debug("Purchase Item result call Success!!!");
                                if (listener != null) {
                                    // Reports the order id last stored by reservePurchase.
                                    listener.onSuccessResult(sOrderId);
                                }
                            } else {
                                BillingError error = billingResult.error;
                                LogObjects.BILLING_LOG.debug("Purchase Item result call failed!!! " + error.statusMessage);
                                if (listener != null) {
                                    listener.onErrorResult(error.status, error.statusMessage);
                                }
                                // The failure is also logged to NeloLog, keyed by the status and
                                // including the user hash.
                                NeloLog.error(String.valueOf(error.status), "Billing failed : " + error.statusMessage + " : " + info.userHash, "LCBillingManager.purchase");
                            }
                        }
                    }, "SHOP_RUBY", info);
                }
            });
        } else {
            if (listener != null) {
                listener.onErrorResult(UNEXPECTED_ERROR, "purchase userId is empty");
            }
        }
    }

    /**
     * Turns the server's reservation answer into the library's ReservationResult: status 0 with an
     * order id and confirm URL, otherwise a nonzero status with a localized message.
     */
    private static class RubyBillingShopAPIHandler implements BillingShopApiHandler
    {
        @Override
        public ReservationResult reservePurchase(PurchaseInfo purchaseInfo)
        {

            HttpUtil.checkApiDelay();
            LogObjects.BILLING_LOG.debug("PurchaseInfo : " + purchaseInfo.toString());

            ReservationResult reservationResult = new ReservationResult();
            BillingReserveResult chargeResult = null;

            try
            {
                // 구매 예약, 재구매 인 경우 여기로 타게됨.
                chargeResult = LCBillingAPI.reserveCharge(purchaseInfo.productId, sLocation, sCurrency, sPrice, sOriginalCurrency, sOriginalPrice, Locale.getDefault().getLanguage(), sVersion, sEventNo);

                // A null answer gets the same status 92 and server-error message as a thrown
                // exception.
                if(chargeResult == null) {
                    reservationResult.status = 92;	// 예약 ( 결제전 주문 ) 실패
                    reservationResult.message = ErrorMsgHandler.getMessage(Locale.getDefault(), PURCHASE_FAIL_SERVER_ERROR);
                } else if (chargeResult.getResult().getStatus() == 0) {
                    LogObjects.BILLING_LOG.debug("purchase status ok");
                    sOrderId = chargeResult.getResult().getOrderId();
                    reservationResult.status = chargeResult.getResult().getStatus();
                    reservationResult.nhnOrderId = chargeResult.getResult().getOrderId();
                    // Nothing is placed between the parts, so confirmAddr "X/" and order id "123"
                    // give "X/123/confirm".
                    reservationResult.confirmUrl = chargeResult.getResult().getConfirmAddr() + chargeResult.getResult().getOrderId() + "/confirm";

                } else {
                    LogObjects.BILLING_LOG.debug("purchase status failed : " + chargeResult.getResult().getStatus());
                    // Every nonzero server status becomes 1 here; the server's own value is only
                    // logged.
                    reservationResult.status = 1;
                    reservationResult.message = ErrorMsgHandler.getMessage(Locale.getDefault(), PURCHASE_FAIL_PURCHASE);
                }

            } catch (Exception e) {
                LogObjects.BILLING_LOG.error(e);
                reservationResult.status = 92;	// 예약 ( 결제전 주문 ) 실패
                reservationResult.message = ErrorMsgHandler.getMessage(Locale.getDefault(), PURCHASE_FAIL_SERVER_ERROR);
            }

            LogObjects.BILLING_LOG.debug("ReserveResult : " + reservationResult.status);
            LogObjects.BILLING_LOG.debug("nhn Order ID : " + reservationResult.nhnOrderId);
            LogObjects.BILLING_LOG.debug("confirm URL : " + reservationResult.confirmUrl);
            return reservationResult;
        }

    }

    /**
     * onErrorResult receives either 499 from purchase's own checks or the billing library's error
     * status and message.
     */
    public interface PurchaseListener {
        public void onSuccessResult(String nhnOrderId);
        public void onErrorResult(int status, String statusMsg);
    }

}
