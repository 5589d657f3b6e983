/*
 * Shows a push message as an overlay strip across the top of an activity's window, added through
 * that activity's WindowManager. The strip slides in when laid out. After NOTI_DUE, the handler
 * runs RemoveNotificationRunnable, which slides the strip back up over NOTI_ANIMATION_DUE and then
 * removes it. mNotificationView is the shared state: a non-null value means a strip is showing.
 * pause removes the strip at once and cancels the pending removal.
 */
package com.linecorp.LGBB2.push.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.LGBB2.R;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.push.util.PushFilter;
import org.cocos2dx.lib.linecocos.utils.PixelUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online Push Notification을 보여주는 클래스.
 */
public class OnlinePushShowingHelper
{
	private static final long NOTI_DUE = 3000L;
	private static final long NOTI_ANIMATION_DUE = 500L;
	
	private LinearLayout mNotificationView;
	
	/**
	 * The Handler is bound to the looper of the thread that creates this helper, and the removal
	 * runs on that thread.
	 */
	private Handler mHandler = new Handler();
	private RemoveNotificationRunnable mRemoveNotiRunnable = new RemoveNotificationRunnable();
	
	public synchronized void showNotificationView(Activity activity, String pushMessage){
		try
		{
			JSONObject pushData = new JSONObject(pushMessage);
			// A missing "content" or "msgid" key throws and is caught below. Empty content, or a
			// msgid that PushFilter rejects, shows nothing.
			if(StringUtils.isEmpty(pushData.getString("content")) || !PushFilter.isAvailableOnlinePush(pushData.getInt("msgid"))){
				return;	
			}
			// Only one strip is shown at a time. A push that arrives while one is showing is
			// dropped, not queued.
			if(mNotificationView != null){
				return;
			}
			WindowManager wm = activity.getWindowManager();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.x = 0;
			params.y = 0;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// FLAG_NOT_FOCUSABLE leaves key input with the activity's own window.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			params.format = PixelFormat.TRANSLUCENT;
			// This must come before addView, because it is what assigns mNotificationView.
			makeNotificationView(activity, pushData.getString("content"));
			wm.addView(mNotificationView, params);
			mHandler.postDelayed(mRemoveNotiRunnable, NOTI_DUE);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}
	
	public void pause(Activity activity)
	{
		mHandler.removeCallbacks(mRemoveNotiRunnable);
		removeNotificationView();
	}
	
	private synchronized void startRemoveAnimation(){
		if(mNotificationView != null){
			Context context = mNotificationView.getContext();
			// Only the first child slides. The view is removed when that animation ends, and with
			// no child nothing removes it until pause.
			View child = mNotificationView.getChildAt(0);
			if(child != null){
				TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
			                                            0.0f, -PixelUtil.dipToPixel(context, 37.33f));
				animation.setDuration(NOTI_ANIMATION_DUE);
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					
					@Override
					public void onAnimationStart(Animation animation)
					{
					}
					
					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}
					
					@Override
					public void onAnimationEnd(Animation animation)
					{
						removeNotificationView();
					}
				});
				child.startAnimation(animation);
			}
		}
	}
	
	private synchronized void removeNotificationView(){
		if(mNotificationView != null){
			// The view was inflated through the activity's inflater, so its context is the
			// activity it was added to.
			Activity activity = (Activity) mNotificationView.getContext();
			WindowManager wm = activity.getWindowManager();
			wm.removeView(mNotificationView);
			mNotificationView = null;
			// This cancels a pending timed removal, so it cannot act on a later strip.
			mHandler.removeCallbacks(mRemoveNotiRunnable);
			
		}
	}
	
	private void makeNotificationView(Activity activity, String content)
	{
		mNotificationView = (LinearLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.push_notification, null);
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
                                    -PixelUtil.dipToPixel(activity, 37.33f), 0.0f);
		animation.setDuration(NOTI_ANIMATION_DUE);
		// The layout animation plays on the children at their first layout, moving them down from
		// 37.33 dp above into place over 500 ms.
		mNotificationView.setLayoutAnimation(new LayoutAnimationController(animation));
		TextView textView = (TextView) mNotificationView.findViewById(R.id.notification_text);
		// Long content is cut to a single line with an ellipsis at the end.
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setText(content);
	}
	
	class RemoveNotificationRunnable implements Runnable
	{
		@Override
		public void run()
		{
			startRemoveAnimation();
		}
	}
	
}
