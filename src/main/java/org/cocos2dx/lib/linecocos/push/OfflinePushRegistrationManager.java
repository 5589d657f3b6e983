package org.cocos2dx.lib.linecocos.push;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * Sends the device's push token to the game server.
 */
public class OfflinePushRegistrationManager {

	/** Posts token=registId; throws when the server cannot be reached or does not answer 200. */
	public static void registerToServiceServer(String registId) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(HostUrl.getPushRegisterUrl()).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(("token=" + URLEncoder.encode(registId, "UTF-8")).getBytes("UTF-8"));
			os.close();
			int code = conn.getResponseCode();
			LogObjects.PUSH_LOG.debug("push token registered : " + code);
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("push token registration failed : " + code);
			}
		} finally {
			conn.disconnect();
		}
	}

	private OfflinePushRegistrationManager() {}
}
