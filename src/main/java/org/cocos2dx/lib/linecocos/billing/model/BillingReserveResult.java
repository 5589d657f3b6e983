/*
 * Holds the billing server's reservation answer as Gson fills it, with no setters; the status,
 * order id and confirmation address sit in the nested Result.
 */
package org.cocos2dx.lib.linecocos.billing.model;

/**
 * The billing server's answer to a reservation (Gson target):
 * {"result":{"status":0,"orderId":"...","confirmAddr":".../"}}; status 0 = reserved.
 */
public class BillingReserveResult {

    /**
     * This is null when the answer has no "result" member, so check it before reading the status.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int status;
        private String orderId;
        private String confirmAddr;

        public int getStatus() {
            return status;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getConfirmAddr() {
            return confirmAddr;
        }
    }
}
