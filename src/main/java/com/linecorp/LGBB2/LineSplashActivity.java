/*
 * Splash screen that waits for two things before opening the game: a minimum display time and a
 * background load of the native library. Each finishing event runs on the main thread, sets its
 * own flag and calls checkAndNext, which starts LineBubble2 only once both flags are set. If the
 * load fails, the splash finishes without starting the game.
 */
package com.linecorp.LGBB2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nhncorp.nelo2.android.NeloLog;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class LineSplashActivity extends Activity {

	private static int SPLASH_TIME_OUT = 1000;
	private static int LOAD_LIBRARY_DELAY = 300; 
	
	private boolean mComplateSplashShowTime = false;
	private boolean mComplateLoadLibrary = false;
	private boolean mExited = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_line_splash);
        
        LogObjects.MAIN_LOG.debug("Main Thrad : " + Thread.currentThread().getId());
        
        new Handler().postDelayed(new Runnable() {        	
        	@Override
            public void run() {
        		if (!mComplateSplashShowTime) {
        			mComplateSplashShowTime = true;
        			checkAndNext();
        		}
        	}
        }, SPLASH_TIME_OUT);
        
        // Created on the main thread, so the loader thread's message is handled there and both
        // flags are only changed on one thread.
        final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				LogObjects.MAIN_LOG.debug("Main Thrad 2 : " + Thread.currentThread().getId());
				if (!mComplateLoadLibrary) {
        			mComplateLoadLibrary = true;
        			
        			if (!GameLibraryLoader.isLoaded()) {
        				LogObjects.MAIN_LOG.debug("GameLibrary Load Failed.");
        				NeloLog.fatal("", "GameLibrary Load Failed. Exit Game.");
        				finish();
        			} else {
        				checkAndNext();        				
        			}
        		}
				
			}        	
        };
        
        new Thread(new Runnable() {			
			@Override
			public void run() {				
				try {
					LogObjects.MAIN_LOG.debug("Start loadLibrary thread sleep : " + LOAD_LIBRARY_DELAY + "ms");
					// Loading starts 300 ms after onCreate, and an interrupt only cuts this delay
					// short.
					Thread.sleep(LOAD_LIBRARY_DELAY);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				LogObjects.MAIN_LOG.debug("Start loadLibrary!!");
				long startTime = System.currentTimeMillis();
				// Two retries give up to three load attempts.
				GameLibraryLoader.loadLibrary(2);
				LogObjects.MAIN_LOG.debug(String.format("End loadLibrary : time - %dms", System.currentTimeMillis()-startTime));
				handler.sendEmptyMessage(0);
			}
		}).start();
    }

	private void checkAndNext() {
		// Guards against starting the game a second time after this activity has finished.
		if (!mExited) {
			if (mComplateSplashShowTime && mComplateLoadLibrary) {
				Intent intent = new Intent(this, LineBubble2.class);
				// Forwards the launch URI to the game activity.
				intent.setData(getIntent().getData());
				intent.putExtra("show_splash_key", true);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
				mExited = true;
			}
		}
	}
}
