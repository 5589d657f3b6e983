/*
 * Replacement for the NAVER Android commons library's string checks (not served): empty means
 * null or no characters, blank means null or only whitespace.
 */
package jp.naver.android.commons.lang;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
