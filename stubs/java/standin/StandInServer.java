// Stand-in for the dealer group's servers, which can't be reached here: the dealer web service,
// and the other servers whose addresses the settings in src/main/res/values point at this machine.
// It answers on 127.0.0.1 from the data files in stubs/data and keeps what the app submits.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

	public static final int PORT = 8765;
	public static final String SERVICE_PATH = "/api/WebserviceMasterController.php";

	/** One action of the dealer web service: the brand's db_name and the request in, the reply out. */
	public interface Action {
		JSONObject answer(String dbName, JSONObject request) throws Exception;
	}

	/** A page of another server: the query and form fields in, the reply body out. */
	public interface Page {
		String answer(Map<String, String> form) throws Exception;
	}

	private static final Map<String, Action> actions = new HashMap<String, Action>();
	private static final Map<String, Page> pages = new HashMap<String, Page>();
	private static final Map<String, List<JSONObject>> stored = new HashMap<String, List<JSONObject>>();
	private static final AtomicInteger ids = new AtomicInteger(100);
	private static HttpServer server;

	static {
		DealerActions.register();
		CollisionActions.register();
		InventoryActions.register();
		RewardActions.register();
		NewsActions.register();
		PaymentActions.register();
		ServiceActions.register();
		ProfileActions.register();
		GeocodeActions.register();
		DealsActions.register();
	}

	public static void action(String name, Action action) {
		actions.put(name, action);
	}

	public static void page(String path, Page page) {
		pages.put(path, page);
	}

	/** Starts the server once; a server already listening on the port is taken as this one. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException alreadyUp) {
			return;
		}
		server.createContext("/", StandInServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** A data file of the brand: stubs/data/<dbName>/<file>. */
	public static JSONObject data(String dbName, String file) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data",
				dbName, file)), StandardCharsets.UTF_8));
	}

	public static synchronized void store(String name, JSONObject item) {
		List<JSONObject> list = stored.get(name);
		if (list == null) {
			stored.put(name, list = new ArrayList<JSONObject>());
		}
		list.add(item);
	}

	/** What the app has submitted under this name, oldest first. */
	public static synchronized List<JSONObject> stored(String name) {
		List<JSONObject> list = stored.get(name);
		return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
	}

	public static synchronized void clear() {
		stored.clear();
	}

	public static int nextId() {
		return ids.incrementAndGet();
	}

	public static JSONObject reply(String resultCode) throws Exception {
		return new JSONObject().put("resultCode", resultCode);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String body;
		int status = 200;
		try {
			Map<String, String> form = form(exchange);
			String path = exchange.getRequestURI().getPath();
			if (SERVICE_PATH.equals(path)) {
				JSONObject request = new JSONObject(form.get("json"));
				Action action = actions.get(request.optString("webservice"));
				body = action == null ? reply("1").put("message", "unknown action").toString()
						: action.answer(form.get("db_name"), request).toString();
			} else if (pages.containsKey(path)) {
				body = pages.get(path).answer(form);
			} else {
				status = 404;
				body = "not found";
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (body.startsWith("<!DOCTYPE html")
				? "text/html" : "text/plain") + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		String query = exchange.getRequestURI().getRawQuery();
		String fields = buffer.toString("UTF-8") + (query == null ? "" : "&" + query);
		for (String pair : fields.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/");
		Thread.currentThread().join();
	}
}
