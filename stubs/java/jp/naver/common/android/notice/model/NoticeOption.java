/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.model;

import java.util.EnumSet;
import java.util.Set;

import jp.naver.common.android.notice.notification.model.NotificationType;

/** The notice types asked for; none asked means every type. */
public class NoticeOption {
    private final Set<NotificationType> showingTypes = EnumSet.noneOf(NotificationType.class);

    public void addShowingType(NotificationType type) {
        showingTypes.add(type);
    }

    public boolean isShowing(NotificationType type) {
        return showingTypes.isEmpty() || showingTypes.contains(type);
    }
}
