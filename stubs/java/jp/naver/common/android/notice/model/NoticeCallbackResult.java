/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.model;

public class NoticeCallbackResult<T> {
    private final T data;
    private final NoticeException error;

    public NoticeCallbackResult(T data, NoticeException error) {
        this.data = data;
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public NoticeException getError() {
        return error;
    }
}
