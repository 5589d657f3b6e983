/*
 * A VideoView that reports taps, the back key and playback completion to a single listener. It
 * registers itself as its own click and completion listener. A touch-down becomes performClick, so
 * a tap is reported at once. While the view has focus, it consumes the back and menu keys and
 * reports back as a click. Without a listener, every event is dropped quietly.
 */
package org.cocos2dx.lib.linecocos.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class ClickableVideoView extends VideoView implements View.OnClickListener,
        MediaPlayer.OnCompletionListener {
	
	public static final String VIDEO_PLAYBACK_FINISHED_MSG = "VideoPlaybackFinished";
	
	private VideoViewListener mCallback = null;
	
	public ClickableVideoView(Context context) {
		super(context);
		
		setOnClickListener(this);
		setOnCompletionListener(this);
		
		// From API 21 up, clicks on this view play no sound effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSoundEffectsEnabled(false);
        }
	}
	
	public interface VideoViewListener {
		void onClickCallback(ClickableVideoView clickableVideoView);
		void onCompletionCallback(ClickableVideoView clickableVideoView);
	}
	
	public void setVideoViewListener(VideoViewListener videoViewListener) {
		mCallback = videoViewListener;
	}
	
	@Override public boolean onTouchEvent(MotionEvent ev) {
		if (ev == null) {
			return super.onTouchEvent(ev);
		}
		
		int action = ev.getAction();
		// Clicks fire on touch-down, without waiting for release, and the down event is consumed
		// here.
		if (action == MotionEvent.ACTION_DOWN) {
			performClick();
			return true;
		}
		
	    return super.onTouchEvent(ev);
	}
	
	@Override public boolean performClick() {
		return super.performClick();
	}

	@Override
	public void onClick(View v) {
		if (mCallback != null) {
			mCallback.onClickCallback(this);
		}
	}
	
	@Override 
	public void onCompletion(MediaPlayer mp) {
		if (mCallback != null) {
			mCallback.onCompletionCallback(this);
		}
	}
	
	// 재생중일때는 백키와 메뉴 버튼이 동작하지 않도록 수정
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is treated like a tap, so the listener gets onClickCallback. Returning true keeps
		// the key from reaching the activity.
		case KeyEvent.KEYCODE_BACK:
            if (mCallback != null) {
                mCallback.onClickCallback(this);
            }
			return true;
		case KeyEvent.KEYCODE_MENU:
			LogObjects.MAIN_LOG.debug("ignore hard buttons while video playing....");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
