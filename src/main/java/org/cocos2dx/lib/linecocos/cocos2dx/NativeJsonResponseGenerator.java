/*
 * Each public method wraps a value in the shared success or error object and serialises it with
 * Gson. The overloads only decide how the value becomes a JsonElement. success() leaves out "data"
 * when given null, and error() adds "errorCode" only for the overloads that pass a code.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Builds the one JSON shape of every answer to the engine:
 * {"result":true,"data":...} on success, {"result":false,"error":...} on failure.
 */
public class NativeJsonResponseGenerator {

	private static String success(JsonElement data) {
		JsonObject object = new JsonObject();
		object.addProperty("result", true);
		// getSuccessJsonString() and a null String or Long all give {"result":true}.
		if (data != null) {
			object.add("data", data);
		}
		return object.toString();
	}

	private static String error(JsonElement error, Integer code) {
		JsonObject object = new JsonObject();
		object.addProperty("result", false);
		// Gson stores a null element as JsonNull, so "error" is present in every error answer.
		object.add("error", error);
		if (code != null) {
			// For example, getErrJsonString("cancelled", 3) gives
			// {"result":false,"error":"cancelled","errorCode":3}.
			object.addProperty("errorCode", code);
		}
		return object.toString();
	}

	public static String getSuccessJsonString() {
		return success(null);
	}

	public static String getSuccessJsonString(JsonElement data) {
		return success(data);
	}

	public static String getSuccessJsonString(String data) {
		return success(data == null ? null : new JsonPrimitive(data));
	}

	public static String getSuccessJsonString(boolean data) {
		return success(new JsonPrimitive(data));
	}

	public static String getSuccessJsonString(int data) {
		return success(new JsonPrimitive(data));
	}

	public static String getSuccessJsonString(Long data) {
		return success(data == null ? null : new JsonPrimitive(data));
	}

	public static String getErrJsonString(String message) {
		// String.valueOf turns a null message into the text "null".
		return error(new JsonPrimitive(String.valueOf(message)), null);
	}

	public static String getErrJsonString(String message, int code) {
		return error(new JsonPrimitive(String.valueOf(message)), code);
	}

	public static String getErrorJsonString(JsonObject error) {
		return error(error, null);
	}
}
