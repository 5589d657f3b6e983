/*
 * Turns a JSON string into a tracking event and submits it through the shared MobileAppTracker
 * instance. If reading a field or submitting throws, an error JSON is sent back under the caller's
 * callback name.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MobileAppTracker;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class MATCocos2dxToApp {

    private static final String MAT_EVENT_NAME = "eventName";


    public static void measureEvent(final String callback, final String jsonData) {
        JsonObject json = (JsonObject) (new JsonParser()).parse(jsonData);

        try {
            // If "eventName" is missing, get returns null and getAsString throws, which lands in
            // the catch.
            String eventName = json.get(MAT_EVENT_NAME).getAsString();
            MATEvent event = new MATEvent(eventName);

            // Optional fields: a missing key or a JSON null is skipped, so {"eventName":"buy"} is
            // sent without revenue or currency.
            if (json.has("revenue") && !json.get("revenue").isJsonNull())
                event.withRevenue(json.get("revenue").getAsDouble());
            if (json.has("currencyCode") && !json.get("currencyCode").isJsonNull())
                event.withCurrencyCode(json.get("currencyCode").getAsString());

            MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
            mobileAppTracker.measureEvent(event);

        } catch (Exception e) {
            LogObjects.MAIN_LOG.debug("MAT exception : " + e.getMessage());
            String errMsg = "json get exception : " + e.getMessage();
            // The callback name is passed back so the caller can match the error reply to its
            // request.
            AppToCocos2dx.nativeResponse(callback,
                    NativeJsonResponseGenerator.getErrJsonString(errMsg),
                    0);
        }
    }

}
