/* Stand-in for the in-app billing library (not served): the app's shop server, asked to reserve an order. */
package jp.naver.common.android.billing;

public interface BillingShopApiHandler {
	ReservationResult reservePurchase(PurchaseInfo purchaseInfo);
}
