/* Stand-in for the in-app billing library's Google store item details (not served): response 0 = OK, with the details of the listed products. */
package jp.naver.common.android.billing.google.iab3;

import com.google.gson.JsonArray;

public class SkuDetailResult {

	private final int response;
	private final String message;
	private final JsonArray skuDetails;

	public SkuDetailResult(int response, String message, JsonArray skuDetails) {
		this.response = response;
		this.message = message;
		this.skuDetails = skuDetails;
	}

	public String getMessage() {
		return message;
	}

	public int getResponse() {
		return response;
	}
}
