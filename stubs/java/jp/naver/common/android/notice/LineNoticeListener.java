/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice;

import jp.naver.common.android.notice.notification.model.NotificationData;

/** The game's activity: notices are shown on it and hand their links and banners to it. */
public interface LineNoticeListener {
    void onReceiveAppLink(String uri);

    void onShowBanner(NotificationData notification);
}
