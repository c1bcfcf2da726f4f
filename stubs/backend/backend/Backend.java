package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Replacement for the app's PHP backend, which can't be had: an HTTP server on 127.0.0.1 that keeps
 * its data in memory (Store) and answers index.php?m=App&c=&lt;C&gt;&a=&lt;A&gt; form posts as
 * ../shared/backend-contract.md describes, routing on c and a only. It also serves back the files
 * it keeps (uploaded pictures) under /files/.
 */
public class Backend {

	/** An endpoint: takes the request, answers the data of a status "1" reply. */
	interface Api {
		Object handle(Req req) throws ApiError;
	}

	/** A refusal: status "0" with this message, which the app shows. */
	static class ApiError extends Exception {
		ApiError(String message) {
			super(message);
		}
	}

	/** One request: its decoded param, and the store it works on. */
	static class Req {
		final JSONObject param;
		final Store store;

		Req(JSONObject param, Store store) {
			this.param = param;
			this.store = store;
		}

		/** a param value as text, "" when absent */
		String p(String key) {
			return param.optString(key, "");
		}

		boolean has(String key) {
			return param.has(key);
		}

		/** the merchant that merchantid names, after checking the token it sends */
		Map<String, String> merchant() throws ApiError {
			Map<String, String> merchant = store.merchant(p("merchantid"));
			if (merchant == null || !merchant.get("token").equals(p("token"))) {
				throw new ApiError("登录已失效，请重新登录");
			}
			return merchant;
		}
	}

	private static Backend running;

	final Store store = new Store();
	private final Map<String, Api> routes = new HashMap<>();
	private final String host;

	/**
	 * Starts the one backend of this JVM on a free port and points the app at it through the
	 * system property xiangshare.base_url; later calls return the same one.
	 */
	public static synchronized Backend start() throws IOException {
		if (running == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			Backend backend = new Backend("http://127.0.0.1:" + server.getAddress().getPort());
			server.createContext("/", backend::serve);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			System.setProperty("xiangshare.base_url", backend.baseUrl());
			running = backend;
		}
		return running;
	}

	Backend(String host) {
		this.host = host;
		new VerifyApi(this);
		new MerchantApi(this);
		new CategoryApi(this);
		new ProductApi(this);
		new MessageApi(this);
		PlatformData.seed(this);
	}

	/** the platform sends a merchant a notice (its own work, not this app's) */
	public void notify(String merchantid, String type, String title, String content) {
		synchronized (store) {
			MerchantApi.notice(this, merchantid, type, title, content);
		}
	}

	void route(String controller, String action, Api api) {
		routes.put(controller + "/" + action, api);
	}

	/** the platform reviews a merchant's verification: passed, or failed for these reasons (its own work, not this app's) */
	public void review(String merchantid, boolean passed, String reasonFront, String reasonReverse) {
		synchronized (store) {
			MerchantApi.review(this, merchantid, passed, reasonFront, reasonReverse);
		}
	}

	/** the code waiting at this phone or mail address, as its owner would read it */
	public String sentCode(String address) {
		synchronized (store) {
			for (Map.Entry<String, String> code : store.codes.entrySet()) {
				if (code.getKey().endsWith(":" + address)) {
					return code.getValue();
				}
			}
			return null;
		}
	}

	public String baseUrl() {
		return host + "/share/";
	}

	/** the address the server gives a kept file */
	String fileUrl(String name) {
		return host + "/files/" + name;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				byte[] file = store.files.get(path.substring("/files/".length()));
				reply(exchange, file == null ? 404 : 200, contentType(path), file == null ? new byte[0] : file);
				return;
			}
			Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
			Map<String, String> form = decodeForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			String answer = answer(query.get("c") + "/" + query.get("a"), form);
			reply(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** the JSON text that answers one form post to route c/a */
	String answer(String route, Map<String, String> form) {
		JSONObject reply = new JSONObject();
		try {
			Api api = routes.get(route);
			String param = form.get("param");
			if (api == null) {
				throw new ApiError("接口不存在");
			}
			if (param == null || !md5(param).equals(form.get("sign"))) {
				throw new ApiError("签名错误");
			}
			Object data;
			synchronized (store) {
				data = api.handle(new Req(new JSONObject(param), store));
			}
			reply.put("status", "1").put("errorMsg", "").put("data", data == null ? "" : data);
		} catch (ApiError e) {
			put(reply, "status", "0");
			put(reply, "errorMsg", e.getMessage());
		} catch (JSONException e) {
			put(reply, "status", "0");
			put(reply, "errorMsg", "参数错误");
		}
		return reply.toString();
	}

	private static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		return path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
	}

	private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static Map<String, String> decodeForm(String text) {
		Map<String, String> form = new HashMap<>();
		if (text == null || text.isEmpty()) {
			return form;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	/** the sign the app sends: MD5 of the param text as 32 lower-case hex digits */
	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
