package testing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Device;

import org.cocos2dx.lib.linecocos.cocos2dx.AppToCocos2dx;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the engine's native side in tests: records what reaches the engine. */
@Implements(AppToCocos2dx.class)
public class ShadowAppToCocos2dx {

	public static final class Call {
		public final String key;
		public final String body;
		public final int type;

		Call(String key, String body, int type) {
			this.key = key;
			this.body = body;
			this.type = type;
		}

		@Override
		public String toString() {
			return key + "(" + type + ") " + body;
		}
	}

	public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

	@Implementation
	protected static void nativeResponse(String key, String body, int type) {
		calls.add(new Call(key, body, type));
	}

	@Implementation
	protected static void nativeNeloInit(String appId, String appVersion, String serverUrl, int port, String model, String nation, String dirPath) {
		calls.add(new Call("nativeNeloInit", appId, -1));
	}

	@Implementation
	protected static void nativeNeloSetUserId(String userId) {
		calls.add(new Call("nativeNeloSetUserId", userId, -1));
	}

	/** The body of the last answer under that key, or null. */
	public static String last(String key) {
		synchronized (calls) {
			for (int i = calls.size() - 1; i >= 0; i--) {
				if (calls.get(i).key.equals(key)) {
					return calls.get(i).body;
				}
			}
		}
		return null;
	}

	/** Lets the device run until an answer under that key arrives (a few seconds at most), then its body. */
	public static String await(Device device, String key) throws InterruptedException {
		for (int i = 0; i < 300 && last(key) == null; i++) {
			device.run(20);
		}
		return last(key);
	}

	public static void clear() {
		calls.clear();
	}
}
