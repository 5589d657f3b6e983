/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.board.model;

public class DocumentContent {
    public String documentId;
    public String title;
    public String content;
    public long date;
    public boolean isNew;
}
