/* Stand-in for the notice library jp.naver.common.android.notice (not served): see LineNotice. */
package jp.naver.common.android.notice.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import jp.naver.common.android.notice.notification.model.NotificationData;

/** A banner notice over the game screen; a tap hides it and hands its link to the listener. */
public class BannerView extends TextView {

    public interface BannerEventListener {
        void onBannerLink(String linkInfo);
    }

    private BannerEventListener listener;

    public BannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.argb(230, 255, 244, 214));
        setTextColor(Color.BLACK);
        setTextSize(16);
    }

    public void setOnBannerEventListener(BannerEventListener bannerEventListener) {
        listener = bannerEventListener;
    }

    public void showBanner(final NotificationData notification) {
        setText(notification.title + " - " + notification.body);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                listener.onBannerLink(notification.link);
            }
        });
        setVisibility(VISIBLE);
    }
}
