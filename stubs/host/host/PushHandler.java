/*
 * Stand-in for the game server's push token path (/push/register): it keeps the posted device
 * tokens in memory.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushHandler implements HttpHandler {

	/** Every token registered since the server started. */
	public static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String token = null;
		if ("POST".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().equals("/push/register")) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				if (pair.startsWith("token=")) {
					token = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
				}
			}
		}
		int code = token == null || token.isEmpty() ? 400 : 200;
		if (code == 200) {
			TOKENS.add(token);
		}
		GameServer.send(ex, code, "application/json", code == 200 ? "{\"result\":true}" : "{\"result\":false,\"error\":\"no token\"}");
	}
}
