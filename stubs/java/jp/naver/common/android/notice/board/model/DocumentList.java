/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.board.model;

import java.util.ArrayList;
import java.util.List;

public class DocumentList {
    public String category;
    public List<DocumentContent> documents = new ArrayList<DocumentContent>();
}
