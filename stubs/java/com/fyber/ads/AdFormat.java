/* Stand-in for the Fyber ads SDK (not served): the ad format a no-fill answer names. */
package com.fyber.ads;

public enum AdFormat {
	REWARDED_VIDEO
}
