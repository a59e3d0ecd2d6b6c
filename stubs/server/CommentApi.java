/*
 * Stub server part: the comment server's calls (stored comments per article and per live post, hot and latest
 * lists with paging, replies, counts, likes, new comments and replies). State in memory, seeded from
 * stubs/server/data/comments/comments.json.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommentApi {

	/** Replies sent along with each comment of a list ("topDiscuss"). */
	static final int TOP_REPLIES = 3;

	/** Every comment and reply: id, newsId, source (0 article, 1 live post), type, parentId (0 for a comment), ... */
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	/** Who liked what: "type:id" to the devices (or users) that liked it. */
	private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	private int nextId;

	CommentApi(NewsServer server) throws IOException {
		for (Object o : JSON.parseArray(server.read("comments/comments.json"))) {
			JSONObject c = (JSONObject) o;
			comments.add(c);
			nextId = Math.max(nextId, c.getIntValue("id"));
		}
		server.http.createContext("/getComments", exchange -> list(exchange, false));
		server.http.createContext("/getHotComments", exchange -> list(exchange, true));
		server.http.createContext("/getCommentCount", this::countCall);
		server.http.createContext("/getReplies", this::replies);
		server.http.createContext("/submitComment", this::submit);
		server.http.createContext("/prise", this::prise);
	}

	/** Comments and replies stored for the article (source 0) or live post (source 1) newsId. */
	public synchronized int count(int newsId, int source) {
		int n = 0;
		for (JSONObject c : comments) {
			if (c.getIntValue("newsId") == newsId && c.getIntValue("source") == source) {
				n++;
			}
		}
		return n;
	}

	/**
	 * One page of the comments (not replies) of newsId/type/source: the latest first, or the hot ones (liked at
	 * least once, most liked first). {"totalCount", "hasMore", "comments": [.. each with "topDiscuss"]}.
	 */
	private void list(HttpExchange exchange, boolean hot) throws IOException {
		Map<String, String> q = NewsServer.query(exchange.getRequestURI().getRawQuery());
		int newsId = number(q.get("newsId")), type = number(q.get("type")), source = number(q.get("source"));
		int start = Math.max(0, number(q.get("rowNumber"))), count = Math.max(0, number(q.get("count")));
		JSONObject page = new JSONObject();
		synchronized (this) {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject c : comments) {
				if (c.getIntValue("parentId") == 0 && c.getIntValue("newsId") == newsId
						&& c.getIntValue("source") == source && c.getIntValue("type") == type
						&& (!hot || c.getIntValue("countPraise") > 0)) {
					all.add(c);
				}
			}
			all.sort((a, b) -> hot && a.getIntValue("countPraise") != b.getIntValue("countPraise")
					? b.getIntValue("countPraise") - a.getIntValue("countPraise")
					: b.getIntValue("id") - a.getIntValue("id"));
			JSONArray rows = new JSONArray();
			for (int i = start; i < all.size() && i < start + count; i++) {
				JSONObject row = (JSONObject) all.get(i).clone();
				row.put("topDiscuss", replyRows(row.getIntValue("id"), TOP_REPLIES));
				rows.add(row);
			}
			page.put("totalCount", all.size());
			page.put("hasMore", start + count < all.size());
			page.put("comments", rows);
		}
		NewsServer.send(exchange, page.toJSONString());
	}

	private void countCall(HttpExchange exchange) throws IOException {
		Map<String, String> q = NewsServer.query(exchange.getRequestURI().getRawQuery());
		JSONObject reply = new JSONObject();
		reply.put("count", count(number(q.get("newsId")), number(q.get("source"))));
		NewsServer.send(exchange, reply.toJSONString());
	}

	/** All replies of the comment parentId, oldest first: {"comments": [..]}. */
	private void replies(HttpExchange exchange) throws IOException {
		Map<String, String> q = NewsServer.query(exchange.getRequestURI().getRawQuery());
		JSONObject reply = new JSONObject();
		synchronized (this) {
			reply.put("comments", replyRows(number(q.get("parentId")), Integer.MAX_VALUE));
		}
		NewsServer.send(exchange, reply.toJSONString());
	}

	private JSONArray replyRows(int parentId, int max) {
		JSONArray rows = new JSONArray();
		for (JSONObject c : comments) {
			if (c.getIntValue("parentId") == parentId && rows.size() < max) {
				rows.add(c.clone());
			}
		}
		return rows;
	}

	/**
	 * A new comment of newsId (or, with parentID, a reply to that comment, under its article): form fields
	 * newsId, parentID, content, userID, userName, userIcon, type, source, articleTitle.
	 */
	private void submit(HttpExchange exchange) throws IOException {
		Map<String, String> f = NewsServer.query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		JSONObject reply = new JSONObject();
		String content = f.getOrDefault("content", "").trim();
		synchronized (this) {
			JSONObject parent = find(number(f.get("parentID")));
			if (content.isEmpty() || number(f.get("parentID")) > 0 && parent == null) {
				reply.put("success", "false");
				reply.put("msg", content.isEmpty() ? "评论内容为空" : "评论不存在");
			} else {
				JSONObject c = new JSONObject();
				c.put("id", ++nextId);
				c.put("newsId", parent != null ? parent.getIntValue("newsId") : number(f.get("newsId")));
				c.put("source", parent != null ? parent.getIntValue("source") : number(f.get("source")));
				c.put("type", parent != null ? parent.getIntValue("type") : number(f.get("type")));
				c.put("parentId", parent != null ? parent.getIntValue("id") : 0);
				c.put("userId", f.getOrDefault("userID", "-1"));
				String name = f.getOrDefault("userName", "");
				c.put("userName", name.isEmpty() ? "网友" : name);
				c.put("userIcon", f.getOrDefault("userIcon", ""));
				c.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				c.put("content", content);
				c.put("articleTitle", f.getOrDefault("articleTitle", ""));
				c.put("countPraise", 0);
				comments.add(c);
				reply.put("success", "true");
				reply.put("id", c.getIntValue("id"));
			}
		}
		NewsServer.send(exchange, reply.toJSONString());
	}

	/**
	 * A like (form fields id, type: 0 article, 1 comment, 3 live viewpoint; userID, userOtherID = the device).
	 * Each device (or, without one, user) likes a thing once; a comment's countPraise follows.
	 */
	private void prise(HttpExchange exchange) throws IOException {
		Map<String, String> f = NewsServer.query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String who = f.getOrDefault("userOtherID", "");
		if (who.isEmpty() || "null".equals(who)) {
			who = "user:" + f.getOrDefault("userID", "-1");
		}
		int id = number(f.get("id"));
		int type = number(f.get("type"));
		boolean ok;
		synchronized (this) {
			JSONObject comment = type == 1 ? find(id) : null;
			ok = (type != 1 || comment != null) && likes.computeIfAbsent(type + ":" + id, k -> new HashSet<String>()).add(who);
			if (ok && comment != null) {
				comment.put("countPraise", comment.getIntValue("countPraise") + 1);
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("success", String.valueOf(ok));
		NewsServer.send(exchange, reply.toJSONString());
	}

	/** How many likes a thing of this type (0 article, 1 comment, 3 live viewpoint) got through this server. */
	public synchronized int likes(int type, int id) {
		Set<String> who = likes.get(type + ":" + id);
		return who == null ? 0 : who.size();
	}

	private JSONObject find(int id) {
		for (JSONObject c : comments) {
			if (c.getIntValue("id") == id) {
				return c;
			}
		}
		return null;
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
