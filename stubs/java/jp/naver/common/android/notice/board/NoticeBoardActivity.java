/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.board;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.naver.common.android.notice.LineNotice;
import jp.naver.common.android.notice.LineNoticeCallback;
import jp.naver.common.android.notice.LineNoticeConfig;
import jp.naver.common.android.notice.board.model.BoardInfo;
import jp.naver.common.android.notice.board.model.DocumentContent;
import jp.naver.common.android.notice.board.model.DocumentList;
import jp.naver.common.android.notice.model.NoticeCallbackResult;

/** A board screen: a header (addHeader), then the category's document list, or one document. */
public class NoticeBoardActivity extends Activity {
    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_DOCUMENT_ID = "documentId";

    protected BoardInfo boardInfo;
    private String category;
    private LinearLayout body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boardInfo = LineNoticeConfig.getBoardInfo();
        category = getIntent().getStringExtra(EXTRA_CATEGORY);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        addHeader(root);
        body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(body);
        root.addView(scroll);
        setContentView(root);

        String documentId = getIntent().getStringExtra(EXTRA_DOCUMENT_ID);
        if (documentId == null)
            showList();
        else
            showDocument(documentId);
    }

    /** Puts a header above the board; none here. */
    public void addHeader(LinearLayout parentLayout) {
    }

    private void showList() {
        LineNotice.getBoardList(category, 0L, new LineNoticeCallback<DocumentList>() {
            @Override
            public void onResult(boolean isSuccess, NoticeCallbackResult<DocumentList> result) {
                if (!isSuccess) {
                    addText(result.getError().toString(), 16);
                    return;
                }
                for (final DocumentContent document : result.getData().documents) {
                    addText((document.isNew ? "[N] " : "") + document.title, 18).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDocument(document.documentId);
                        }
                    });
                }
            }
        });
    }

    private void showDocument(String documentId) {
        body.removeAllViews();
        LineNotice.getBoardContent(category, documentId, new LineNoticeCallback<DocumentContent>() {
            @Override
            public void onResult(boolean isSuccess, NoticeCallbackResult<DocumentContent> result) {
                if (!isSuccess) {
                    addText(result.getError().toString(), 16);
                    return;
                }
                addText(result.getData().title, 20);
                addText(result.getData().content, 16);
            }
        });
    }

    private TextView addText(String text, int size) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.BLACK);
        view.setPadding(24, 16, 24, 16);
        body.addView(view);
        return view;
    }
}
