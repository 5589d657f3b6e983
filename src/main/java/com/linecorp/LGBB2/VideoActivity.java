/*
 * Plays a video from the app's raw resources over the game, with an optional separate voice track,
 * then reports back to the native engine and closes. The intent supplies the paths plus a position
 * and size, and the layout uses twice those values. Pausing stores the playback position, and
 * resuming or unlocking the screen seeks both players back to it. Completion, a tap or an error
 * each release the voice player, remove the view and call backToCocos2dx, which sends
 * VideoPlaybackFinished. onDestroy sends it as well if a started video was never reported.
 */
package com.linecorp.LGBB2;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.nhncorp.nelo2.android.NeloLog;

import org.cocos2dx.lib.linecocos.cocos2dx.AppToCocos2dx;
import org.cocos2dx.lib.linecocos.push.receiver.ScreenReceiver;
import org.cocos2dx.lib.linecocos.push.receiver.ScreenReceiver.ScreenListener;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.cocos2dx.lib.linecocos.view.ClickableVideoView;
import org.cocos2dx.lib.linecocos.view.ClickableVideoView.VideoViewListener;

public class VideoActivity extends Activity {

	private boolean m_bMuted = false;
	protected ClickableVideoView mVideoView = null;
	protected MediaPlayer mVoicePlayer = null;
	/**
	 * -1 means no saved position; any other value is where playback resumes.
	 */
	private int mVideoStopPosition = -1;
	/**
	 * True from playVideo until the next engine response, so onDestroy can still tell the engine
	 * if the activity dies mid-video.
	 */
	private boolean mPedingPlayVideo = false;
	
	private IntentFilter mFilter;
	private BroadcastReceiver mScreenReceiver;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogObjects.MAIN_LOG.debug("onCreate Video Activity.");
		
		setContentView(R.layout.layout_video);
				
		// The receiver is registered with this unlock filter in onResume, and its callback resumes
		// playback when onResume skipped it under the lock screen.
		mFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		mScreenReceiver = new ScreenReceiver(new ScreenListener() {			
			@Override
			public void onScreen() {
				LogObjects.MAIN_LOG.debug("VideoActivity screenReceiver RESUME!!!!!");
				playVideoViewResumeProcess();
			}
		});
		
		Intent intent = getIntent();
		
		FrameLayout videoContainer = (FrameLayout) findViewById(R.id.video_container);
		
		mVideoView =  new ClickableVideoView(this);
		mVideoView.setZOrderOnTop(true);
		mVideoView.setVideoViewListener(new VideoViewListener() {
			@Override
			public void onClickCallback(ClickableVideoView wrapperView) {
				if (mVoicePlayer != null) {
					mVoicePlayer.release();
					mVoicePlayer = null;
				}
				
				removeVideoView(wrapperView);
				
				mVideoStopPosition = -1;
				
				backToCocos2dx();
			}
			@Override
			public void onCompletionCallback(ClickableVideoView wrapperView) {
				if (mVoicePlayer != null) {
					mVoicePlayer.release();
					mVoicePlayer = null;
				}
				
				removeVideoView(wrapperView);
				
				mVideoStopPosition = -1;
				
				backToCocos2dx();
			}
		});
		mVideoView.setOnErrorListener(new OnErrorListener() {				
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogObjects.MAIN_LOG.debug("VideoView onError what : " + what + ", extra : " + extra);
				if (mVoicePlayer != null) {
					mVoicePlayer.release();
					mVoicePlayer = null;
				}
				
				removeVideoView(mVideoView);
				
				mVideoStopPosition = -1;
				
				backToCocos2dx();
				return true; // not display default error message
			}
		});
		
		videoContainer.addView(mVideoView);		
		
		// Created before it is known whether a voice path was given; playVideo sets a source only
		// when one is present and sound is allowed.
		mVoicePlayer = new MediaPlayer();
		
		String path = intent.getStringExtra("path");
		String voicePath = intent.getStringExtra("voice_path");
		// Missing extras fall back to the sentinels -1 for position and -9999 for size, which the
		// check below treats as invalid.
		int x = intent.getIntExtra("x", -1);
		int y = intent.getIntExtra("y", -1);
		int width = intent.getIntExtra("width", -9999);
		int height = intent.getIntExtra("height", -9999);
		
		LogObjects.MAIN_LOG.debug("VideoActivity receive intent data : path = " + path + ", voicePath = " + voicePath + ", x = " + x + ", y = " + y + ", width = " + width + ", height = " + height);
		// Without complete parameters nothing is played; the engine is told at once that playback
		// finished, and the activity closes.
		if (path == null || x == -1 || y == -1 || width == -9999 || height == -9999) {
			backToCocos2dx();
		} else {		
			playVideo(path, voicePath, x, y, width, height);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		try {	
			registerReceiver(mScreenReceiver, mFilter);
		} catch (Exception e) {
			LogObjects.MAIN_LOG.error(e.getMessage(), e);
		}
		
		KeyguardManager kgm = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);	
		boolean isLockScreen = kgm.inKeyguardRestrictedInputMode();
		// Under the lock screen the saved position is kept, and the unlock receiver resumes
		// playback later.
		if (!isLockScreen)
			playVideoViewResumeProcess();
	}
	
	@Override
	protected void onPause() {
		if (mVideoView != null) {
			// The voice track is later sought to this video position too, so both players resume
			// from the same point.
			mVideoStopPosition = mVideoView.getCurrentPosition();
			LogObjects.MAIN_LOG.debug("mVideoStopPosition : " + mVideoStopPosition);
			mVideoView.pause();
		}
		
		if (mVoicePlayer != null) {
			mVoicePlayer.pause();
		}
		
		try {
			unregisterReceiver(mScreenReceiver);
		} catch (Exception e) {
			LogObjects.MAIN_LOG.error(e.getMessage(), e);
		}
		
		super.onPause();
	}
	
	public void playVideoViewResumeProcess() {
		LogObjects.MAIN_LOG.debug("mVideoStopPosition : " + mVideoStopPosition);
		// Both players seek to the saved video position to stay in step; with no saved position
		// (-1), nothing restarts.
		if (mVideoView != null && mVideoStopPosition != -1) {
			mVideoView.seekTo(mVideoStopPosition);
			mVideoView.start();
		}
		
		if (mVoicePlayer != null && mVideoStopPosition != -1) {
			mVoicePlayer.seekTo(mVideoStopPosition);
			mVoicePlayer.start();
		}
		
		mVideoStopPosition = -1;
	}
	
	public void removeVideoView(ClickableVideoView wrapperView) {
		if (wrapperView != null) {
			wrapperView.suspend();
			wrapperView.setVisibility(View.GONE);
			FrameLayout videoContainer = (FrameLayout) findViewById(R.id.video_container);
			videoContainer.removeView(wrapperView);
		}
	}
	
	private void _responseToCocos2dx() {
		if(m_bMuted)
		{
		}
		
		// The native response needs the library, so if it is missing, one more load with a single
		// retry is tried first.
		if (!GameLibraryLoader.isLoaded()) {
			NeloLog.error("", "Game Library is not loaded. try to load." + (LineBubble2.isRunning() ? "(Cocos2dxActivity is Running)" : "(Cocos2dxActivity is Not Running)"), "VideoActivity._responseToCocos2dx()");
			GameLibraryLoader.loadLibrary(1);
		}
		
		if (GameLibraryLoader.isLoaded()) {
			try{
				// Any failure, including a missing native method, is caught and logged, so closing
				// the activity still goes ahead.
				AppToCocos2dx.nativeResponse("VideoPlaybackFinished", "", 2);
			}catch(final Throwable th) {
				NeloLog.error(th, "", "video finished message send failed." + (LineBubble2.isRunning() ? "(Cocos2dxActivity is Running)" : "(Cocos2dxActivity is Not Running)"));
			}
		}
		else {
			NeloLog.error("", "Game Library Load Failed.", "VideoActivity._responseToCocos2dx()");
		}
		// Cleared on every path, so onDestroy does not send the response a second time.
		mPedingPlayVideo = false;
	}
	
	protected void backToCocos2dx() {
		_responseToCocos2dx();
		
		finish();
		overridePendingTransition(0,0);
	}
	
	protected void playVideo(String path, String voicePath, int x, int y, int width, int height) {
		boolean bSlient = _isIgnoreSound();
		if(bSlient)
		{
			m_bMuted = true;
		}
		
		if(mVideoView != null){
			// Positive sizes are doubled, and so are the margins below; width 160 at x 10 becomes
			// 320 pixels with a 20-pixel left margin. Non-positive values such as MATCH_PARENT
			// (-1) pass through unchanged.
			int w = (width>0) ? width*2 : width;
			int h = (height>0) ? height*2 : height;
			
			LogObjects.MAIN_LOG.debug("realWidth : " + w + ", realHeight : " + h);
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(w, h);
			param.setMargins(x*2, y*2, 0, 0);
	        param.gravity = Gravity.CENTER;
	        
			mVideoView.setLayoutParams(param);		
			mVideoView.setVisibility(View.VISIBLE);
			
			// Strip directory and extension to get the raw resource name.
			String path_withoutdiranddext = path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));
			
			String stringPath = "android.resource://"
	                + this.getPackageName() + "/raw/" + path_withoutdiranddext;
			
			LogObjects.MAIN_LOG.debug("Video path : " + stringPath);
			
			if(bSlient) {
				// In silent or vibrate mode, the video's own audio is set to zero once it is
				// prepared, and the voice track below is skipped.
				mVideoView.setOnPreparedListener(new OnPreparedListener() {				
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.setVolume(0, 0);				
					}
				});
			}
			
			mVideoView.setVideoURI(Uri.parse(stringPath));
			mVideoView.requestFocus();
			mVideoView.start();
			
			if(mVoicePlayer != null && voicePath != null && bSlient == false){
				try {
					String voicePath_withoutdiranddext = voicePath.substring(voicePath.lastIndexOf("/")+1, voicePath.lastIndexOf("."));
					
					String voiceStringPath = "android.resource://"
			                + this.getPackageName() + "/raw/" + voicePath_withoutdiranddext;
					
					mVoicePlayer.setDataSource(getBaseContext(), Uri.parse(voiceStringPath));
					// prepare() blocks until the track is ready; any failure only skips the voice
					// and leaves the video playing.
					mVoicePlayer.prepare();
					mVoicePlayer.setLooping(false);
					mVoicePlayer.start();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			
			mPedingPlayVideo = true;
		} else {
			backToCocos2dx();
		}
	}
	
	private boolean _isIgnoreSound() {
		AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		return ((mgr.getRingerMode() == AudioManager.RINGER_MODE_SILENT) || 
				(mgr.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE));
	}
	
	@Override
	protected void onDestroy() {
		// Releases the voice player if the end callbacks have not already done so, then sends any
		// pending finished response.
		if (mVoicePlayer != null) {
			mVoicePlayer.release();
		}
		
		if (mPedingPlayVideo) {
			_responseToCocos2dx();
		}
		
		super.onDestroy();
	}
}
