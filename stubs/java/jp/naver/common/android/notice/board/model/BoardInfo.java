/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.board.model;

public class BoardInfo {
    public String category;
    public String headerTitle;
}
