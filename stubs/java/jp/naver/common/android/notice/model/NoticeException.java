/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.model;

/** Why a part of an answer failed (a plain value, so Gson can write it). */
public class NoticeException {
    private final String message;

    public NoticeException(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "NoticeException: " + message;
    }
}
