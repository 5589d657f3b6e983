/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.notification.model;

public enum NotificationType {
    forceupdate, maintenance, update, system, page, banner, undefined
}
