package org.cocos2dx.lib.linecocos.http.listener;

import org.cocos2dx.lib.linecocos.http.model.HttpResultModel;

/**
 * Told on the main thread how a request ended: an answer (of any status code) or a failure.
 */
public interface HttpListener {
	void onHttpLoadSuccess(HttpResultModel model);

	void onHttpLoadFailure(Exception e);
}
