package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-ins for the outside servers that the game talks to, in one HTTP server on 127.0.0.1:8081
 * (stubs/hosts points their names here). The Host header tells them apart:
 * <ul>
 * <li>stats.example: POST /active.php records each activation's form; GET lists them.</li>
 * <li>pay.example: GET /status?user_id=&amp;game_id= answers the recorded payment status, or an
 * empty body (unpaid) while none is recorded; POST /status (user_id, game_id, status) records one,
 * for a test's own call.</li>
 * <li>any other name is a social platform (facebook, sina, renren, me2day, kaixin, mixi,
 * tencent): POST /oauth/token gives a token for the app's keys; GET /me, /friends, /followers
 * answer accounts as JSON with a "face" url; POST /posts records a post, GET lists them; GET
 * /faces/ID.png is the account's face picture. Apps and accounts come from
 * stubs/platforms.properties.</li>
 * </ul>
 */
public class Servers {
	private static HttpServer server = null;
	private static final Properties data = new Properties();
	private static final JSONArray activations = new JSONArray();
	private static final Map<String, String> payments = new HashMap<String, String>();
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Map<String, JSONArray> posts = new HashMap<String, JSONArray>();

	/**
	 * Starts the server once; where another copy of this class already serves the port, that one
	 * answers.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try (InputStream in = new FileInputStream("stubs/platforms.properties")) {
			data.load(in);
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", Servers::handle);
		server.start();
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").split("[.:]")[0];
		String path = exchange.getRequestURI().getPath();
		boolean post = "POST".equals(exchange.getRequestMethod());
		Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
		if (post) {
			form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		try {
			if ("stats".equals(host) && "/active.php".equals(path)) {
				if (post) {
					activations.put(new JSONObject(form));
				}
				answer(exchange, 200, post ? "ok" : activations.toString());
			} else if ("pay".equals(host) && "/status".equals(path)) {
				String user = form.get("user_id") + "/" + form.get("game_id");
				if (post) {
					payments.put(user, form.get("status"));
				}
				answer(exchange, 200, payments.getOrDefault(user, ""));
			} else if (data.containsKey("app." + host)) {
				platform(exchange, host, path, post, form);
			} else {
				answer(exchange, 404, "no such server");
			}
		} catch (JSONException e) {
			answer(exchange, 500, e.toString());
		}
	}

	private static void platform(HttpExchange exchange, String platform, String path, boolean post,
			Map<String, String> form) throws IOException, JSONException {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		if (path.startsWith("/faces/") && path.endsWith(".png") && data.containsKey("account." + path.substring(7, path.length() - 4))) {
			face(exchange, path.substring(7, path.length() - 4));
			return;
		}
		if ("/oauth/token".equals(path) && post) {
			String keys = (form.get("client_id") + " " + form.get("client_secret")).trim();
			if (!keys.equals(data.getProperty("app." + platform))) {
				answer(exchange, 401, "{\"error\":\"invalid_client\"}");
				return;
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, platform);
			answer(exchange, 200, new JSONObject().put("access_token", token).toString());
			return;
		}
		if ("/posts".equals(path) && !post) {
			answer(exchange, 200, posts.getOrDefault(platform, new JSONArray()).toString());
			return;
		}
		if (!platform.equals(tokens.get(form.get("access_token")))) {
			answer(exchange, 401, "{\"error\":\"invalid_token\"}");
			return;
		}
		String me = data.getProperty("me");
		if ("/me".equals(path)) {
			answer(exchange, 200, account(base, me).toString());
		} else if ("/friends".equals(path) || "/followers".equals(path)) {
			JSONArray list = new JSONArray();
			for (String id : data.getProperty(path.substring(1) + "." + me, "").split(" ")) {
				if (!id.isEmpty()) {
					list.put(account(base, id));
				}
			}
			answer(exchange, 200, list.toString());
		} else if ("/posts".equals(path)) {
			JSONArray list = posts.computeIfAbsent(platform, p -> new JSONArray());
			JSONObject record = new JSONObject().put("id", list.length() + 1).put("from", me);
			for (String field : new String[] { "title", "text", "link", "to" }) {
				record.put(field, form.getOrDefault(field, ""));
			}
			if (form.containsKey("photo")) {
				record.put("photo_bytes", Base64.getDecoder().decode(form.get("photo")).length);
			}
			list.put(record);
			answer(exchange, 200, new JSONObject().put("id", record.getInt("id")).toString());
		} else {
			answer(exchange, 404, "{\"error\":\"not_found\"}");
		}
	}

	private static JSONObject account(String base, String id) throws JSONException {
		return new JSONObject().put("id", id).put("name", data.getProperty("account." + id)).put("face",
				base + "/faces/" + id + ".png");
	}

	/** A small PNG of one colour, worked out from the account id. */
	private static void face(HttpExchange exchange, String id) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int colour = 0x336699 * (id.hashCode() + 1) & 0xffffff;
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		try (OutputStream out = exchange.getResponseBody()) {
			png.writeTo(out);
		}
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> map = new HashMap<String, String>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					String name = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
