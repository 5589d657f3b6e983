package org.cocos2dx.lib.linecocos.http.exception;

/**
 * Thrown instead of sending a request when the device has no network.
 */
public class NetworkDisableException extends Exception {
	public NetworkDisableException() {
		super("network is not available");
	}
}
