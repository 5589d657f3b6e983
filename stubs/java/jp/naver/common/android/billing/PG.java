/* Stand-in for the in-app billing library (not served): the payment gateways and their plugins. */
package jp.naver.common.android.billing;

public enum PG {
	GOOGLE;

	private StorePlugin mPlugin;

	public StorePlugin getPlugin() {
		return mPlugin;
	}

	public void setPlugin(StorePlugin plugin) {
		mPlugin = plugin;
	}

	/** What a store plugin does for InAppBilling: take the payment of a reserved order. */
	public interface StorePlugin {
		BillingResult pay(PurchaseInfo info, ReservationResult reservation);
	}
}
