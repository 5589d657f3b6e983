/*
 * Stand-in for the game's server (not rebuilt here): an HTTP server on this machine, at the
 * address of the server base URL setting, answering the paths that HostUrl names.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class GameServer {

	public static final int PORT = 18777;
	private static HttpServer server;

	/** Starts the server once; a server already listening on the port is used as it is. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/auth", new AuthHandler());
		server.createContext("/billing", new BillingHandler());
		server.createContext("/push", new PushHandler());
		server.createContext("/terms", exchange -> send(exchange, 200, "text/html",
				"<html><body><h1>Terms of use</h1><p>Play fair and have fun.</p></body></html>"));
		server.createContext("/", exchange -> send(exchange, 200, "text/html", "<html><body>game server</body></html>"));
		server.start();
	}

	/** Writes a whole answer. */
	public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
