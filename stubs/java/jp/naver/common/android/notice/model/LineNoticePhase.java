/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.model;

public enum LineNoticePhase {
    ALPHA, BETA, REAL
}
