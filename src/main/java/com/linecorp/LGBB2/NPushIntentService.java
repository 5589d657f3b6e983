/*
 * Handles callbacks from the push library. On registration it sends the id to the service server
 * and then broadcasts it. On each message it broadcasts the text to listeners in the app. Outside
 * release builds, each received message is also appended to a daily log file on external storage.
 * Errors and unregistration are only logged.
 */
package com.linecorp.LGBB2;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.naver.android.commons.AppConfig;
import jp.naver.android.commons.lang.Phase;

import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.push.OfflinePushRegistrationManager;
import org.cocos2dx.lib.linecocos.push.PushController;
import org.cocos2dx.lib.linecocos.push.core.AbstractPushReceiver;
import org.cocos2dx.lib.linecocos.utils.DeviceUUIDUtil;
import org.cocos2dx.lib.linecocos.utils.FileUtils;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

public class NPushIntentService extends AbstractPushReceiver {

	@Override
	public boolean onPushRegistratered(Context context, String registId) {
		LogObjects.PUSH_LOG.debug("onNNIRegistratered(): " + registId);
		// Stays false if the server registration or the broadcast throws, and becomes true only
		// when both complete.
		boolean result = false;
		try {
			// Runs before the broadcast, so if it throws, listeners are never told about the id.
			OfflinePushRegistrationManager.registerToServiceServer(registId);			
			
			PushController.broadcastRegisteredEvent(context, registId);
			
			result = true;
		} catch(Exception e) {
			e.printStackTrace();			
		}	
		return result;
	}

	@Override
	public void onPushRegistrationError(Context context, String error) {
		LogObjects.PUSH_LOG
				.debug("onNNIRegistrationError(): " + error);
	}

	@Override
	public void onPushUnRegistratered(Context context, String registId) {
		LogObjects.PUSH_LOG.debug("onNNIUnRegistratered(): " + registId);		
	}

	@Override
	public void onPushReceivePush(Context context,
			Intent intent, String pushMessage) {
		LogObjects.PUSH_LOG.debug("onNNIReceivePush(): " + pushMessage);
		
		if( AppConfig.getPhase() != Phase.RELEASE ) {
			writePushLog(pushMessage);
		}

		PushController.broadcastPushMessageToListeners(context, pushMessage);
	}

	
	private void writePushLog(String pushMessage) {
		LogObjects.PUSH_LOG.debug("try write pushLog  message: " + pushMessage);
		long startTime = System.currentTimeMillis();
		final File pushLogDir = FileUtils.getExternalFolder(LineCocosApplication.getContext(), "pushlog");
		// If no external folder is available, nothing is written.
		if (pushLogDir != null) {
			FileOutputStream fos = null;
			try {
				Date date = new Date(startTime);				
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");				
				String strDate = simpleDate.format(date);
				
				// There is one file per calendar day, named push_ plus the yyyy-MM-dd date, and it
				// is opened in append mode so messages accumulate.
				fos = new FileOutputStream(pushLogDir.getAbsolutePath()+"/push_"+strDate + ".log", true);
				// Each line holds the full date, the message and the device UUID, separated by
				// tabs.
				String sendText = date.toString()+"\t"+pushMessage+"\t"+DeviceUUIDUtil.getInstance().getDeviceUUID()+"\n"; 
				fos.write(sendText.getBytes());
			} catch (Exception e) {
			} finally {
				try {
					if (fos != null) fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
