/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.model;

public enum NotificationReadResult {
    DONT_SHOW_AGAIN, LATER
}
