/*
 * Bridges JSON requests from the cocos2d-x game side to the LineNotice notice and board library,
 * and reports outcomes back through AppToCocos2dx.nativeResponse keyed by the caller's tag. The
 * public entry points notice, board, appInfo and setNotiValues each take a JSON string. notice and
 * board read its "method" field and dispatch to private helpers. Helpers that fetch data post a
 * Runnable to the main looper, call LineNotice with a callback, and turn the callback result into
 * success or error JSON through Gson and NativeJsonResponseGenerator, so the entry point returns
 * before the answer arrives. Configuration goes through static LineNoticeConfig setters, and one
 * static ForceExitListener, installed by init, receives Android popup requests.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import android.os.Handler;
import android.os.Looper;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import jp.naver.android.commons.lang.StringUtils;
import jp.naver.common.android.notice.LineNotice;
import jp.naver.common.android.notice.LineNoticeCallback;
import jp.naver.common.android.notice.LineNoticeConfig;
import jp.naver.common.android.notice.appinfo.dto.AppInfoData;
import jp.naver.common.android.notice.board.model.BoardInfo;
import jp.naver.common.android.notice.board.model.BoardNewCount;
import jp.naver.common.android.notice.board.model.DocumentContent;
import jp.naver.common.android.notice.board.model.DocumentList;
import jp.naver.common.android.notice.model.LineNoticePhase;
import jp.naver.common.android.notice.model.NoticeCallbackResult;
import jp.naver.common.android.notice.model.NoticeException;
import jp.naver.common.android.notice.model.NoticeOption;
import jp.naver.common.android.notice.model.NotificationReadResult;
import jp.naver.common.android.notice.notification.model.NotificationType;
import jp.naver.common.android.notice.notification.model.UnifiedNotices;

import org.cocos2dx.lib.linecocos.cocos2dx.handler.ForceExitListener;
import org.cocos2dx.lib.linecocos.utils.GsonInstance;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * Holds only static members, including the exit listener, so every caller shares the same state
 * and the same LineNoticeConfig settings.
 */
public class LANCocos2dxToApp {

    // ------------------------
    // LAN
    // ------------------------

    // JSON KEY
    private static final String LAN_METHOD = "method";

    // Notice Option방식
    private static final String LAN_NOTI_METHOD_NOTICE_OPTION = "noticeOption";
    // UseRemote
    private static final String LAN_NOTI_METHOD_USE_REMOTE = "useRemote";
    // Noti id
    private static final String LAN_NOTI_METHOD_NOTI_ID = "id";
    // ReadResult
    private static final String LAN_NOTI_METHOD_READ_RESULT = "readResult";
    // isStart
    private static final String LAN_NOTI_METHOD_IS_START = "isStart";
    // Interval
    private static final String LAN_NOTI_METHOD_INTERVAL = "interval";
    // showStartupNotice
    private static final String LAN_NOTI_METHOD_SHOW_STARTUP_NOTICE = "showStartUpNotice";

    // Board Data
    private static final String LAN_BOARD_CATEGORY = "boardCategory";
    /**
     * The document id is read as a string and handed to LineNotice unchanged, never parsed as a
     * number.
     */
    private static final String LAN_BOARD_DOCUMENTID = "documentId";
    /**
     * Header title required by both modal board methods; board() reads it with
     * get(...).getAsString(), so a missing key throws inside the try and is answered with an
     * error.
     */
    private static final String LAN_BOARD_TITLE = "boardTitle";

    /**
     * Keys of the Android popup request; all three must be present, because a missing key makes
     * get return null and the following getAsString throw, which notice() turns into an error
     * response.
     */
    private static final String LAN_NOTI_ANDROID_POPUP_TITLE = "title";
    private static final String LAN_NOTI_ANDROID_POPUP_CONTENT = "content";
    private static final String LAN_NOTI_ANDROID_POPUP_URL = "url";

    // METHOD
    private static final String LAN_NOTI_METHOD_SHOWNOTI = "LAN_NOTI_METHOD_SHOWNOTI";
    /**
     * Method names dispatched by notice(); any other value falls through to the "no method" error.
     */
    private static final String LAN_NOTI_METHOD_NOTI_LIST = "LAN_NOTI_METHOD_NOTI_LIST";
    private static final String LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION = "LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION";
    private static final String LAN_NOTI_METHOD_NOTI_POLLING = "LAN_NOTI_METHOD_NOTI_POLLING";
    private static final String LAN_NOTI_METHOD_NOTI_SHOW_STARTUP = "LAN_NOTI_METHOD_NOTI_SHOW_STARTUP";

    /**
     * Method names dispatched by board(); LAN_BOARD_METHOD_DETAIL_CONTENT_DATA is also matched in
     * notice(), but only board() calls getBoardContent for it.
     */
    private static final String LAN_BOARD_METHOD_LIST = "LAN_BOARD_METHOD_LIST";
    private static final String LAN_BOARD_METHOD_SHOW_MODAL_DETAIL_CONTENT = "LAN_BOARD_METHOD_SHOW_MODAL_DETAIL_CONTENT";
    private static final String LAN_BOARD_METHOD_SHOW_MODAL = "LAN_BOARD_METHOD_SHOW_MODAL";
    private static final String LAN_BOARD_METHOD_NEW_COUNT = "LAN_BOARD_METHOD_NEW_COUNT";
    private static final String LAN_BOARD_METHOD_DETAIL_CONTENT_DATA = "LAN_BOARD_METHOD_DETAIL_CONTENT_DATA";

    /**
     * Android popup request, routed by notice() to the exit listener rather than to LineNotice.
     */
    private static final String LAN_NOTI_METHOD_POPUP_ANDROID = "LAN_NOTI_METHOD_POPUP_ANDROID";

    // 상수값
    private static final String LAN_NOTI_READ_RESULT_LATER = "kNoticeReadResultLater";
    /**
     * Only these two exact, case-sensitive readResult strings are accepted by onReadNotification;
     * anything else is answered with an error.
     */
    private static final String LAN_NOTI_READ_RESULT_DONT_SHOW = "kNoticeReadResultDontShow";

    // IOS NoticeType
    private static final int OPTION_IOS_kUnknwon = 99;
    /**
     * Integers from the noticeOption array are matched against these values in
     * getNoticeOptionFromJson; 0 through 5 and 99 each select one NotificationType, and any other
     * integer is skipped.
     */
    private static final int OPTION_IOS_kForceupdate = 0; // 강제 업데이트 Notice.
    private static final int OPTION_IOS_kMaintenance = 1; // 점검 Notice.
    private static final int OPTION_IOS_kUpdate = 2; // 선택 업데이트 Notice.
    private static final int OPTION_IOS_kSystem = 3; // 시스템 Notice.
    private static final int OPTION_IOS_kPage = 4; // Page형 Notice.
    private static final int OPTION_IOS_kBanner = 5; // Banner형 Notice.

    /**
     * Parses jsonString as an object and branches on its "method" value. Failures while reading
     * fields inside the try, such as a missing key (get returns null) or a value of the wrong JSON
     * type, are logged and answered with an error JSON that carries the exception message.
     */
    public static void notice(String tag, String jsonString) {
        JsonParser parser = new JsonParser();
        JsonObject rootObject = (JsonObject) parser.parse(jsonString);
        try {
            String method = rootObject.get(LAN_METHOD).getAsString();

            if (method.equals(LAN_NOTI_METHOD_SHOWNOTI)) {
                // useRemote defaults to true when the key is absent; the notice option is built
                // from the noticeOption array, or left empty when that array is missing.
                final boolean useRemote = rootObject.has(LAN_NOTI_METHOD_USE_REMOTE) ? rootObject.get(LAN_NOTI_METHOD_USE_REMOTE).getAsBoolean() : true;
                final NoticeOption option = getNoticeOptionFromJson(rootObject);
                showNotices(tag, useRemote, option);
            } else if (method.equals(LAN_NOTI_METHOD_NOTI_LIST)) {
                // Same defaults as the show branch; only the helper called differs.
                final boolean useRemote = rootObject.has(LAN_NOTI_METHOD_USE_REMOTE) ? rootObject.get(LAN_NOTI_METHOD_USE_REMOTE).getAsBoolean() : true;
                final NoticeOption option = getNoticeOptionFromJson(rootObject);
                getNotices(tag, useRemote, option);
            } else if (method.equals(LAN_NOTI_METHOD_ON_SHOW_NOTIFICATION)) {
                // Both id and readResult are required; id is read as a long and passed on as the
                // notification id.
                long noticeId = rootObject.get(LAN_NOTI_METHOD_NOTI_ID).getAsLong();
                String readResult = rootObject.get(LAN_NOTI_METHOD_READ_RESULT).getAsString();
                onReadNotification(tag, noticeId, readResult);
            } else if (method.equals(LAN_NOTI_METHOD_NOTI_POLLING)) {
                // isStart picks start or stop; interval is read only when starting and is
                // truncated by the cast to long, so 30.9 becomes 30.
                if (rootObject.get(LAN_NOTI_METHOD_IS_START).getAsBoolean())
                    startNoticePolling(tag, (long) rootObject.get(LAN_NOTI_METHOD_INTERVAL).getAsDouble());
                else
                    stopNoticePolling(tag);
            } else if (method.equals(LAN_NOTI_METHOD_NOTI_SHOW_STARTUP)) {
                // StartUp Notice 보여줄지 여부를 설정.
                boolean showStartup = rootObject.get(LAN_NOTI_METHOD_SHOW_STARTUP_NOTICE).getAsBoolean();
                // The flag is stored in LineNoticeConfig and success is sent at once.
                setStartup(tag, showStartup);
            } else if (method.equals(LAN_BOARD_METHOD_DETAIL_CONTENT_DATA)) {
                // 이 메서드는 여기서 처리하지 않는다.
            } else if (method.equals(LAN_NOTI_METHOD_POPUP_ANDROID)) {
                // popup title
                String title = rootObject.get(LAN_NOTI_ANDROID_POPUP_TITLE).getAsString();
                // popup content
                String content = rootObject.get(LAN_NOTI_ANDROID_POPUP_CONTENT).getAsString();
                // popup url
                String url = rootObject.get(LAN_NOTI_ANDROID_POPUP_URL).getAsString();
                // The popup goes to the registered exit listener; this branch sends no
                // nativeResponse of its own.
                showNoticePopupForAndroid(tag, title, content, url);
            } else {
                // Unknown method names are answered with an error naming the method, e.g. "no
                // method : FOO".
                AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getErrJsonString("no method : " + method), 0);
            }
        } catch (Exception e) {
            // Logs at debug level and replies with the exception message, so the caller always
            // gets exactly one error response for a read failure.
            LogObjects.MAIN_LOG.debug("LAN exception : " + e.getMessage());
            AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getErrJsonString("json get exception : " + e.getMessage()), 0);
        }
    }

    /**
     * 공지 정보를 모두 가져와서 공지를 보여준다.
     *
     * @param tag
     */
    private static void showNotices(final String tag, final boolean useRemote, final NoticeOption option) {
        // The shared Gson instance is fetched once here and captured by the callback below.
        final Gson gson = GsonInstance.getInstance().getGson();
        // The LineNotice call runs inside a Runnable posted to the main looper, so showNotices
        // returns immediately and the caller receives its answer later through the callback.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Differs from getNotices only in calling LineNotice.showNotices instead of
                // LineNotice.getNotices; the callback handling is the same and changes should be
                // made in both.
                LineNotice.showNotices(useRemote, option,
                        new LineNoticeCallback<UnifiedNotices>() {
                            @Override
                            public void onResult(boolean isSuccess, NoticeCallbackResult<UnifiedNotices> result) {

                                if (isSuccess) {
                                    UnifiedNotices data = result.getData();
                                    // Success is reported only when all three sub-results (app
                                    // info, new count, notification) succeeded; if any one failed,
                                    // the whole request is answered as an error even though part
                                    // of the data came back.
                                    if (data.appInfoResult && data.newCountResult && data.notificationResult) {
                                        // The whole UnifiedNotices object is serialized with Gson
                                        // and an isWhiteListUser flag is added, read from
                                        // LineNotice at callback time rather than at request time.
                                        JsonElement element = gson.toJsonTree(data);
                                        boolean isWhiteListUser = LineNotice.isWhitelistUser();
                                        ((JsonObject) element).addProperty("isWhiteListUser", isWhiteListUser);

                                        AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getSuccessJsonString((JsonObject) element), 0);
                                    } else {
                                        // Collects the error text of each failed part that carries
                                        // an error object, separated by spaces; e.g. app info
                                        // failing with A and notification failing with C gives "A
                                        // C". If no failed part has an error object, the message
                                        // is empty.
                                        StringBuilder errMessageBuilder = new StringBuilder();
                                        if (!data.appInfoResult && data.appInfoError != null) {
                                            errMessageBuilder.append(data.appInfoError.toString()).append(" ");
                                        }
                                        if (!data.newCountResult && data.newCountError != null) {
                                            errMessageBuilder.append(data.newCountError.toString()).append(" ");
                                        }
                                        if (!data.notificationResult && data.notificationError != null) {
                                            errMessageBuilder.append(data.notificationError.toString());
                                        }
                                        String errMessage = errMessageBuilder.toString();
                                        AppToCocos2dx.nativeResponse(
                                                tag, NativeJsonResponseGenerator.getErrJsonString(errMessage), 0);
                                    }
                                } else {
                                    NoticeException exception = result.getError();
                                    // A missing exception produces an empty error message instead
                                    // of dereferencing null.
                                    String errMessage = exception != null ? exception.toString() : "";
                                    AppToCocos2dx.nativeResponse(tag,
                                            NativeJsonResponseGenerator.getErrJsonString(errMessage), 0);
                                }
                            }
                        });
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * 공지 정보를 모두 가져온다.
     *
     * @param tag
     * @param useRemote
     * @param option
     */
    private static void getNotices(final String tag, final boolean useRemote, final NoticeOption option) {

        // Same flow as showNotices: capture Gson, post to the main looper, answer through the
        // callback.
        final Gson gson = GsonInstance.getInstance().getGson();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Calls LineNotice.getNotices; the result handling below matches showNotices line
                // for line.
                LineNotice.getNotices(useRemote, option,
                        new LineNoticeCallback<UnifiedNotices>() {
                            @Override
                            public void onResult(boolean isSuccess, NoticeCallbackResult<UnifiedNotices> result) {

                                if (isSuccess) {
                                    UnifiedNotices data = result.getData();
                                    // All three sub-results must be true before the serialized
                                    // data, plus isWhiteListUser, is sent as success.
                                    if (data.appInfoResult && data.newCountResult && data.notificationResult) {
                                        JsonElement element = gson.toJsonTree(data);
                                        boolean isWhiteListUser = LineNotice.isWhitelistUser();
                                        ((JsonObject) element).addProperty("isWhiteListUser", isWhiteListUser);
                                        AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getSuccessJsonString((JsonObject) element), 0);
                                    } else {
                                        // Builds the space-separated error text from each failed
                                        // part that has an error object, as in showNotices.
                                        StringBuilder errMessageBuilder = new StringBuilder();
                                        if (!data.appInfoResult && data.appInfoError != null) {
                                            errMessageBuilder.append(data.appInfoError.toString()).append(" ");
                                        }
                                        if (!data.newCountResult && data.newCountError != null) {
                                            errMessageBuilder.append(data.newCountError.toString()).append(" ");
                                        }
                                        if (!data.notificationResult && data.notificationError != null) {
                                            errMessageBuilder.append(data.notificationError.toString());
                                        }
                                        String errMessage = errMessageBuilder.toString();
                                        AppToCocos2dx.nativeResponse(
                                                tag, NativeJsonResponseGenerator.getErrJsonString(errMessage), 0);
                                    }
                                } else {
                                    NoticeException exception = result.getError();
                                    // A null exception yields an empty error message.
                                    String errMessage = exception != null ? exception.toString() : "";
                                    AppToCocos2dx.nativeResponse(tag,
                                            NativeJsonResponseGenerator.getErrJsonString(errMessage), 0);
                                }
                            }
                        });
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * 노티를 읽은 결과를 반영한다.
     *
     * @param tag
     * @param notiId
     * @param readResult
     */
    private static void onReadNotification(String tag, long notiId, String readResult) {
        // The readResult string is mapped to the NotificationReadResult enum before being recorded
        // for the given notification id.
        if (readResult.equals(LAN_NOTI_READ_RESULT_DONT_SHOW)) {
            LineNotice.onReadNotification(notiId, NotificationReadResult.DONT_SHOW_AGAIN);
        } else if (readResult.equals(LAN_NOTI_READ_RESULT_LATER)) {
            LineNotice.onReadNotification(notiId, NotificationReadResult.LATER);
        } else {
            // Any other value sends an error and returns early, so no success response follows it.
            AppToCocos2dx.nativeResponse(tag,
                    NativeJsonResponseGenerator.getErrJsonString("Unknown LAN_NOTI_METHOD_READ_RESULT"), 0);
            return;
        }

        // Success is sent right after the LineNotice call returns, with no callback to wait for.
        AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getSuccessJsonString(), 0);
    }

    /**
     * 서버 폴링 체크를 time 간격을 두고 시작한다.
     *
     * @param tag
     * @param time
     */
    private static void startNoticePolling(String tag, long time) {
        // The interval is passed through exactly as notice() truncated it, with no range check
        // here.
        LineNotice.startNoticePolling(time);
        AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getSuccessJsonString(), 0);
    }

    /**
     * 서버 폴링 체크를 중단한다.
     */
    private static void stopNoticePolling(String tag) {
        // Stops polling and replies success whether or not polling was running.
        LineNotice.stopNoticePolling();
        AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getSuccessJsonString(), 0);
    }

    /**
     * 게임 실행 시 Startup Notice 노출 여부를 설정한다.
     *
     * @param use
     */
    private static void setStartup(String tag, boolean use) {
        // Stores the flag in LineNoticeConfig and replies success immediately.
        LineNoticeConfig.setStartup(use);
        AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getSuccessJsonString(), 0);
    }

    // ------------------------
    // BOARD
    // ------------------------

    /**
     * board 관련 유저 입력을 처리한다.
     *
     * @param tag
     * @param jsonString
     */
    public static void board(String tag, String jsonString) {

        // Same parsing pattern as notice(): the object is read here and field errors inside the
        // try become an error response.
        JsonParser parser = new JsonParser();
        JsonObject rootObject = (JsonObject) parser.parse(jsonString);

        try {
            String method = rootObject.get(LAN_METHOD).getAsString();

            // Every board method needs boardCategory; the detail methods also need documentId, and
            // the modal methods need boardTitle.
            if (method.equals(LAN_BOARD_METHOD_LIST)) {
                String category = rootObject.get(LAN_BOARD_CATEGORY).getAsString();
                getBoardList(tag, category);
            } else if (method.equals(LAN_BOARD_METHOD_SHOW_MODAL_DETAIL_CONTENT)) {
                String category = rootObject.get(LAN_BOARD_CATEGORY).getAsString();
                String documentId = rootObject.get(LAN_BOARD_DOCUMENTID).getAsString();
                String title = rootObject.get(LAN_BOARD_TITLE).getAsString();
                // Opens a single document in a modal, with the given title as header.
                showBoardContent(tag, category, documentId, title);
            } else if (method.equals(LAN_BOARD_METHOD_SHOW_MODAL)) {
                String category = rootObject.get(LAN_BOARD_CATEGORY).getAsString();
                String title = rootObject.get(LAN_BOARD_TITLE).getAsString();
                // Opens the category's board in a modal, with the given title as header.
                showBoard(tag, category, title);
            } else if (method.equals(LAN_BOARD_METHOD_NEW_COUNT)) {
                String category = rootObject.get(LAN_BOARD_CATEGORY).getAsString();
                getBoardNewCount(tag, category);
            } else if (method.equals(LAN_BOARD_METHOD_DETAIL_CONTENT_DATA)) {
                String category = rootObject.get(LAN_BOARD_CATEGORY).getAsString();
                String documentId = rootObject.get(LAN_BOARD_DOCUMENTID).getAsString();
                // Fetches document data for the caller instead of showing it.
                getBoardContent(tag, category, documentId);
            } else {
                // Unknown method names are answered with an error naming the method.
                AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getErrJsonString("no method : " + method), 0);
            }
        } catch (Exception e) {
            // Logs and replies with the exception message, as notice() does.
            LogObjects.MAIN_LOG.debug("LAN exception : " + e.getMessage());
            AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getErrJsonString("json get exception : " + e.getMessage()), 0);
        }
    }

    /**
     * 해당 카테고리의 게시판을 보여준다.
     *
     * @param tag
     * @param category
     */
    private static void showBoard(String tag, String category, String title) {
        // BoardInfo is stored in LineNoticeConfig before showBoard is called, so the category and
        // header title are already set when the board opens.
        BoardInfo boardInfo = new BoardInfo();
        boardInfo.category = category;
        boardInfo.headerTitle = title;
        LineNoticeConfig.setBoardInfo(boardInfo);
        LineNotice.showBoard(category);
        // Success is sent right after showBoard returns, not when the user closes the board.
        AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getSuccessJsonString(), 0);
    }

    /**
     * 해당 카테고리 + 문서번호에 해당하는 문서를 보여준다.
     *
     * @param tag
     * @param category
     * @param documentId
     * @param title
     */
    private static void showBoardContent(String tag, String category, String documentId, String title) {
        // As in showBoard, the BoardInfo holding category and title is set before the document is
        // requested.
        BoardInfo boardInfo = new BoardInfo();
        boardInfo.category = category;
        boardInfo.headerTitle = title;
        LineNoticeConfig.setBoardInfo(boardInfo);
        LineNotice.showBoardContent(category, documentId);
        // Success is reported as soon as showBoardContent returns.
        AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getSuccessJsonString(), 0);
    }

    /**
     * 해당 게시판의 모든 문서를 얻어온다.
     *
     * @param tag
     * @param category
     */
    private static void getBoardList(final String tag, final String category) {
        // Gson is captured for serializing the DocumentList in the callback.
        final Gson gson = GsonInstance.getInstance().getGson();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The request is posted to the main looper and always passes 0L as its second
                // argument; the whole DocumentList result is serialized with Gson and sent as
                // success.
                LineNotice.getBoardList(category, 0L, new LineNoticeCallback<DocumentList>() {

                    @Override
                    public void onResult(boolean isSuccess, NoticeCallbackResult<DocumentList> result) {
                        if (isSuccess) {
                            DocumentList docList = result.getData();
                            JsonElement element = gson.toJsonTree(docList);
                            AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getSuccessJsonString(element), 0);
                        } else {
                            NoticeException exception = result.getError();
                            // On failure the error's toString() becomes the error message.
                            AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getErrJsonString(exception.toString()), 0);
                        }
                    }
                });
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);

    }

    /**
     * 해당 게시판 + 문서번호가 일치하는 문서를 응답한다.
     *
     * @param tag
     * @param category
     * @param documentId
     */
    private static void getBoardContent(String tag, final String category, final String documentId) {
        // The category and document id are captured by the Runnable and passed unchanged to
        // LineNotice.
        final Gson gson = GsonInstance.getInstance().getGson();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LineNotice.getBoardContent(category, documentId, new LineNoticeCallback<DocumentContent>() {

                    @Override
                    public void onResult(boolean isSuccess, NoticeCallbackResult<DocumentContent> result) {

                        if (isSuccess) {
                            DocumentContent docContent = result.getData();
                            JsonElement element = gson.toJsonTree(docContent);
                            // The DocumentContent is serialized whole with Gson and sent as
                            // success.
                            AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getSuccessJsonString(element), 0);
                        } else {
                            NoticeException exception = result.getError();
                            AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getErrJsonString(exception.toString()), 0);
                        }
                    }
                });
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * 해당 카테고리의 안읽음 게시물 카운트 수를 응답한다.
     *
     * @param tag
     * @param category
     */
    private static void getBoardNewCount(String tag, final String category) {
        // No Gson is needed here, because only a number is returned.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LineNotice.getBoardNewCount(category, new LineNoticeCallback<BoardNewCount>() {
                    @Override
                    public void onResult(boolean isSuccess, NoticeCallbackResult<BoardNewCount> result) {
                        if (isSuccess) {
                            BoardNewCount docCount = result.getData();
                            // Only the integer from getNewCount is returned, through the
                            // getSuccessJsonString overload that takes that value.
                            AppToCocos2dx.nativeResponse(
                                    tag, NativeJsonResponseGenerator.getSuccessJsonString(docCount.getNewCount()), 0);
                        } else {
                            NoticeException exception = result.getError();
                            AppToCocos2dx.nativeResponse(tag,
                                    NativeJsonResponseGenerator.getErrJsonString(exception.toString()), 0);
                        }

                    }
                });
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    // ------------------------
    // Etc
    // ------------------------

    /**
     * APP의 긴급 공지, 업데이트 정보 등을 가져온다.
     *
     * @param tag
     * @param jsonString
     */
    public static void appInfo(String tag, String jsonString) {
        // jsonString is not read; every call fetches app info the same way and answers
        // asynchronously after posting to the main looper.
        final Gson gson = GsonInstance.getInstance().getGson();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LineNotice.getAppInfo(new LineNoticeCallback<AppInfoData>() {
                    @Override
                    public void onResult(boolean isSuccess, NoticeCallbackResult<AppInfoData> result) {
                        if (isSuccess) {
                            AppInfoData appInfoData = result.getData();
                            // The AppInfoData is serialized whole with Gson for the success
                            // response.
                            JsonElement element = gson.toJsonTree(appInfoData);
                            AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getSuccessJsonString(element), 0);
                        } else {
                            NoticeException exception = result.getError();
                            AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getErrJsonString(exception.toString()), 0);
                        }
                    }
                });
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * notice에 필요한 config값을 설정한다.
     *
     * @param tag
     * @param jsonString
     */
    public static void setNotiValues(String tag, String jsonString) {
        // Every key is optional; a key that is absent or JSON null leaves that setting untouched,
        // so the caller can update only some values.
        JsonParser parser = new JsonParser();
        JsonObject rootObject = (JsonObject) parser.parse(jsonString);
        try {

            if (rootObject.has("phase") && !rootObject.get("phase").isJsonNull()) {
                String phase = rootObject.get("phase").getAsString();
                if (StringUtils.isNotBlank(phase)) {
                    // "alpha" maps to ALPHA, "beta" to BETA, and "release" or any other non-blank
                    // text to REAL; a blank value changes nothing.
                    if (phase.equals("alpha")) {
                        LineNoticeConfig.setPhase(LineNoticePhase.ALPHA);
                    } else if (phase.equals("beta")) {
                        LineNoticeConfig.setPhase(LineNoticePhase.BETA);
                    } else if (phase.equals("release")) {
                        LineNoticeConfig.setPhase(LineNoticePhase.REAL);
                    } else {
                        LineNoticeConfig.setPhase(LineNoticePhase.REAL);
                    }
                }
            }

            if (rootObject.has("isNewly") && !rootObject.get("isNewly").isJsonNull()) {
                // The remaining optional values each go to their own LineNoticeConfig setter, in
                // this order.
                LineNoticeConfig.setIsNewly(rootObject.get("isNewly").getAsBoolean());
            }
            if (rootObject.has("userId") && !rootObject.get("userId").isJsonNull()) {
                LineNoticeConfig.setUserId(rootObject.get("userId").getAsString());
            }
            if (rootObject.has("countryCode") && !rootObject.get("countryCode").isJsonNull()) {
                LineNoticeConfig.setCountry(rootObject.get("countryCode").getAsString());
            }
            if (rootObject.has("languageCode") && !rootObject.get("languageCode").isJsonNull()) {
                LineNoticeConfig.setLanguage(rootObject.get("languageCode").getAsString());
            }
            // timeout is given in seconds and stored in milliseconds: "15" becomes 15000, while a
            // value that does not parse as an integer, such as "2.5" or "abc", falls back to 10
            // and so to 10000.
            if (rootObject.has("timeout") && !rootObject.get("timeout").isJsonNull()) {
                // 초 단위 값, 숫자가 아니면 10초
                int timeoutSeconds = 10;
                try {
                    // Reading through getAsString and trim lets both a JSON number and a padded
                    // string like " 15 " parse.
                    timeoutSeconds = Integer.parseInt(rootObject.get("timeout").getAsString().trim());
                } catch (NumberFormatException ignored) {
                }
                LineNoticeConfig.setConnectionTimeout(timeoutSeconds * 1000);
            }

            if (rootObject.has("extras") && !rootObject.get("extras").isJsonNull()) {
                // extras must be a JSON object, or getAsJsonObject throws; in that case the
                // settings applied earlier in this method stay applied and an error is sent.
                JsonObject extrasObject = rootObject.get("extras").getAsJsonObject();
                // The anonymous TypeToken subclass captures the generic type HashMap<String,
                // String> for Gson; it declares serialVersionUID because the Guava TypeToken is
                // Serializable.
                HashMap<String, String> result = GsonInstance.getInstance().getGson().fromJson(extrasObject, new TypeToken<HashMap<String, String>>() {
                    private static final long serialVersionUID = -998065923905484190L;
                }.getType());

                LineNoticeConfig.setExtras(result);

            }
        } catch (Exception e) {
            // The error path returns before the success reply, so each call produces exactly one
            // response.
            LogObjects.MAIN_LOG.debug("LAN exception : " + e.getMessage());
            AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getErrJsonString("json get exception : " + e.getMessage()), 0);
            return;
        }

        AppToCocos2dx.nativeResponse(tag, NativeJsonResponseGenerator.getSuccessJsonString(), 0);
    }

    /**
     * Forwards to the listener set by init; if init has not been called, the request is dropped
     * without any response.
     */
    public static void showNoticePopupForAndroid(String tag, String title, String content, String url) {
        if (mExitListener != null)
            mExitListener.onForceExit(title, content, url);
    }

    /**
     * Static, so the most recent init call replaces any earlier listener for all callers.
     */
    private static ForceExitListener mExitListener;

    /**
     * Must run before any popup request for that request to reach a listener.
     */
    public static void init(ForceExitListener listener) {
        mExitListener = listener;
    }

    // 해당 json을 파싱후 LineNoticeOption을 반환한다.
    private static NoticeOption getNoticeOptionFromJson(JsonObject rootJson) {
        // Starts from an empty NoticeOption; if noticeOption is missing or not an array, the
        // option is returned empty.
        NoticeOption option = new NoticeOption();
        if (rootJson.has(LAN_NOTI_METHOD_NOTICE_OPTION) && rootJson.get(LAN_NOTI_METHOD_NOTICE_OPTION).isJsonArray()) {
            JsonArray jsonArray = rootJson.get(LAN_NOTI_METHOD_NOTICE_OPTION).getAsJsonArray();
            int length = jsonArray.size();
            for (int i = 0; i < length; i++) {
                // Each element must be numeric, since getAsInt throws otherwise and the exception
                // reaches notice()'s catch. For example [0, 4, 7] adds forceupdate and page and
                // skips 7.
                int type = jsonArray.get(i).getAsInt();
                switch (type) {
                    case OPTION_IOS_kForceupdate:
                        option.addShowingType(NotificationType.forceupdate);
                        break;
                    case OPTION_IOS_kMaintenance:
                        option.addShowingType(NotificationType.maintenance);
                        break;
                    case OPTION_IOS_kUpdate:
                        option.addShowingType(NotificationType.update);
                        break;
                    case OPTION_IOS_kSystem:
                        option.addShowingType(NotificationType.system);
                        break;
                    case OPTION_IOS_kPage:
                        option.addShowingType(NotificationType.page);
                        break;
                    case OPTION_IOS_kBanner:
                        option.addShowingType(NotificationType.banner);
                        break;
                    // The value 99 maps to NotificationType.undefined.
                    case OPTION_IOS_kUnknwon:
                        option.addShowingType(NotificationType.undefined);
                        break;
                    default:
                        break;
                }
            }
        }
        // The option is returned even when no type was added.
        return option;
    }
}
