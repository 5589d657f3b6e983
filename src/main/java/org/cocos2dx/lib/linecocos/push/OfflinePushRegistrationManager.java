/*
 * Takes the registration id from the push service and sends it to the game server as a form post.
 * Any status other than 200 is turned into an exception, so callers learn of a failed registration
 * only by catching it.
 */
package org.cocos2dx.lib.linecocos.push;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.http.HttpLoadExecutor;
import org.cocos2dx.lib.linecocos.http.HttpRequestFactory;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * Sends the device's push token to the game server.
 */
public class OfflinePushRegistrationManager {

	/** Posts token=registId; throws when the server cannot be reached or does not answer 200. */
	public static void registerToServiceServer(String registId) throws Exception {
		// URL-encoding keeps characters such as + or = inside the id from breaking the form body.
		StringEntity form = new StringEntity("token=" + URLEncoder.encode(registId, "UTF-8"), ContentType.APPLICATION_FORM_URLENCODED);
		// The result comes back directly from execute, so this call blocks until the server
		// answers and must not run on the main thread.
		int code = new HttpLoadExecutor().execute(HttpRequestFactory.createHttpPost(HostUrl.getPushRegisterUrl(), new ArrayList<Header>(), form), false).getResCode();
		LogObjects.PUSH_LOG.debug("push token registered : " + code);
		if (code != 200) {
			throw new IOException("push token registration failed : " + code);
		}
	}

	private OfflinePushRegistrationManager() {}
}
