/*
 * Main game activity: it makes sure the native game library is loaded before starting the engine,
 * adds a hidden notice banner at the bottom, and shows online push messages through a helper. A
 * static running flag is set only after a successful start and cleared in onDestroy, so other
 * activities can tell whether this screen is alive. The static banner field is created in
 * initBannerView and used by onShowBanner, so banners work only after onCreate has succeeded.
 */
package com.linecorp.LGBB2;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.linecorp.LGBB2.lan.LANBaseActivity;
import com.linecorp.LGBB2.push.view.OnlinePushShowingHelper;
import com.nhncorp.nelo2.android.NeloLog;

import jp.naver.common.android.notice.LineNoticeConfig;
import jp.naver.common.android.notice.notification.model.NotificationData;
import jp.naver.common.android.notice.notification.view.BannerView;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.linecocos.activity.LineCocos2dxActivity;
import org.cocos2dx.lib.linecocos.push.OnlinePushReceiver;

public class LineBubble2 extends LineCocos2dxActivity {	
	
	private static boolean running = false;	
	public static BannerView banner;
	
	public static boolean isRunning() {
		return running;
	}

    private OnlinePushShowingHelper notificationHelper = new OnlinePushShowingHelper();
    /**
     * Passed to the parent's onCreate so that pushes arriving while the game is open appear as an
     * in-app notification view.
     */
    private OnlinePushReceiver pushReceiver = new OnlinePushReceiver() {

        @Override
        public void onReceivePush(String pustMessage) {
            notificationHelper.showNotificationView(LineBubble2.this, pustMessage);
        }

        @Override
        public void onDeviceRegistered(String registrationId) {
        	
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		
		// A second load attempt, with one retry, covers launches where the library is not loaded
		// yet, such as after an earlier failed load.
		if (!GameLibraryLoader.isLoaded()) {
			GameLibraryLoader.loadLibrary(1);
		}		
		
		// Without the library the engine cannot start, so the activity finishes and running stays
		// false.
		if (!GameLibraryLoader.isLoaded()) {
			NeloLog.fatal("", "Game Library Not Loaded. Exit Game.", "LineBubble2.onCreate(");
			finish();
		}
		else {
			super.onCreate(savedInstanceState, pushReceiver);
			
			LineNoticeConfig.setBoardActivity(LANBaseActivity.class);
			
			initBannerView();
			
			running = true;
		}
	}	

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}
	
	private void initBannerView() {		

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		
		final float scale = getResources().getDisplayMetrics().density;
		// The banner is sized as 320x70 density-independent units and rounded, so at density 2.0
		// it becomes 640x140 pixels.
		params.width = (int) (320 * scale + 0.5f);
		params.height = (int) (70 * scale + 0.5f);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		
		banner = new BannerView(this);
		banner.setLayoutParams(params);
		// Starts hidden; onShowBanner later passes notifications to it.
		banner.setVisibility(View.GONE);
		banner.setOnBannerEventListener(this);
		
		FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);		
		layout.addView(banner);
	}

	@Override
	public void onDetectRooting() {
	}

	@Override
	public void onDetectModified() {
	}

	@Override
	public void onDetectCheating() {
		alertAndExit(
				getString(R.string.cheating_popup_title),
				getString(R.string.cheating_popup_desc), "");
	}

	@Override
	public void onReceiveAppLink(String uri) {
		Toast.makeText(this, "onReceiveAppLink", Toast.LENGTH_SHORT).show();

	}

	@Override
    public void onShowBanner(NotificationData notification) {
		banner.showBanner(notification);
    }

	@Override
    public void onBannerLink(String linkInfo) {
		Toast.makeText(this, linkInfo, Toast.LENGTH_SHORT).show();
    }

	@Override
    public void onDetectBluestacks() {
	    
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Background music is paused when the activity leaves the foreground, and onResume does
		// not restart it here.
		Cocos2dxHelper.pauseBackgroundMusic();
	}
}
