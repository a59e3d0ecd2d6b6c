/*
 * Stub server part for the article page: article contents by id (seeded from data/article/<id>.json, "{base}"
 * standing for this server's address; an id with no such file is made from its record in the column lists), like
 * counts (the comment store's likes), topic subscribers (NewsServer.topicSubscribers), votes (into NewsServer.votes),
 * points exchanges and event sign-ups. State in memory.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.NoSuchFileException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class ArticleApi {

	private final NewsServer server;
	/** Exchange code per article id + "/" + user id. */
	final Map<String, String> exchanges = new ConcurrentHashMap<String, String>();
	/** Signed-up users per event article id + "/" + user id. */
	final Set<String> joined = Collections.synchronizedSet(new HashSet<String>());

	ArticleApi(NewsServer server) {
		this.server = server;
		server.http.createContext("/getArticleContent", this::article);
		server.http.createContext("/topicSubView", this::topicUsers);
		server.http.createContext("/getGreatCount", this::greatCount);
		server.http.createContext("/voteItem", this::vote);
		server.http.createContext("/commitIntegral", this::exchange);
		server.http.createContext("/joinActivity", this::join);
	}

	/** The article "articleId" (fileId first, as the page reads it), 404 when there is none. */
	private void article(HttpExchange exchange) throws IOException {
		String text = seed(NewsServer.query(exchange.getRequestURI().getRawQuery()).get("articleId"));
		if (text == null) {
			NewsServer.notFound(exchange);
			return;
		}
		NewsServer.send(exchange, text.replace("{base}", NewsServer.base(exchange)));
	}

	/** Seed text of an article id, or null for an id with no seed. */
	private String seed(String id) throws IOException {
		if (id == null || !id.matches("\\d+")) {
			return null;
		}
		try {
			return server.read("article/" + id + ".json");
		} catch (NoSuchFileException e) {
			return fromList(id);
		}
	}

	/** An article made from its record in the column lists (its abstract and pictures as the content), or null. */
	private String fromList(String id) throws IOException {
		for (Map.Entry<String, Object> rows : JSON.parseObject(server.read("news/articles_by_column.json")).entrySet()) {
			for (Object o : (JSONArray) rows.getValue()) {
				JSONObject row = (JSONObject) o;
				if (!id.equals(row.getString("fileId"))) {
					continue;
				}
				String text = row.getString(row.containsKey("attAbstract") ? "attAbstract" : "title");
				StringBuilder content = new StringBuilder("<p>").append(text).append("</p>");
				for (String pic : new String[] {"picBig", "pic0", "pic1", "pic2"}) {
					if (row.containsKey(pic)) {
						content.append("<p><img src=\"").append(row.getString(pic)).append("\"></p>");
					}
				}
				JSONObject article = new JSONObject(true);
				article.put("fileId", id);
				article.put("title", row.getString("title"));
				article.put("columnID", rows.getKey().split(":")[0]);
				article.put("shareUrl", "{base}share/article?articleId=" + id);
				article.put("imageUrl", row.getString("picSmall"));
				article.put("audios", new JSONArray());
				article.put("discussClosed", "0");
				article.put("publishtime", row.getString("publishtime"));
				article.put("source", "南方+");
				article.put("content", content.toString());
				article.put("related", new JSONArray());
				return article.toJSONString();
			}
		}
		return null;
	}

	private void topicUsers(HttpExchange exchange) throws IOException {
		String id = NewsServer.query(exchange.getRequestURI().getRawQuery()).get("id");
		List<Map<String, String>> users = id != null && id.matches("-?\\d+")
				? server.topicSubscribers.get(Integer.valueOf(id)) : null;
		JSONObject reply = new JSONObject();
		reply.put("subscribers", users == null ? new JSONArray() : JSON.toJSON(users));
		NewsServer.send(exchange, reply.toJSONString());
	}

	private void greatCount(HttpExchange exchange) throws IOException {
		Map<String, String> query = NewsServer.query(exchange.getRequestURI().getRawQuery());
		sendCount(exchange, server.comments.likes(0, Integer.parseInt(query.get("id"))));
	}

	private static void sendCount(HttpExchange exchange, int count) throws IOException {
		JSONObject reply = new JSONObject();
		reply.put("count", count);
		NewsServer.send(exchange, reply.toJSONString());
	}

	/** One vote for each option of "optionIds" (comma separated) in "columnId". */
	private void vote(HttpExchange exchange) throws IOException {
		String options = form(exchange).get("optionIds");
		boolean ok = options != null && options.matches("\\d+(,\\d+)*");
		if (ok) {
			for (String option : options.split(",")) {
				server.votes.merge(Integer.valueOf(option), 1, Integer::sum);
			}
		}
		NewsServer.send(exchange, "{\"success\":\"" + ok + "\"}");
	}

	/** Points exchange of the article "articleId" by "userId": one exchange code per user and article. */
	private void exchange(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		String key = form.get("articleId") + "/" + form.get("userId");
		String error = error(form.get("articleId"), form.get("userId"));
		if (error == null && exchanges.containsKey(key)) {
			error = "您已兑换过该商品";
		}
		JSONObject reply = new JSONObject();
		if (error != null) {
			reply.put("success", "false");
			reply.put("errorInfo", error);
		} else {
			String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
			exchanges.put(key, code);
			reply.put("success", "true");
			reply.put("uuId", code);
		}
		NewsServer.send(exchange, reply.toJSONString());
	}

	/** Sign-up of "userId" for the event article "articleId", once. */
	private void join(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		String error = error(form.get("articleId"), form.get("userId"));
		if (error == null && !joined.add(form.get("articleId") + "/" + form.get("userId"))) {
			error = "您已报名";
		}
		JSONObject reply = new JSONObject();
		reply.put("success", String.valueOf(error == null));
		if (error != null) {
			reply.put("errorInfo", error);
		}
		NewsServer.send(exchange, reply.toJSONString());
	}

	/** Why a user's action on an article is refused, or null. */
	private String error(String articleId, String userId) throws IOException {
		if (userId == null || userId.isEmpty() || "null".equals(userId) || "-1".equals(userId)) {
			return "请先登录";
		}
		return seed(articleId) == null ? "文章不存在" : null;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		return NewsServer.query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}
}
