/*
 * Small working replacement for the news servers the app talks to (config, columns, article template, splash page,
 * events and member-centre tasks). Plain Java on the JDK's com.sun.net.httpserver; state in memory, seeded from the
 * data files beside it (stubs/server/data). Tests and the start run it in-process on 127.0.0.1.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NewsServer {

	/** The port that R.string.app_global_address names. */
	public static final int PORT = 8765;

	final HttpServer http;
	private final File data;
	/** Events the app submitted: each holds "action" and the posted form fields. */
	public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Member-centre tasks the app submitted: each holds the query fields (source, info, member). */
	public final List<Map<String, String>> tasks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Subscribers ({id, name, icon}) of each quick-column topic: ArticleApi's topicSubView reads it. */
	public final Map<Integer, List<Map<String, String>>> topicSubscribers =
			new ConcurrentHashMap<Integer, List<Map<String, String>>>();
	/** Votes cast per vote option (the vote article's id): ArticleApi's voteItem counts them, the column lists add them. */
	final Map<Integer, Integer> votes = new ConcurrentHashMap<Integer, Integer>();
	/** The splash page served (JSON, "{base}" standing for this server's address), or null for none. */
	public volatile String splashPage;
	/** The comment server's store (CommentApi). */
	public final CommentApi comments;
	/** News tips and uploads. */
	public final TipApi tip;

	private NewsServer(int port, File data) throws IOException {
		this.data = data;
		splashPage = read("splash.json");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/getConfig", this::config);
		http.createContext("/getColumns", this::columns);
		http.createContext("/getBBSCategory", exchange -> send(exchange, read("bbs_category.json")));
		http.createContext("/getSplash", this::splash);
		http.createContext("/files/", this::file);
		http.createContext("/template/", this::template);
		http.createContext("/events/", record(events, true));
		http.createContext("/amuc/api/event/event", record(tasks, false));
		comments = new CommentApi(this);
		new MemberApi(this);
		tip = new TipApi(this);
		new ArticleListApi(this);
		new SeeApi(this, data);
		new ArticleApi(this);
		new TopicApi(this);
	}

	/** Starts the server on 127.0.0.1:port with the data files of stubs/server/data. */
	public static NewsServer start(int port) throws IOException {
		NewsServer server = new NewsServer(port, new File("stubs/server/data"));
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** The app config: every server address points back at this server, as the app reached it. */
	private void config(HttpExchange exchange) throws IOException {
		send(exchange, read("config.json").replace("{base}", base(exchange)));
	}

	/** The columns whose parent is parentColumnId, with the column document's version. */
	private void columns(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		int parent = Integer.parseInt(query.getOrDefault("parentColumnId", "0"));
		JSONObject all = JSON.parseObject(read("columns.json"));
		JSONArray children = new JSONArray();
		for (Object o : all.getJSONArray("columns")) {
			JSONObject column = (JSONObject) o;
			if (column.getIntValue("parentID") == parent) {
				children.add(column);
			}
		}
		JSONObject doc = new JSONObject();
		doc.put("version", all.getLongValue("version"));
		doc.put("columns", children);
		send(exchange, doc.toJSONString());
	}

	/** The splash page, its file address pointing back at this server; "null" when none is set. */
	private void splash(HttpExchange exchange) throws IOException {
		String page = splashPage;
		send(exchange, page == null ? "null" : page.replace("{base}", base(exchange)));
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(data, "files/" + new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			notFound(exchange);
			return;
		}
		send(exchange, Files.readAllBytes(file.toPath()));
	}

	/** A template package: the files of data/template/NAME as a zip. */
	private void template(HttpExchange exchange) throws IOException {
		File folder = new File(data, "template/" + new File(exchange.getRequestURI().getPath()).getName());
		if (!folder.isDirectory()) {
			notFound(exchange);
			return;
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			addToZip(out, folder, "");
		}
		send(exchange, zip.toByteArray());
	}

	private static void addToZip(ZipOutputStream out, File folder, String prefix) throws IOException {
		for (File f : folder.listFiles()) {
			if (f.isDirectory()) {
				addToZip(out, f, prefix + f.getName() + "/");
			} else {
				out.putNextEntry(new ZipEntry(prefix + f.getName()));
				out.write(Files.readAllBytes(f.toPath()));
				out.closeEntry();
			}
		}
	}

	/** Records each request's fields (the posted form, or the query) and answers "ok". */
	private HttpHandler record(List<Map<String, String>> into, boolean withAction) {
		return exchange -> {
			Map<String, String> fields = query(exchange.getRequestURI().getRawQuery());
			fields.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			if (withAction) {
				fields.put("action", new File(exchange.getRequestURI().getPath()).getName());
			}
			into.add(fields);
			send(exchange, "ok");
		};
	}

	String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	/** This server's address as the request reached it, ending in "/". */
	static String base(HttpExchange exchange) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
	}

	static void notFound(HttpExchange exchange) throws IOException {
		exchange.sendResponseHeaders(404, -1);
		exchange.close();
	}

	static void send(HttpExchange exchange, String body) throws IOException {
		send(exchange, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
