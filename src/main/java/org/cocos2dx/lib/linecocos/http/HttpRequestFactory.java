/*
 * Creates GET and POST requests for a URL and copies each given header onto them; a POST also
 * receives the prepared body. The generic helper returns the same object it was given, so each
 * factory method keeps its concrete return type.
 */
package org.cocos2dx.lib.linecocos.http;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

/**
 * Builds requests with the given headers.
 */
public class HttpRequestFactory {

	public static HttpGet createHttpGet(String url, ArrayList<Header> headers) {
		return addHeaders(new HttpGet(url), headers);
	}

	public static HttpPost createHttpPost(String url, ArrayList<Header> headers, StringEntity entity) {
		HttpPost post = addHeaders(new HttpPost(url), headers);
		post.setEntity(entity);
		return post;
	}

	private static <T extends HttpRequestBase> T addHeaders(T request, ArrayList<Header> headers) {
		// headers must not be null, and an empty list adds nothing. Headers with the same name are
		// all added rather than replaced.
		for (Header header : headers) {
			request.addHeader(header);
		}
		return request;
	}
}
