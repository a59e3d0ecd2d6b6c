/*
 * Stub server part: the article lists of the columns, paged as the app asks (start/count). Seeded from
 * data/news/articles_by_column.json: an object whose keys are column ids, each holding that column's article
 * rows in list order (newest first); key "<columnId>:ads" holds the ad rows (articleType "8") that the
 * first page of that column carries after its third row. "{base}" in a row stands for this server's
 * address; contentUrl, shareUrl and version are filled in from fileId when a row has none, commentCount from
 * the comment store; a vote row's (articleType "69") voteCount has the votes cast (NewsServer.votes) added.
 * The ids are the article ids that the article content handler serves.
 * Reply of each list: {"version": n, "list": [rows]}, n being the number of articles the column holds.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ArticleListApi {

	private final NewsServer server;
	/** Article rows by column id, and ad rows under "id:ads"; in memory. */
	final JSONObject articles;

	ArticleListApi(NewsServer server) throws IOException {
		this.server = server;
		articles = JSON.parseObject(server.read("news/articles_by_column.json"));
		server.http.createContext("/getArticles", exchange -> list(exchange, column(exchange), true));
		server.http.createContext("/getLatestArticles", this::latest);
		server.http.createContext("/getRecommendArticles", this::recommend);
	}

	private List<JSONObject> rows(String key) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray array = articles.getJSONArray(key);
		if (array != null) {
			for (Object o : array) {
				rows.add((JSONObject) o);
			}
		}
		return rows;
	}

	private List<JSONObject> column(HttpExchange exchange) {
		return rows(NewsServer.query(exchange.getRequestURI().getRawQuery()).get("columnId"));
	}

	/** The column's own articles and those of its sub-columns, newest (highest id) first. */
	private void latest(HttpExchange exchange) throws IOException {
		String id = NewsServer.query(exchange.getRequestURI().getRawQuery()).get("columnId");
		List<JSONObject> rows = rows(id);
		for (Object o : JSON.parseObject(server.read("columns.json")).getJSONArray("columns")) {
			JSONObject column = (JSONObject) o;
			if (column.getString("parentID").equals(id)) {
				rows.addAll(rows(column.getString("columnID")));
			}
		}
		rows.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("fileId")).reversed());
		list(exchange, rows, false);
	}

	/** Every column's articles, the most read first. */
	private void recommend(HttpExchange exchange) throws IOException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String key : articles.keySet()) {
			if (!key.contains(":")) {
				rows.addAll(rows(key));
			}
		}
		rows.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("countClick")).reversed());
		list(exchange, rows, false);
	}

	/** Sends rows[start, start+count); the first page of a column also carries the column's ads. */
	private void list(HttpExchange exchange, List<JSONObject> rows, boolean withAds) throws IOException {
		Map<String, String> query = NewsServer.query(exchange.getRequestURI().getRawQuery());
		int start = Math.max(0, Integer.parseInt(query.getOrDefault("start", "0")));
		int count = Integer.parseInt(query.getOrDefault("count", "20"));
		List<JSONObject> page = new ArrayList<JSONObject>(rows.subList(Math.min(start, rows.size()),
				Math.min(start + count, rows.size())));
		if (withAds && start == 0) {
			page.addAll(Math.min(3, page.size()), rows(query.get("columnId") + ":ads"));
		}
		String base = NewsServer.base(exchange);
		JSONArray list = new JSONArray();
		for (JSONObject row : page) {
			JSONObject out = JSON.parseObject(row.toJSONString().replace("{base}", base));
			String id = out.getString("fileId");
			out.putIfAbsent("contentUrl", base + "getArticleContent?articleId=" + id);
			out.putIfAbsent("shareUrl", base + "share/article?articleId=" + id);
			out.putIfAbsent("version", "1");
			out.put("commentCount", server.comments.count(out.getIntValue("fileId"), 0));
			if ("69".equals(out.getString("articleType"))) {
				JSONObject ext = JSON.parseArray(out.getString("extproperty")).getJSONObject(0);
				ext.put("voteCount", ext.getIntValue("voteCount") + server.votes.getOrDefault(out.getIntValue("fileId"), 0));
				out.put("extproperty", "[" + ext + "]");
			}
			list.add(out);
		}
		JSONObject reply = new JSONObject();
		reply.put("version", rows.size());
		reply.put("list", list);
		NewsServer.send(exchange, reply.toJSONString());
	}
}
