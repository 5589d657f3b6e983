/*
 * Stand-in for the Adjust attribution SDK's configuration (a tracking service, not rebuilt here).
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "production";

	final String environment;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.environment = environment;
	}

	public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
	}
}
