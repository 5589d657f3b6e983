/* Stand-in for the in-app billing library (not served): what is bought, by whom, where. */
package jp.naver.common.android.billing;

import java.util.Locale;

public class PurchaseInfo {
	public String productId;
	public String userHash;
	public Locale locale;
	public PG pg;

	@Override
	public String toString() {
		return "PurchaseInfo{productId=" + productId + ", locale=" + locale + ", pg=" + pg + "}";
	}
}
