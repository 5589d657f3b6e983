package com.linecorp.LGBB2.push.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.push.PushLauncherActivity;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a push message as a dialog over the lock screen and turns the screen on. It holds a wake
 * lock for a limited time and disables the keyguard while resumed.
 */
public class OffScreenPushShowingActivity extends Activity
{
	/**
	 * The wake lock is released at most this long after the dialog shows: 7000 ms = 7 s. The
	 * dialog itself stays up.
	 */
	private static final int PUSH_SHOWING_MSECS = 7000;	//밀리초 단위입니다.
	
	private Dialog mDialog;
	private Intent mStartIntent;
	private String mPushMessage;
	
	private KeyguardManager mKeyguardManager;
	private KeyguardManager.KeyguardLock mKeyguardLock;
	private PowerManager.WakeLock mWakeLock;
	
	private Timer mTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.black);
		// Lets the window show above the keyguard and turn the screen on. These flags are cleared
		// again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
		                               WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
		                               WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mKeyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
		// Only created here. It is acquired in onResume and released in onPause or by the timer,
		// whichever comes first.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | 
                				   PowerManager.ACQUIRE_CAUSES_WAKEUP, 
                				   "LGBB2.android");
		// Not reference counted, so a release by the timer and one by onPause at the same time
		// cannot throw for an under-locked wake lock.
		mWakeLock.setReferenceCounted(false);
	}

	/**
	 * mKeyguardLock is non-null exactly while this activity has the keyguard disabled, so repeated
	 * calls neither stack locks nor reenable twice.
	 */
	private synchronized void enableKeyguard(){
		if (mKeyguardLock != null){
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
	}

	private synchronized void disableKeyguard(){
		if (mKeyguardLock == null){
			mKeyguardLock = mKeyguardManager.newKeyguardLock("LGBB2.android");
			mKeyguardLock.disableKeyguard();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(mWakeLock != null){
			mWakeLock.acquire();
		}
		disableKeyguard();
		// A message from onNewIntent wins. getIntent() still returns the launch intent, so it is
		// used only when no newer message is set.
		if(StringUtils.isBlank(mPushMessage)){
			mPushMessage = getIntent().getStringExtra("linecocos.push.param.data");
		}
		showPushDialog(mPushMessage);
	}

	/**
	 * 푸시 다이얼로그가 이미 뜬 상태에서 새로운 푸시의 요청이 들어왔을 때,
	 * interrupt가 걸린 다이얼로그 로직을 다시 호출 해주기 위해서는 기존 인텐트의 내용을 교체 해주어야 한다.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mPushMessage = intent.getStringExtra("linecocos.push.param.data");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if(mWakeLock != null && mWakeLock.isHeld()){
			mWakeLock.release();
		}
		enableKeyguard();
		// Dismisses with the dismiss listener removed, so going to the background neither finishes
		// the activity nor clears mStartIntent.
		dismissShowingDialog(); 
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if(mStartIntent != null){
			// Started only after this activity has stopped, and only if the close-button listener
			// set an intent that was not cleared since.
			startActivity(mStartIntent);
		}
		// Cleared so a later resume falls back to the launch intent's message.
		mPushMessage = null;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
		                               WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
		                               WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		if (mTimer != null)
		{
			mTimer.cancel();
		}
	}
	
	/**
	 * dialog dismiss & timer 취소
	 */
	private synchronized void dismissShowingDialog(){
		if (mTimer != null)
		{
			mTimer.cancel();
		}

		if (mDialog != null) {
			// Removed first so this programmatic dismiss does not run finish().
			mDialog.setOnDismissListener(null);
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}

	private synchronized void showPushDialog(final String pushMessage)
	{
		// The old dialog is dropped without dismissing it. onPause has already dismissed it before
		// any new resume.
		if(mDialog != null)
		{
			mDialog = null;
		}
		
		try
		{
			// Malformed JSON or a missing "content" key throws JSONException. No dialog is shown
			// and the activity finishes, so onPause releases the wake lock and the keyguard.
			JSONObject pushData = new JSONObject(pushMessage);
			mDialog = new PushDialog(	this, pushData.getString("content"),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										if(dialog != null && mDialog.isShowing()){
											dialog.dismiss();
										}
										finish();
									}
								},
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										if(dialog != null && mDialog.isShowing())
										{
											mStartIntent = PushLauncherActivity.makeStartIntent(OffScreenPushShowingActivity.this, pushMessage);
											// Dismissed without the dismiss listener, which would drop the start intent.
											mDialog.setOnDismissListener(null);
											dialog.dismiss();
										}
										finish();
									}
								});
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// Any dismiss not made by dismissShowingDialog or the start listener finishes the
					// activity and drops a pending start intent.
					mStartIntent = null;
					finish();
				}
			});
			mDialog.show();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			finish();
			return;
		}
		// Runs on the Timer thread and only releases the wake lock. It does not close the dialog.
		TimerTask timeTask = new TimerTask()
		{
			@Override
			public void run()
			{
				if(mWakeLock != null && mWakeLock.isHeld()){
					mWakeLock.release();
					LogObjects.MAIN_LOG.debug("WakeLock RELEASE DONE.");
				}
			}
		};
		mTimer = new Timer();
		mTimer.schedule(timeTask, PUSH_SHOWING_MSECS);
		
	}
}
