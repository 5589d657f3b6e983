/*
 * Stand-in for the game server's billing part (test scope, kept in memory):
 * POST /billing/reserve (JSON body) -> an order id and the confirm address, status 0 for a product
 * on sale, 2 for any other; GET /billing/items -> the products on sale (billing/products.json on
 * the class path); GET /billing/balance -> the rubies of the user of the LB2_AC cookie (401 without):
 * 0, as the store stand-in never takes a payment and nothing confirms an order.
 */
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingHandler implements HttpHandler {

	private static final Pattern ACCESS_COOKIE = Pattern.compile("(?:^|;\\s*)LB2_AC=([^;]+)");
	private final AtomicInteger mOrders = new AtomicInteger();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/billing/reserve") && exchange.getRequestMethod().equals("POST")) {
			send(exchange, 200, reserve(exchange).toString());
		} else if (path.equals("/billing/items")) {
			JsonObject items = new JsonObject();
			items.add("items", products());
			send(exchange, 200, result(items).toString());
		} else if (path.equals("/billing/balance")) {
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			Matcher user = ACCESS_COOKIE.matcher(cookie == null ? "" : cookie);
			if (!user.find()) {
				send(exchange, 401, "{\"error\":\"not logged in\"}");
				return;
			}
			JsonObject balance = new JsonObject();
			balance.addProperty("balance", 0);
			send(exchange, 200, result(balance).toString());
		} else {
			send(exchange, 404, "{\"error\":\"no such path\"}");
		}
	}

	private JsonObject reserve(HttpExchange exchange) throws IOException {
		JsonObject order = new JsonObject();
		String productId = null;
		try {
			productId = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
					.getAsJsonObject().get("productId").getAsString();
		} catch (RuntimeException e) {
			// no productId: not on sale
		}
		if (!onSale(productId)) {
			order.addProperty("status", 2);
			return result(order);
		}
		order.addProperty("status", 0);
		order.addProperty("orderId", "ORD" + mOrders.incrementAndGet());
		order.addProperty("confirmAddr", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/billing/order/");
		return result(order);
	}

	private static boolean onSale(String productId) throws IOException {
		for (JsonElement product : products()) {
			if (product.getAsJsonObject().get("productId").getAsString().equals(productId)) {
				return true;
			}
		}
		return false;
	}

	private static JsonArray products() throws IOException {
		try (InputStreamReader reader = new InputStreamReader(BillingHandler.class.getResourceAsStream("/billing/products.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonArray();
		}
	}

	private static JsonObject result(JsonObject value) {
		JsonObject answer = new JsonObject();
		answer.add("result", value);
		return answer;
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		GameServer.send(exchange, code, "application/json", body);
	}
}
