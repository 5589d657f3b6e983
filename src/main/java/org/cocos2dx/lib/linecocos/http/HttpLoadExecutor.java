package org.cocos2dx.lib.linecocos.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.http.model.HttpResultModel;

/**
 * Runs a request on the calling thread and reads the whole answer, whatever its status code.
 */
public class HttpLoadExecutor {

	/**
	 * gzip: whether the answer may come compressed. Throws NetworkDisableException when the device
	 * has no network, an IOException when the request fails.
	 */
	public HttpResultModel execute(HttpRequestBase request, boolean gzip) throws Exception {
		HttpUtils.checkNetwork(LineCocosApplication.getContext());
		// Android's own org.apache.http.conn.ssl classes hide HttpClient's TLS socket factory, so
		// the client gets a connection manager for plain http only (the game server's scheme).
		HttpClientBuilder builder = HttpClientBuilder.create().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()));
		if (!gzip) {
			builder.disableContentCompression();
		}
		// Closing the client also closes its connection and the answer.
		CloseableHttpClient client = builder.build();
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			return new HttpResultModel(response.getStatusLine().getStatusCode(), response.getAllHeaders(), body);
		} finally {
			client.close();
		}
	}
}
