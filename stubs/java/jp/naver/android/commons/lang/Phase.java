/*
 * Replacement for the NAVER Android commons library's build phase (not served).
 */
package jp.naver.android.commons.lang;

public enum Phase {
	LOCAL, ALPHA, BETA, RC, RELEASE
}
