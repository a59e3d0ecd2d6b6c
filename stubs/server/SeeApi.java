/*
 * Stub server part: the "See" (现场) live posts and their replies with paging, latest, nearest and hottest order and
 * the distance from the asker's place; publishing a post or a reply (its files come through TipApi's "upload");
 * likes, which the comment server's "prise" counts (type 3), added to the seeded ones. Seeded from
 * data/see/posts.json, whose "{base}" stands for this server's address as the app reached it; its pictures are
 * served from data/see/files (".1"/".2" size variants give the file itself).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class SeeApi {

	private final NewsServer server;
	private final File files;
	/** Posts and replies, in publishing order. */
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private int nextId;

	SeeApi(NewsServer server, File data) throws IOException {
		this.server = server;
		this.files = new File(data, "see/files");
		for (Object o : JSON.parseArray(server.read("see/posts.json"))) {
			JSONObject post = (JSONObject) o;
			posts.add(post);
			nextId = Math.max(nextId, post.getIntValue("fileId"));
		}
		server.http.createContext("/liveView", exchange -> list(exchange, false));
		server.http.createContext("/liveHot", exchange -> list(exchange, true));
		server.http.createContext("/live", this::publish);
		server.http.createContext("/seefiles/", this::file);
	}

	/** One page of top-level posts (parentID "0") or of one post's replies, as {"list":[...]}. */
	private synchronized void list(HttpExchange exchange, boolean hottest) throws IOException {
		Map<String, String> q = NewsServer.query(exchange.getRequestURI().getRawQuery());
		String parent = q.getOrDefault("parentID", "0");
		double lat = number(q.get("latitude")), lon = number(q.get("longitude"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			if (parent.equals(posts.get(i).getString("parentID"))) {
				found.add(view(posts.get(i), lat, lon));
			}
		}
		Comparator<JSONObject> newest = Comparator.comparing((JSONObject p) -> p.getString("publishtime")).reversed();
		if (hottest) {
			found.sort(Comparator.comparingInt((JSONObject p) -> -(p.getIntValue("countDiscuss") + p.getIntValue("countPraise")))
					.thenComparing(newest));
		} else if ("1".equals(q.get("index"))) {
			found.sort(Comparator.comparingDouble((JSONObject p) -> p.getDoubleValue("distance")).thenComparing(newest));
		} else {
			found.sort(newest);
		}
		int start = (int) number(q.get("start")), count = q.containsKey("count") ? (int) number(q.get("count")) : 10;
		JSONArray page = new JSONArray();
		for (int i = Math.max(0, start); i < found.size() && page.size() < count; i++) {
			page.add(found.get(i));
		}
		JSONObject reply = new JSONObject();
		reply.put("list", page);
		NewsServer.send(exchange, reply.toJSONString().replace("{base}", NewsServer.base(exchange)));
	}

	/** A post as the app reads it: counts and the distance (metres) from the asker's place. */
	private JSONObject view(JSONObject post, double lat, double lon) {
		JSONObject v = new JSONObject();
		for (String key : new String[] { "fileId", "title", "content", "user", "userIcon", "publishtime", "location",
				"attachments" }) {
			v.put(key, post.get(key));
		}
		int replies = 0;
		for (JSONObject p : posts) {
			replies += post.getString("fileId").equals(p.getString("parentID")) ? 1 : 0;
		}
		v.put("countDiscuss", replies);
		v.put("countPraise", post.getIntValue("countPraise") + server.comments.likes(3, post.getIntValue("fileId")));
		boolean placed = post.getDoubleValue("latitude") != 0 || post.getDoubleValue("longitude") != 0;
		v.put("distance", placed && (lat != 0 || lon != 0)
				? distance(lat, lon, post.getDoubleValue("latitude"), post.getDoubleValue("longitude")) : 0);
		return v;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	/** Publishes a post (parentID "0", needs a title) or a reply to a stored post; answers "true" or "false". */
	private synchronized void publish(HttpExchange exchange) throws IOException {
		Map<String, String> f = NewsServer.query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String parent = f.getOrDefault("parentID", "0");
		boolean parentKnown = "0".equals(parent);
		for (JSONObject p : posts) {
			parentKnown |= parent.equals(p.getString("fileId")) && "0".equals(p.getString("parentID"));
		}
		if (!parentKnown || f.getOrDefault("content", "").trim().isEmpty()
				|| ("0".equals(parent) && f.getOrDefault("title", "").trim().isEmpty())) {
			NewsServer.send(exchange, "false");
			return;
		}
		JSONArray attachments = new JSONArray();
		for (Object url : JSON.parseArray(f.getOrDefault("imgUrls", "[]"))) {
			attachments.add(attachment(url.toString(), "1"));
		}
		if (!f.getOrDefault("videoUrl", "").isEmpty()) {
			attachments.add(attachment(f.get("videoUrl"), "2"));
		}
		JSONObject post = new JSONObject();
		post.put("fileId", String.valueOf(++nextId));
		post.put("parentID", parent);
		post.put("title", f.getOrDefault("title", ""));
		post.put("content", f.get("content"));
		post.put("user", f.getOrDefault("userName", ""));
		post.put("userID", f.getOrDefault("userID", ""));
		post.put("userIcon", "");
		post.put("publishtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		post.put("location", f.getOrDefault("location", ""));
		post.put("latitude", number(f.get("latitude")));
		post.put("longitude", number(f.get("longitude")));
		post.put("attachments", attachments);
		posts.add(post);
		NewsServer.send(exchange, "true");
	}

	private static JSONObject attachment(String url, String type) {
		JSONObject a = new JSONObject();
		a.put("url", url);
		a.put("type", type);
		return a;
	}

	/** A seeded picture; a ".1" or ".2" size suffix gives the file itself. */
	private void file(HttpExchange exchange) throws IOException {
		File seeded = new File(files, new File(exchange.getRequestURI().getPath()).getName().replaceAll("\\.[12]$", ""));
		if (!seeded.isFile()) {
			NewsServer.notFound(exchange);
			return;
		}
		NewsServer.send(exchange, Files.readAllBytes(seeded.toPath()));
	}

	private static double number(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
