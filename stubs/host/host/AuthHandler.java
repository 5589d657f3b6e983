/*
 * Stand-in for the game server's auth API (host side, test scope): users kept in memory.
 * GET /auth/{guest|line|facebook}/signup, Cookie LB2_TK=<sign-in token>[; LB2_AC=<guest session>]:
 *   the user of that kind and token, else the guest session's user moved to that kind, else a new user.
 * GET /auth/{kind}/login, Cookie LB2_AC=<session>: the session's user, when of that kind.
 * Answer 200 {"result":{"mid","uid"}} with Set-Cookie LB2_AC (a new session) and LB2_UT (user type);
 * no user: 401. Markers in the user's token select the other answers: "block" -> result.block
 * true, "ban" -> errorCode 1426 without a session, "code400" / "code407" / "code512" -> that status,
 * "page" -> a gateway's HTML error page (502).
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthHandler implements HttpHandler {

	private static class User {
		String mid, uid, type, token;
	}

	private final Map<String, User> byToken = new HashMap<>();
	private final Map<String, User> bySession = new HashMap<>();
	private int count = 0;

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		Map<String, String> cookies = new HashMap<>();
		String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
		for (String pair : cookieHeader == null ? new String[0] : cookieHeader.split(";\\s*")) {
			cookies.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
		}
		String type = path.length == 4 ? path[2].toUpperCase() : "";
		String token = cookies.get("LB2_TK");
		User session = bySession.get(cookies.get("LB2_AC"));
		boolean known = Arrays.asList("GUEST", "LINE", "FACEBOOK").contains(type);
		User user = null;
		if (known && path[3].equals("signup") && token != null) {
			user = byToken.get(type + ":" + token);
			if (user == null && session != null && session.type.equals("GUEST")) {
				byToken.remove("GUEST:" + session.token);
				user = session;
			} else if (user == null) {
				user = new User();
				user.uid = String.valueOf(100001 + count++);
				user.mid = "M" + user.uid;
			}
			user.type = type;
			user.token = token;
			byToken.put(type + ":" + token, user);
		} else if (known && path[3].equals("login") && session != null && session.type.equals(type)) {
			user = session;
		}
		if (user == null) {
			send(exchange, 401, "{\"error\":\"unauthorized\"}");
			return;
		}
		Matcher code = Pattern.compile("code(400|407|512)").matcher(user.token);
		if (code.find()) {
			send(exchange, Integer.parseInt(code.group(1)), "{\"error\":\"refused\"}");
			return;
		}
		if (user.token.contains("page")) {
			GameServer.send(exchange, 502, "text/html", "<html><body>Bad gateway</body></html>");
			return;
		}
		String result = "{\"mid\":\"" + user.mid + "\",\"uid\":\"" + user.uid + "\"";
		if (user.token.contains("ban")) {
			send(exchange, 200, "{\"result\":" + result + "},\"errorCode\":1426}");
			return;
		}
		if (user.token.contains("block")) {
			result += ",\"block\":true";
		}
		String key = UUID.randomUUID().toString();
		bySession.put(key, user);
		exchange.getResponseHeaders().add("Set-Cookie", "LB2_AC=" + key + "; Path=/");
		exchange.getResponseHeaders().add("Set-Cookie", "LB2_UT=" + user.type + "; Path=/");
		send(exchange, 200, "{\"result\":" + result + "}}");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		GameServer.send(exchange, status, "application/json", body);
	}
}
