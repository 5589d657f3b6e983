/*
 * Opens Facebook's app-request dialog in the Facebook app for an engine call and sends the
 * activity result back to the engine. The three public methods differ only in the kind string.
 * request() turns the engine's JSON object into query parameters, stores the callback id and kind,
 * and starts the activity. The host activity must pass its results to
 * onFacebookRequestFriendsResult, which takes the stored id and clears it, so only the latest
 * pending request gets an answer.
 */
package com.social.Facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import org.cocos2dx.lib.linecocos.cocos2dx.AppToCocos2dx;
import org.cocos2dx.lib.linecocos.cocos2dx.NativeJsonResponseGenerator;

/**
 * The game's Facebook requests (game, dormant user, potion key): each opens the Facebook app's request dialog
 * with the engine's parameters (and the kind as "data"), started for result with REQUEST_CODE. The result
 * is answered under the callback id of the request that opened it: OK -> success with the result's
 * extras, otherwise the error "cancelled".
 */
public class FacebookShare {
	public static final int REQUEST_CODE = 0xfad2;
	private static final String REQUEST_DIALOG_URL = "https://www.facebook.com/dialog/apprequests";

	private final Activity mActivity;
	private String mCallbackId;
	private String mRequestType;

	public FacebookShare(Activity activity) {
		mActivity = activity;
	}

	public void requstFacebookGame(Activity activity, String callbackId, String param) {
		request(activity, callbackId, "game", param);
	}

	public void requstFacebookDormantUser(Activity activity, String callbackId, String param) {
		request(activity, callbackId, "dormant", param);
	}

	public void requstFacebookPotionkey(Activity activity, String callbackId, String param) {
		request(activity, callbackId, "potionkey", param);
	}

	private void request(Activity activity, String callbackId, String type, String param) {
		try {
			// The kind goes first as "data", and each param key is appended after it. For example,
			// {"message":"hi","to":["a"]} gives ?data=game&message=hi&to=%5B%22a%22%5D, with
			// arrays passed as JSON text.
			Uri.Builder uri = Uri.parse(REQUEST_DIALOG_URL).buildUpon().appendQueryParameter("data", type);
			for (Map.Entry<String, JsonElement> entry : ((JsonObject) new JsonParser().parse(param)).entrySet()) {
				JsonElement value = entry.getValue();
				uri.appendQueryParameter(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
			// These are stored only after parsing succeeds, so a bad param leaves an earlier
			// pending request untouched.
			mCallbackId = callbackId;
			mRequestType = type;
			(activity != null ? activity : mActivity).startActivityForResult(new Intent(Intent.ACTION_VIEW, uri.build()).setPackage("com.facebook.katana"), REQUEST_CODE);
		} catch (RuntimeException e) {
			// Bad JSON, a param that is not an object, and a missing Facebook app all end here as
			// an error answer.
			AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("facebook request failed : " + e.getMessage()), 0);
		}
	}

	public void onFacebookRequestFriendsResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || mCallbackId == null) {
			return;
		}
		String callbackId = mCallbackId;
		mCallbackId = null;
		if (resultCode == Activity.RESULT_OK) {
			JsonObject result = new JsonObject();
			result.addProperty("type", mRequestType);
			Bundle extras = data != null ? data.getExtras() : null;
			if (extras != null) {
				for (String key : extras.keySet()) {
					// Each extra becomes a string, and an extra named "type" overwrites the kind
					// added above.
					result.addProperty(key, String.valueOf(extras.get(key)));
				}
			}
			AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getSuccessJsonString(result), 0);
		} else {
			AppToCocos2dx.nativeResponse(callbackId, NativeJsonResponseGenerator.getErrJsonString("cancelled"), 0);
		}
	}
}
