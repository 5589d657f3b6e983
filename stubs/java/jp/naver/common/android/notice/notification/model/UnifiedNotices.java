/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.notification.model;

import java.util.List;
import java.util.Map;

import jp.naver.common.android.notice.appinfo.dto.AppInfoData;
import jp.naver.common.android.notice.model.NoticeException;

/** One answer of three parts: app info, board new counts (by category) and notifications. */
public class UnifiedNotices {
    public boolean appInfoResult;
    public boolean newCountResult;
    public boolean notificationResult;
    public NoticeException appInfoError;
    public NoticeException newCountError;
    public NoticeException notificationError;
    public AppInfoData appInfo;
    public Map<String, Integer> newCounts;
    public List<NotificationData> notifications;
}
