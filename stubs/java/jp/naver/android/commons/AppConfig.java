/*
 * Replacement for the NAVER Android commons library's app configuration (not served): holds the
 * phase of this build, which the application sets from its settings at start.
 */
package jp.naver.android.commons;

import jp.naver.android.commons.lang.Phase;

public class AppConfig {

	private static Phase sPhase = Phase.RELEASE;

	public static Phase getPhase() {
		return sPhase;
	}

	public static void setPhase(Phase phase) {
		sPhase = phase;
	}
}
