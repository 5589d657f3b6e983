/* Stand-in for the in-app billing library (not served): the message shown for a billing error code. */
package jp.naver.common.android.billing.language;

import java.util.Locale;

public class ErrorMsgHandler {

	public static String getMessage(Locale locale, int code) {
		switch (code) {
			case 292:
				return "The purchase could not be reserved: the server did not answer. Please try again later.";
			case 301:
				return "The purchase could not be completed.";
			default:
				return "Billing error (" + code + ").";
		}
	}
}
