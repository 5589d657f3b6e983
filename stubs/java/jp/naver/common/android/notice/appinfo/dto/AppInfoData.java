/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.appinfo.dto;

public class AppInfoData {
    public String latestVersion;
    public String marketUrl;
    public String message;
}
