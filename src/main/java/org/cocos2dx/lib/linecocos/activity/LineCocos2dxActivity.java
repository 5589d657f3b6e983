/*
 * Base game activity that connects the native game engine to platform services and pauses or
 * resumes rendering around the lifecycle, the lock screen and runtime permission dialogs. Both
 * onCreate overloads lead into the private onCreate(), which hides the system bars, installs
 * handlers that send engine requests back to this activity, sets up attribution tracking and
 * native logging, and builds a screen-unlock receiver. onResume registers that receiver and
 * resumes rendering unless the keyguard is up; onPause unregisters it. On Android M and later,
 * onResume starts a permission loop through showPermissionAlert, onRequestPermissionsResult and
 * showPermissionDeniedAlert, which share the static isShowPermissionDialog flag.
 */
package org.cocos2dx.lib.linecocos.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.linecorp.LGBB2.R;
import com.linecorp.LGBB2.VideoActivity;
import com.nhncorp.nelo2.android.NeloLog;
import com.social.Facebook.FacebookShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.naver.android.commons.AppConfig;
import jp.naver.android.commons.lang.Phase;
import jp.naver.android.commons.lang.StringUtils;
import jp.naver.common.android.billing.PG;
import jp.naver.common.android.billing.google.BillingManagerGooglePlugin;
import jp.naver.common.android.billing.google.GoogleConfig;
import jp.naver.common.android.notice.LineNotice;
import jp.naver.common.android.notice.LineNoticeListener;
import jp.naver.common.android.notice.notification.view.BannerView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.linecocos.AppSetting;
import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.activity.modules.GrowthyModule;
import org.cocos2dx.lib.linecocos.activity.modules.MiniWebviewModule;
import org.cocos2dx.lib.linecocos.billing.LCBillingManager;
import org.cocos2dx.lib.linecocos.cocos2dx.AppToCocos2dx;
import org.cocos2dx.lib.linecocos.cocos2dx.FyberCocos2dxToApp;
import org.cocos2dx.lib.linecocos.cocos2dx.LANCocos2dxToApp;
import org.cocos2dx.lib.linecocos.cocos2dx.LoginCocos2dxToApp;
import org.cocos2dx.lib.linecocos.cocos2dx.NativeCocos2dxToApp;
import org.cocos2dx.lib.linecocos.cocos2dx.PurchaseCocos2dxToApp;
import org.cocos2dx.lib.linecocos.cocos2dx.handler.ForceExitListener;
import org.cocos2dx.lib.linecocos.cocos2dx.handler.MiniWebviewHandler;
import org.cocos2dx.lib.linecocos.cocos2dx.handler.PlayVideoHandler;
import org.cocos2dx.lib.linecocos.cocos2dx.model.Cocos2dxRequestData;
import org.cocos2dx.lib.linecocos.line.login.LoginConfigure;
import org.cocos2dx.lib.linecocos.push.OnlinePushReceiver;
import org.cocos2dx.lib.linecocos.push.PushController;
import org.cocos2dx.lib.linecocos.push.receiver.ScreenReceiver;
import org.cocos2dx.lib.linecocos.utils.AppVersionProvider;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.cocos2dx.lib.linecocos.utils.NationUtil;

public abstract class LineCocos2dxActivity extends Cocos2dxActivity implements LineNoticeListener, BannerView.BannerEventListener {
	/**
	 * Request code passed to requestPermissions in showPermissionAlert; onRequestPermissionsResult
	 * acts only on results carrying this code.
	 */
	public static final int REQ_CODE_BB2_PERMISSION_REQUEST = 10;
	/**
	 * Extra keys read from the result intent of a terms-of-use request; their values are passed on
	 * to the login module as a Cocos2dxRequestData.
	 */
	public static final String INTENT_COCOS2DX_KEY = "intent_cocos2dx_key";
	public static final String INTENT_COCOS2DX_VALUE = "intent_cocos2dx_value";
	
	/**
	 * Compared against requestCode, not resultCode, in onActivityResult to spot a terms-of-use
	 * result.
	 */
	public static final int RESULT_CODE_TERMS_OF_USE = 1000;

	private static final int RETRY_COUNT_SQLCIPHER_LOAD_LIBS = 3;
	
	/**
	 * Set only by the two-argument onCreate and null otherwise; onResume adds it to PushController
	 * and onPause removes it.
	 */
	protected OnlinePushReceiver mPushReceiver = null;
    protected MiniWebviewModule mMiniWebview = null;
	
	/**
	 * Static, so it is shared by every instance and outlives activity recreation within the
	 * process. True while a permission dialog is showing; while it is set, onResume and the unlock
	 * receiver keep the GL surface paused.
	 */
	private static boolean isShowPermissionDialog = false;
	
	/* LINE splash 를 띄우기 위한 인텐트가 들어오는 경우에만 처음 한 번 검은색 화면을 유지하도록 하기 위한 변수 */
	private static boolean isAlreadyShowFakeLineSplash = false;
	/**
	 * Boolean extra checked only on the first onResume in the process; true keeps the black layer
	 * up.
	 */
	public static final String INTENT_SHOW_SPLASH_KEY = "show_splash_key";
	
	/**
	 * Entry point for subclasses that also supply a push receiver. A billing setup failure is
	 * logged and swallowed, so the rest of startup still runs without a working shop.
	 */
	protected void onCreate(Bundle savedInstanceState, OnlinePushReceiver pushReceiver) {
		super.onCreate(savedInstanceState);
		LogObjects.MAIN_LOG.error("LineCocosActivity onCreate");

		try {
			LCBillingManager.initShop(this);
			LCBillingManager.setupPlugin(this);
		} catch (Throwable e) {
			LogObjects.MAIN_LOG.error(e.getMessage(),e);
			NeloLog.warn("billing", "LCBillingManager init error", "LineCocosApplication.onCreate()");
		}
		
		// Stored before the shared setup, so the receiver is in place before the first onResume
		// registers it.
		mPushReceiver = pushReceiver;

		onCreate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Entry point used when no push receiver is supplied; mPushReceiver then stays null.
		super.onCreate(savedInstanceState);
		LogObjects.MAIN_LOG.error("LineCocosActivity onCreate2");

		onCreate();
	}

	/**
	 * Shared setup run by both public onCreate overloads after the base activity has been created.
	 */
	private void onCreate() {
		hideSystemUI();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		LogObjects.MAIN_LOG.error("LineCocosActivity onCreate3");
		
		LineNotice.setNoticeListener(this);
		
		// Runs before mMiniWebview is created below, so web view requests that arrive in between
		// are dropped by the handlers' null checks.
		initCallerModule();
		
		// adjust 호출
		initAdjust();
		
		mMiniWebview = new MiniWebviewModule(this);
		
		// Growthy 초기화
		GrowthyModule.createInstance(getApplicationContext());

		File externalDir = getExternalFilesDir(null);
		// Native logging is set up only outside the local phase and only once the game files are
		// loaded. The nation code comes from NationUtil.getNationCode(), or from the SIM when that
		// is empty, and is upper-cased if present: a value of "jp" is sent as "JP", while an empty
		// code is sent as empty.
		if (!LineCocosApplication.getInstance().isLocalPhase() && Cocos2dxHelper.getGameFileLoaded()) {
			String nation = NationUtil.getNationCode();
			if (nation.isEmpty()) {
				nation = NationUtil.getSimNationCodeOrEmptyString();
			}
			if (!nation.isEmpty()) {
				nation = nation.toUpperCase();
			}
			// A null external files directory is replaced by ".".
			AppToCocos2dx.nativeNeloInit(HostUrl.getNeloAppId(), AppVersionProvider.getInstance().getAppVersion(), HostUrl.getNeloServerUrl(), HostUrl.getNeloNdkServerPort(), Build.MODEL, nation, externalDir == null ? "." : externalDir.getAbsolutePath());
		}
		
		// ACTION_USER_PRESENT is broadcast when the user unlocks the device. The receiver repeats
		// the resume steps that onResume skips under the keyguard, but leaves the GL surface
		// paused while a permission dialog is up.
		mFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		mScreenReceiver = new ScreenReceiver(new ScreenReceiver.ScreenListener() {
			@Override
			public void onScreen() {
				LogObjects.MAIN_LOG.debug("RESUME!!!!! by ScreenReceiver");
				Cocos2dxHelper.onResume();
				if (mGLSurfaceView != null && !isShowPermissionDialog) {
					mGLSurfaceView.onResume();
				}
				GrowthyModule.getInstance().startService();
			}
		});		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Immersive flags can be cleared while another window has focus, so they are reapplied
		// each time focus returns.
		if(hasFocus)
			hideSystemUI();
	}

	private void hideSystemUI() {
		// IMMERSIVE_STICKY needs API 19; nothing is done while mGLSurfaceView is null, and later
		// focus changes reapply the flags.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mGLSurfaceView != null)
		{
			mGLSurfaceView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Cocos2dx 호출 모듈 init
	 */
	private void initCallerModule() {
		
		// Native -> Cocos2dx 모듈 초기화
		NativeCocos2dxToApp.initWithActivity(this, new PlayVideoHandler() {
			// Video requests from the engine are forwarded unchanged to the two playVideo
			// overloads below.
			public void onPlayVideo(final String pathReplay, final String pathVoiceMemo) {
				playVideo(pathReplay, pathVoiceMemo);
			}
			public void onPlayVideo(final String pathReplay, final String pathVoiceMemo, final int x, final int y, final int width, final int height) {
				playVideo(pathReplay, pathVoiceMemo, x, y, width, height);
			}
		}, new MiniWebviewHandler() {
			@Override
			public void onAddWebview(final String html, final int x, final int y, final int width, final int height, final boolean isHD, final boolean scrollDisable) {
				// Each web view callback is a no-op while mMiniWebview is null.
				if (mMiniWebview != null) {
					mMiniWebview.add(html, x, y, width, height, isHD, scrollDisable);
				}
			}
			@Override
			public void onAddWebviewWithUrl(final String url, final int x, final int y, final int width, final int height, final int cocosWidth, final int cocosHeight, final boolean isHD,
					final boolean scrollDisable) {
				if (mMiniWebview != null) {
					mMiniWebview.addWithUrl(url, x, y, width, height, cocosWidth, cocosHeight, isHD, scrollDisable);
				}
			}
			@Override
			public void onRemoveWebview() {
				if (mMiniWebview != null) {
					mMiniWebview.remove();
				}
			}
			@Override
			public void onShowWebview() {
				if (mMiniWebview != null) {
					mMiniWebview.show();
				}
			}
			@Override
			public void onShowWebview(final String html, final int x, final int y, final int width, final int height,
					final boolean isHD) {
				if (mMiniWebview != null) {
					mMiniWebview.show(html, x, y, width, height, isHD);
				}
			}
			@Override
			public void onHideWebview() {
				if (mMiniWebview != null) {
					mMiniWebview.hide();
				}
			}

		});
		
		// Login -> Cocos2dx 모듈 초기화
		LoginCocos2dxToApp.initWithActivity(this, mForceExitListener);

		// Purchase -> Cocos2dx  모듈초기화
		PurchaseCocos2dxToApp.initWithActivity(this);
		
		// LANCocos2dxToApp -> Cocos2dx 모듈 초기화
		LANCocos2dxToApp.init(mForceExitListener);

		FyberCocos2dxToApp.initWithActivity(this);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		LogObjects.MAIN_LOG.error("LineCocosActivity onStart");
	}
	
	/**
	 * Collects the permissions in AppSetting.PERMISSION_LIST that are still denied and pauses the
	 * engine and GL surface while asking for them. If the user has earlier chosen "don't ask
	 * again", it goes straight to the denied alert. Otherwise a dialog that cannot be dismissed by
	 * back or outside taps requests only the missing permissions.
	 */
	private void showPermissionAlert() {
		LogObjects.MAIN_LOG.debug("showPermissionAlert()");
		final List<String> permissionList = new ArrayList<String>();
		for (String permission : AppSetting.PERMISSION_LIST) {
			if (ContextCompat.checkSelfPermission(this,
				permission) == PackageManager.PERMISSION_DENIED) {
				permissionList.add(permission);
				LogObjects.MAIN_LOG.debug("runtime permission = " + permission);
			}
		}
		// Nothing is missing, so it returns before pausing anything and the game keeps running.
		if (permissionList.size() <= 0) {
			return;
		}

		Cocos2dxHelper.onPause();
		mGLSurfaceView.onPause();

		SharedPreferences appData = PreferenceManager.getDefaultSharedPreferences(this);
		// Written by onRequestPermissionsResult once any denied permission can no longer be
		// requested.
		Boolean isChecked = appData.getBoolean("IS_CHECK_DONT_ASK_AGAIN_PERMISSION_FOR_BB2", false);
		if (isChecked) {
			showPermissionDeniedAlert();
		} else {
			// alert
			final Activity thisActivity = this;
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setCancelable(false);
			alertDialog.setMessage(R.string.request_permission);
			alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// permission request
					ActivityCompat.requestPermissions(thisActivity, permissionList.toArray(new String[0]), REQ_CODE_BB2_PERMISSION_REQUEST);
				}
			});
			alertDialog.show();
			// Setting the flag makes the onResume that follows the system permission prompt pause
			// rendering again instead of opening a second dialog.
			isShowPermissionDialog = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults leaves both flags false, so the request is simply shown again. Any
		// denied permission for which shouldShowRequestPermissionRationale is false sets
		// don't-ask-again. Example: two permissions, the first granted and the second denied with
		// rationale false, end with isAllGranted false and isDontAskAgain true, so the preference
		// is saved and the denied alert is shown. When every permission is granted, only the flag
		// is cleared here.
		switch (requestCode) {
			case REQ_CODE_BB2_PERMISSION_REQUEST:
				isShowPermissionDialog = false;
				boolean isAllGranted = false;
				boolean isDontAskAgain = false;
				if (grantResults.length > 0) {
					isAllGranted = true;
					for (int i = 0; i < grantResults.length; i++) {
						if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
							if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
								isDontAskAgain = true;
								isAllGranted = false;
							} else {
								isAllGranted = false;
							}
						}
					}
				}
				if (!isAllGranted) {
					if (isDontAskAgain) { // check don't ask again
						SharedPreferences appData = PreferenceManager.getDefaultSharedPreferences(this);
						SharedPreferences.Editor editAppData = appData.edit();
						editAppData.putBoolean("IS_CHECK_DONT_ASK_AGAIN_PERMISSION_FOR_BB2", true);
						// commit() writes synchronously, so the next showPermissionAlert reads the
						// updated value.
						editAppData.commit();

						// alert
						showPermissionDeniedAlert();
					} else {
						showPermissionAlert();
					}
				}
				break;
		}
	}

	/**
	 * Both buttons end the process. OK first opens this package's system app-details screen so the
	 * user can grant permissions there; Cancel just exits.
	 */
	private void showPermissionDeniedAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.request_permission_denied);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isShowPermissionDialog = false;
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + org.cocos2dx.lib.Cocos2dxActivity.getContext().getPackageName()));
				startActivityForResult(intent, 0);
				Cocos2dxHelper.terminateProcess();
			}
		});
		alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Cocos2dxHelper.terminateProcess();
			}
		});
		alertDialog.show();
		isShowPermissionDialog = true;
	}

	@Override
	protected void onResume() {
		LogObjects.MAIN_LOG.warn("onResume!!!!!!!!!!");
		
		super.onResume();
		
		/* 처음 한 번, LINE splash 를 띄우기 위한 인텐트가 들어온 경우에만 검은색 화면을 유지한다 */
		if (isAlreadyShowFakeLineSplash == false) {
			isAlreadyShowFakeLineSplash = true;
			Intent intent = getIntent();
			if (intent != null) {
				if (intent.getBooleanExtra(INTENT_SHOW_SPLASH_KEY, false) == false) {
					disableBlackLayerLookLikeLineSplash();
				}
			} else {
				disableBlackLayerLookLikeLineSplash();
			}			
		} else {
			disableBlackLayerLookLikeLineSplash();
		}
		

		try {
			// A registration failure is only logged, so the rest of the resume still runs.
			registerReceiver(mScreenReceiver, mFilter);
		} catch (Exception e) {
			LogObjects.MAIN_LOG.error(e.getMessage(),e);
		}
		PushController.addPushReceiver(this, mPushReceiver);
		
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// While the device is locked, engine and GL resume are left to mScreenReceiver on unlock.
		// Push registration above still happens.
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			/* 잠금상태인 경우 아래의 API호출들을 수행하지 않는다.
			 * 화면잠금해제시 mScreenReceiver 에서 처리된다 */
			LogObjects.MAIN_LOG.info("KeyguardManager.inKeyguardRestrictedInputMode is true. GL Resume ignored.");
			return;	
		}
		Cocos2dxHelper.onResume();
		
		if (mGLSurfaceView != null) {
			mGLSurfaceView.onResume();
		}
		GrowthyModule.getInstance().startService();
		// On M and later, a showing dialog re-pauses what was just resumed; otherwise the
		// permission check runs, and it returns with nothing paused when all permissions are
		// granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (isShowPermissionDialog) {
				Cocos2dxHelper.onPause();
				mGLSurfaceView.onPause();
			} else {
				showPermissionAlert();
			}
		}
	}
	
	@Override
	protected void onPause() {
		LogObjects.MAIN_LOG.warn("onPause!!!!!!!!!!");

		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, such as when registration failed in onResume; that case is only logged.
			unregisterReceiver(mScreenReceiver);
		} catch (Exception e) {
			LogObjects.MAIN_LOG.error(e.getMessage(),e);
		}
		PushController.removePushReceiver(this, mPushReceiver);
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		
		// Stopped here and started again in onResume or by the unlock receiver.
		GrowthyModule.getInstance().stopService();
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * Purchase results are routed first, then the fixed login, friends and rewarded video codes. Any other code
     * with a result intent is handled only when it is the terms-of-use code. Any unmatched code
     * without an intent, including code 0 from the settings screen, is reported as a terms-of-use
     * cancel with empty key and value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        if (requestCode == GoogleConfig.requestCodePurchase) {
        	BillingManagerGooglePlugin plugin = (BillingManagerGooglePlugin) PG.GOOGLE.getPlugin();
        	plugin.handleActivityResult(requestCode, resultCode, intent);
        }
        else if (requestCode == LoginConfigure.REQUEST_CODE_FACEBOOK) {
        	LoginCocos2dxToApp.onFacebookLoginResult(requestCode, resultCode, intent);
        }
        else if (requestCode == FacebookShare.REQUEST_CODE) {
        	NativeCocos2dxToApp.onFacebookRequestFriendsResult(requestCode, resultCode, intent);
        }
        else if (requestCode == 2020) { // rewarded video
        	FyberCocos2dxToApp.onRewardedVideoResult(resultCode);
        }
        else if (intent != null) { // processed request code from Cocos2dx
            if(requestCode == LineCocos2dxActivity.RESULT_CODE_TERMS_OF_USE) {
            	String requestKey = intent.getStringExtra(LineCocos2dxActivity.INTENT_COCOS2DX_KEY);
            	String requestValue = intent.getStringExtra(LineCocos2dxActivity.INTENT_COCOS2DX_VALUE);
            	// Result codes other than RESULT_OK and RESULT_CANCELED are ignored for
            	// terms-of-use.
            	if (resultCode == Activity.RESULT_OK) {
            		LoginCocos2dxToApp.termsOfUseSuccess(new Cocos2dxRequestData(requestKey, requestValue));
            	} else if (resultCode == Activity.RESULT_CANCELED){
            		LoginCocos2dxToApp.termsOfUseCancel(new Cocos2dxRequestData(requestKey, requestValue));
            	}
            }
        }
        else { // no result intent
            // canceled
            LoginCocos2dxToApp.termsOfUseCancel(new Cocos2dxRequestData("", ""));
        }
    }
    
    
	/**
	 * 비디오 플레이 화면 호출 
	 * @param path
	 */
	protected void playVideo(final String path, final String voicePath) {
		LogObjects.MAIN_LOG.debug("try 1 playVideo path : "+ path);

		// With no size given, the video fills the screen from x and y of 0.
		playVideo(path, voicePath, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * The launch is posted to the UI thread, and the black layer is removed first. The path, voice
	 * path and position or size are passed as intent extras, and overridePendingTransition(0, 0)
	 * turns off the transition animation.
	 */
	protected void playVideo(final String path, final String voicePath, final int x, final int y, final int width, final int height) {
		LogObjects.MAIN_LOG.debug("try 2 playVideo path : "+ path);
		
		runOnUiThread(new Runnable() { public void run() { 
			
			disableBlackLayerLookLikeLineSplash();

			Intent intent = new Intent(LineCocos2dxActivity.this, VideoActivity.class);
			intent.putExtra("path", path);
			intent.putExtra("voice_path", voicePath);
			intent.putExtra("x", x);
			intent.putExtra("y", y);
			intent.putExtra("width", width);
			intent.putExtra("height", height);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}});
	}
	
	
	/**
	 * Forwards the resume and pause of every activity in the application to the Adjust SDK; the
	 * other callbacks do nothing.
	 */
	private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

		@Override
		public void onActivityDestroyed(Activity activity) { }

		@Override
		public void onActivityResumed(Activity activity) {
			Adjust.onResume();
		}

		@Override
		public void onActivityPaused(Activity activity) {
			Adjust.onPause();
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

		@Override
		public void onActivityStarted(Activity activity) { }

		@Override
		public void onActivityStopped(Activity activity) { }
	}
	
	private void initAdjust() {
		// RELEASE and RC phases report to the production environment; every other phase uses the
		// sandbox.
		Phase phase = AppConfig.getPhase();

		String adjustEnv = null;

		switch (phase) {
		case RELEASE:
		case RC:
			adjustEnv = AdjustConfig.ENVIRONMENT_PRODUCTION;
			break;
		default:
			adjustEnv = AdjustConfig.ENVIRONMENT_SANDBOX;
			break;
		}

		// Adjust Config
		AdjustConfig config = new AdjustConfig(this, "ADJUST_APP_TOKEN", adjustEnv);
		config.setAppSecret(0L, 0L, 0L, 0L, 0L);
		Adjust.onCreate(config);
		// Registered at application level, so tracking follows all activities, not only this one.
		getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

	}
	
	/**
	 * Shows a title and message in a dialog that cannot be dismissed. On OK, a non-blank url is
	 * opened in a viewer first; the process is then ended either way, so a null or blank url just
	 * exits.
	 */
	protected void alertAndExit(final String title, final String message, final String url) {
		final Context context = getContext();
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!StringUtils.isBlank(url)) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(url));
									startActivity(intent);
									overridePendingTransition(0, 0);
								}
								Cocos2dxHelper.terminateProcess();
							}
						})
						.create()
						.show();
			}
		});
	}
	
	/**
	 * Passed to the login and LAN modules in initCallerModule so that they can end the app through
	 * alertAndExit.
	 */
	private ForceExitListener mForceExitListener = new ForceExitListener() {
		@Override
		public void onForceExit(String title, String message, String url) {
			alertAndExit(title, message, url);
		}
	};
	
	/**
	 * Created in onCreate and used with mScreenReceiver in onResume and onPause.
	 */
	private IntentFilter mFilter;
	private BroadcastReceiver mScreenReceiver;

	/** Called by the game engine on the running activity when it detects a rooted device. */
	public abstract void onDetectRooting();

	/** Called by the game engine when it detects a modified game. */
	public abstract void onDetectModified();

	/** Called by the game engine when it detects cheating. */
	public abstract void onDetectCheating();

	/** Called by the game engine when it runs on the BlueStacks emulator. */
	public abstract void onDetectBluestacks();

	
    /**
     * While the mini web view is showing, back and menu are consumed and do nothing. Otherwise
     * those two keys return false without reaching the base class, and every other key goes to the
     * base class.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogObjects.MAIN_LOG.debug("LineCocos2dxActivity key down");
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			if (mMiniWebview != null && mMiniWebview.isShowing()) {
				LogObjects.MAIN_LOG.debug("ignore hard buttons while show LAN....");
				return true;
			} else {
				return false;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
    
}
