/*
 * Immutable result of one HTTP exchange: the constructor stores the status code, header array and
 * body as given, and the getters return them unchanged.
 */
package org.cocos2dx.lib.linecocos.http.model;

import org.apache.http.Header;

/**
 * An HTTP answer: status code, headers and body.
 */
public class HttpResultModel {

	private final int resCode;
	private final Header[] resHeaders;
	private final String response;

	public HttpResultModel(int resCode, Header[] resHeaders, String response) {
		this.resCode = resCode;
		this.resHeaders = resHeaders;
		this.response = response;
	}

	public int getResCode() {
		return resCode;
	}

	/**
	 * The same array object passed to the constructor is returned, so any change to it shows
	 * through every caller.
	 */
	public Header[] getResHeaders() {
		return resHeaders;
	}

	public String getResponseToString() {
		return response;
	}
}
