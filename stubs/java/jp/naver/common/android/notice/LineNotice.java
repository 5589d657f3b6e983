/* Stand-in for the notice library jp.naver.common.android.notice (not served): the notice server is the data file
 * notice/notices.json on the class path, one section a phase (LineNoticeConfig.getPhase()). It answers
 * notices of the asked types, board documents by category, new counts, app info and the white-list
 * flag from it; "don't show again" results, the board's read state and polling are kept in memory.
 * Notices are shown on the listener (the game's activity): a plain dialog each, banners to onShowBanner. */
package jp.naver.common.android.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.naver.common.android.notice.appinfo.dto.AppInfoData;
import jp.naver.common.android.notice.board.NoticeBoardActivity;
import jp.naver.common.android.notice.board.model.BoardNewCount;
import jp.naver.common.android.notice.board.model.DocumentContent;
import jp.naver.common.android.notice.board.model.DocumentList;
import jp.naver.common.android.notice.model.NoticeCallbackResult;
import jp.naver.common.android.notice.model.NoticeException;
import jp.naver.common.android.notice.model.NoticeOption;
import jp.naver.common.android.notice.model.NotificationReadResult;
import jp.naver.common.android.notice.notification.model.NotificationData;
import jp.naver.common.android.notice.notification.model.NotificationType;
import jp.naver.common.android.notice.notification.model.UnifiedNotices;

public class LineNotice {
    private static final Gson gson = new Gson();
    private static LineNoticeListener listener;
    private static final Set<Long> dontShowAgain = new HashSet<Long>();
    private static final Set<Long> shown = new HashSet<Long>();
    private static final Set<String> read = new HashSet<String>();
    private static Handler pollingHandler;
    private static Runnable polling;

    public static void setNoticeListener(LineNoticeListener noticeListener) {
        listener = noticeListener;
    }

    /** The section of the current phase's notice server, or null when the phase has none. */
    private static JsonObject server() {
        try (Reader in = new InputStreamReader(LineNotice.class.getResourceAsStream("/notice/notices.json"), StandardCharsets.UTF_8)) {
            JsonElement section = JsonParser.parseReader(in).getAsJsonObject().get(LineNoticeConfig.getPhase().name());
            return section == null ? null : section.getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static <T> NoticeCallbackResult<T> error(String message) {
        return new NoticeCallbackResult<T>(null, new NoticeException(message));
    }

    /** The data file is both the server and the local copy, so useRemote changes nothing here. */
    public static void getNotices(boolean useRemote, NoticeOption option, LineNoticeCallback<UnifiedNotices> callback) {
        JsonObject server = server();
        if (server == null) {
            callback.onResult(false, LineNotice.<UnifiedNotices>error("no notice server for phase " + LineNoticeConfig.getPhase()));
            return;
        }
        UnifiedNotices notices = new UnifiedNotices();
        if (server.has("appInfo")) {
            notices.appInfo = gson.fromJson(server.get("appInfo"), AppInfoData.class);
            notices.appInfoResult = true;
        } else {
            notices.appInfoError = new NoticeException("no app info");
        }
        if (server.has("board")) {
            notices.newCounts = new HashMap<String, Integer>();
            for (String category : server.getAsJsonObject("board").keySet())
                notices.newCounts.put(category, newCount(documents(server, category)));
            notices.newCountResult = true;
        } else {
            notices.newCountError = new NoticeException("no board");
        }
        if (server.has("notices")) {
            notices.notifications = new ArrayList<NotificationData>();
            for (JsonElement element : server.getAsJsonArray("notices")) {
                NotificationData data = gson.fromJson(element, NotificationData.class);
                if (option.isShowing(data.type) && !dontShowAgain.contains(data.id))
                    notices.notifications.add(data);
            }
            notices.notificationResult = true;
        } else {
            notices.notificationError = new NoticeException("no notices");
        }
        callback.onResult(true, new NoticeCallbackResult<UnifiedNotices>(notices, null));
    }

    /** Answers as getNotices and shows the notices it found. */
    public static void showNotices(boolean useRemote, NoticeOption option, final LineNoticeCallback<UnifiedNotices> callback) {
        getNotices(useRemote, option, new LineNoticeCallback<UnifiedNotices>() {
            @Override
            public void onResult(boolean isSuccess, NoticeCallbackResult<UnifiedNotices> result) {
                if (isSuccess && result.getData().notificationResult)
                    show(result.getData().notifications);
                callback.onResult(isSuccess, result);
            }
        });
    }

    private static void show(List<NotificationData> notices) {
        List<NotificationData> dialogs = new ArrayList<NotificationData>();
        for (NotificationData data : notices) {
            shown.add(data.id);
            if (data.type == NotificationType.banner)
                listener.onShowBanner(data);
            else
                dialogs.add(data);
        }
        showDialog(dialogs, 0);
    }

    /** One plain dialog a notice, the next when the last one closes. */
    private static void showDialog(final List<NotificationData> dialogs, final int index) {
        if (index >= dialogs.size())
            return;
        final NotificationData data = dialogs.get(index);
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) listener)
                .setTitle(data.title)
                .setMessage(data.body)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showDialog(dialogs, index + 1);
                    }
                });
        if (data.link != null) {
            builder.setNeutralButton("Open", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onReceiveAppLink(data.link);
                }
            });
        }
        builder.show();
    }

    public static boolean isWhitelistUser() {
        JsonObject server = server();
        if (server != null && server.has("whitelist"))
            for (JsonElement user : server.getAsJsonArray("whitelist"))
                if (user.getAsString().equals(LineNoticeConfig.getUserId()))
                    return true;
        return false;
    }

    /** DONT_SHOW_AGAIN keeps the notice out of later answers; LATER leaves it in. */
    public static void onReadNotification(long id, NotificationReadResult result) {
        if (result == NotificationReadResult.DONT_SHOW_AGAIN)
            dontShowAgain.add(id);
    }

    /** Every interval (seconds) asks the server and shows the notices not shown before. */
    public static void startNoticePolling(final long interval) {
        stopNoticePolling();
        pollingHandler = new Handler(Looper.getMainLooper());
        polling = new Runnable() {
            @Override
            public void run() {
                getNotices(true, new NoticeOption(), new LineNoticeCallback<UnifiedNotices>() {
                    @Override
                    public void onResult(boolean isSuccess, NoticeCallbackResult<UnifiedNotices> result) {
                        if (!isSuccess || !result.getData().notificationResult)
                            return;
                        List<NotificationData> fresh = new ArrayList<NotificationData>();
                        for (NotificationData data : result.getData().notifications)
                            if (!shown.contains(data.id))
                                fresh.add(data);
                        show(fresh);
                    }
                });
                pollingHandler.postDelayed(this, interval * 1000);
            }
        };
        pollingHandler.postDelayed(polling, interval * 1000);
    }

    public static void stopNoticePolling() {
        if (polling != null)
            pollingHandler.removeCallbacks(polling);
        polling = null;
    }

    // ------------------------ board

    private static List<DocumentContent> documents(JsonObject server, String category) {
        if (server == null || !server.has("board") || !server.getAsJsonObject("board").has(category))
            return null;
        List<DocumentContent> documents = new ArrayList<DocumentContent>();
        for (JsonElement element : server.getAsJsonObject("board").getAsJsonArray(category)) {
            DocumentContent document = gson.fromJson(element, DocumentContent.class);
            document.isNew = !read.contains(category + "/" + document.documentId);
            documents.add(document);
        }
        return documents;
    }

    private static int newCount(List<DocumentContent> documents) {
        int count = 0;
        for (DocumentContent document : documents)
            if (document.isNew)
                count++;
        return count;
    }

    /** The documents of the category posted after {@code since} (ms; 0 = all). */
    public static void getBoardList(String category, long since, LineNoticeCallback<DocumentList> callback) {
        List<DocumentContent> documents = documents(server(), category);
        if (documents == null) {
            callback.onResult(false, LineNotice.<DocumentList>error("no board " + category));
            return;
        }
        DocumentList list = new DocumentList();
        list.category = category;
        for (DocumentContent document : documents)
            if (document.date > since)
                list.documents.add(document);
        callback.onResult(true, new NoticeCallbackResult<DocumentList>(list, null));
    }

    /** Answers the document and marks it read. */
    public static void getBoardContent(String category, String documentId, LineNoticeCallback<DocumentContent> callback) {
        List<DocumentContent> documents = documents(server(), category);
        if (documents != null) {
            for (DocumentContent document : documents) {
                if (document.documentId.equals(documentId)) {
                    read.add(category + "/" + documentId);
                    callback.onResult(true, new NoticeCallbackResult<DocumentContent>(document, null));
                    return;
                }
            }
        }
        callback.onResult(false, LineNotice.<DocumentContent>error("no document " + category + "/" + documentId));
    }

    public static void getBoardNewCount(String category, LineNoticeCallback<BoardNewCount> callback) {
        List<DocumentContent> documents = documents(server(), category);
        if (documents == null)
            callback.onResult(false, LineNotice.<BoardNewCount>error("no board " + category));
        else
            callback.onResult(true, new NoticeCallbackResult<BoardNewCount>(new BoardNewCount(newCount(documents)), null));
    }

    public static void getAppInfo(LineNoticeCallback<AppInfoData> callback) {
        JsonObject server = server();
        if (server == null || !server.has("appInfo"))
            callback.onResult(false, LineNotice.<AppInfoData>error("no app info"));
        else
            callback.onResult(true, new NoticeCallbackResult<AppInfoData>(gson.fromJson(server.get("appInfo"), AppInfoData.class), null));
    }

    /** Opens the board activity (LineNoticeConfig.setBoardActivity) on the category's list. */
    public static void showBoard(String category) {
        showBoardContent(category, null);
    }

    /** Opens the board activity on one document. */
    public static void showBoardContent(String category, String documentId) {
        Context context = (Context) listener;
        context.startActivity(new Intent(context, LineNoticeConfig.getBoardActivity())
                .putExtra(NoticeBoardActivity.EXTRA_CATEGORY, category)
                .putExtra(NoticeBoardActivity.EXTRA_DOCUMENT_ID, documentId));
    }
}
