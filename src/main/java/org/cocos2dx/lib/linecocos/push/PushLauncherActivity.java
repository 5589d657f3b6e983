/*
 * A trampoline activity: about 200 ms after each resume it reads push data from its start intent,
 * opens a splash activity looked up by name if that data is not blank, and then finishes.
 * makeStartIntent builds the intent it expects, under its own extra key rather than
 * PushController's. The lifecycle callbacks forward to paired Api calls, start with stop and
 * resume with pause.
 */
package org.cocos2dx.lib.linecocos.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.linecorp.air.sdk.Api;

import jp.naver.android.commons.lang.StringUtils;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class PushLauncherActivity extends Activity{
	
    private final static int DEPLAY_TIME_MSEC_FOR_START_ACTIVITY = 200;
    private static final String INTENT_PARAM_PUSH_DATA = "linecocos.android.push.data";

    public static Intent makeStartIntent(Context ctx, String pushData) {
        Intent i = new Intent(ctx, PushLauncherActivity.class);
        i.putExtra(INTENT_PARAM_PUSH_DATA, pushData);
        return i;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        Api.AirActive();
        super.onResume();
        // The Handler uses the main looper, because onResume runs there. The delayed runnable
        // therefore runs after the resume completes.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                String pushData = getIntent().getStringExtra(INTENT_PARAM_PUSH_DATA);
                if (! StringUtils.isBlank(pushData)) {
                    startActivityByPush(pushData);
                    
                }
                // finish runs whether or not data was present, so the activity does not stay on
                // screen.
                finish();
            }
        }, DEPLAY_TIME_MSEC_FOR_START_ACTIVITY);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        Api.AirInactive();
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	private void startActivityByPush(String pushMessage) {
		LogObjects.PUSH_LOG.debug("startActivityByPush pushMessage : " + pushMessage);
		
		Class<?> clazz;
		try {
			// A missing class only prints a stack trace. CLEAR_TOP with SINGLE_TOP brings an
			// existing instance to the front and removes the activities above it. The push text is
			// logged but not put on this intent.
			clazz = Class.forName("com.linecorp.LGBB2.LineSplashActivity");
			
            Intent intent = new Intent(this, clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // A zero transition makes the switch from this activity invisible.
            overridePendingTransition(0, 0);
            LogObjects.PUSH_LOG.debug("startActivityByPush done.");
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        Api.AirForeground();
        super.onStart();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        Api.AirBackground();
        super.onStop();
    }

}
