/*
 * Shows a push message in a PushDialog. The message is read from the "linecocos.push.param.data"
 * intent extra and cached in mPushMessage. A newer message from onNewIntent replaces the cache,
 * and the next onResume shows it. The OK button starts the launcher intent. Closing or dismissing
 * the dialog finishes the activity, while onPause takes the dialog down without finishing it.
 */
package com.linecorp.LGBB2.push.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.push.PushLauncherActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflinePushShowingActivity extends Activity
{
	private Dialog mDialog;
	private String mPushMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onNewIntent does not replace getIntent(), so the original extra is read only when no
		// newer message is cached.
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
		dismissShowingDialog();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * dialog dismiss
	 */
	private synchronized void dismissShowingDialog(){
		if (mDialog != null) {
			// The dismiss listener finishes the activity. Removing it first means a pause only
			// hides the dialog, and onResume can show it again.
			mDialog.setOnDismissListener(null);
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}

	private synchronized void showPushDialog(final String pushMessage)
	{
		if(mDialog != null)
		{
			mDialog = null;
		}
		
		try
		{
			// On malformed JSON or a missing "content" key, no dialog is shown and the activity
			// finishes.
			JSONObject pushData = new JSONObject(pushMessage);
			mDialog = new PushDialog(	this, pushData.getString("content"),
		                				new DialogInterface.OnClickListener()
		                				{
		                				
		                					@Override
		                					public void onClick(DialogInterface dialog, int which)
		                					{
		                						// The OK listener does not dismiss the dialog
		                						// itself. finish() ends the activity, and onPause
		                						// then dismisses the dialog without the listener.
		                						Intent intent = PushLauncherActivity.makeStartIntent(OfflinePushShowingActivity.this, pushMessage);
		                						startActivity(intent);
		                						finish();
		                						// Clearing the cache makes the next onResume read
		                						// the intent extra again.
		                						mPushMessage = null;
		                					}
		                				},
		                				new DialogInterface.OnClickListener()
		                				{
		                					@Override
		                					public void onClick(DialogInterface dialog, int which)
		                					{
		                						// Dismissing here runs the dismiss listener, which
		                						// also calls finish().
		                						if(dialog != null)
		                						{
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
					finish();
				}
			});
			mDialog.show();
		}
		catch (JSONException e)
		{
			// Malformed JSON or a missing "content" key lands here. No dialog is shown and the
			// activity finishes.
			e.printStackTrace();
			finish();
		}
	}
}
