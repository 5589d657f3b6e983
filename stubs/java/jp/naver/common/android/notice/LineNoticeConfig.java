/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice;

import java.util.HashMap;

import jp.naver.common.android.notice.board.NoticeBoardActivity;
import jp.naver.common.android.notice.board.model.BoardInfo;
import jp.naver.common.android.notice.model.LineNoticePhase;

/** What the game sets for its notices: the phase picks the notice server (a section of the data file). */
public class LineNoticeConfig {
    private static LineNoticePhase phase = LineNoticePhase.REAL;
    private static String userId;
    private static String country;
    private static String language;
    private static int connectionTimeout = 10000;
    private static HashMap<String, String> extras = new HashMap<String, String>();
    private static boolean startup = true;
    private static boolean isNewly;
    private static BoardInfo boardInfo;
    private static Class<? extends NoticeBoardActivity> boardActivity = NoticeBoardActivity.class;

    public static void setPhase(LineNoticePhase value) {
        phase = value;
    }

    public static LineNoticePhase getPhase() {
        return phase;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setCountry(String value) {
        country = value;
    }

    public static void setLanguage(String value) {
        language = value;
    }

    public static void setConnectionTimeout(int millis) {
        connectionTimeout = millis;
    }

    public static void setExtras(HashMap<String, String> value) {
        extras = value;
    }

    public static void setStartup(boolean value) {
        startup = value;
    }

    public static void setIsNewly(boolean value) {
        isNewly = value;
    }

    public static void setBoardInfo(BoardInfo value) {
        boardInfo = value;
    }

    public static BoardInfo getBoardInfo() {
        return boardInfo;
    }

    public static void setBoardActivity(Class<? extends NoticeBoardActivity> value) {
        boardActivity = value;
    }

    static Class<? extends NoticeBoardActivity> getBoardActivity() {
        return boardActivity;
    }
}
