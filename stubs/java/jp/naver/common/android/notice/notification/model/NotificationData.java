/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.notification.model;

public class NotificationData {
    public long id;
    public NotificationType type;
    public String title;
    public String body;
    /** App link of a notice, or where a banner leads; may be null. */
    public String link;
}
