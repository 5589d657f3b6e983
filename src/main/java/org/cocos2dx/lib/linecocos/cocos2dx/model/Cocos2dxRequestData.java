package org.cocos2dx.lib.linecocos.cocos2dx.model;

/**
 * An engine request: the key its answer goes to and its value.
 */
public class Cocos2dxRequestData {

	private final String key;
	private final String value;

	public Cocos2dxRequestData(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/** An answer is wanted when there is a key to answer to. */
	public boolean isRequireResponse() {
		return key != null && !key.isEmpty();
	}
}
