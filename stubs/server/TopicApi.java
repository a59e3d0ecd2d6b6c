/*
 * Stub server part for the 新闻定制 topics and the in-app browser's pages: the topic list with each topic's
 * subscriber count and finished state, subscriptions per user (or per device for a signed-out user), also put in
 * NewsServer.topicSubscribers for the article page (a finished topic's article is data/article/<articleID>.json,
 * served by ArticleApi), and the web pages under resources/other/ (data/web), some with nfapp:// links in them.
 * State in memory, seeded from data/web/topics.json.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class TopicApi {

	private final NewsServer server;
	private final JSONArray topics;
	/** Subscribers of each topic (fileId → user ids, or "device:" + device for a signed-out user). */
	private final Map<Integer, Set<String>> subscribers = new LinkedHashMap<Integer, Set<String>>();

	TopicApi(NewsServer server) throws IOException {
		this.server = server;
		topics = JSON.parseArray(server.read("web/topics.json"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Object o : topics) {
			JSONObject topic = (JSONObject) o;
			subscribers.put(topic.getInteger("fileId"), new LinkedHashSet<String>());
			topic.put("publishtime", format.format(new Date(System.currentTimeMillis()
					- topic.getLongValue("hoursAgo") * 3600000L)));
		}
		server.http.createContext("/getTopics", this::list);
		server.http.createContext("/subTopic", this::subscribe);
		server.http.createContext("/resources/other/", this::page);
	}

	/** The topics, newest first; with userID only those the user subscribed to. */
	private void list(HttpExchange exchange) throws IOException {
		String base = NewsServer.base(exchange);
		String user = NewsServer.query(exchange.getRequestURI().getRawQuery()).get("userID");
		JSONArray list = new JSONArray();
		synchronized (subscribers) {
			for (Object o : topics) {
				JSONObject topic = (JSONObject) o;
				Set<String> users = subscribers.get(topic.getInteger("fileId"));
				if (user != null && !users.contains(user)) {
					continue;
				}
				int count = topic.getIntValue("count") + users.size();
				JSONObject item = new JSONObject(true);
				item.put("fileId", topic.getInteger("fileId"));
				item.put("title", topic.getString("title"));
				item.put("publishtime", topic.getString("publishtime"));
				item.put("count", count);
				item.put("percentage", Math.min(100, count * 100 / topic.getIntValue("need")));
				item.put("finishCreate", topic.getBooleanValue("finished"));
				if (topic.getBooleanValue("finished")) {
					int articleID = topic.getIntValue("articleID");
					item.put("articleID", articleID);
					item.put("contentUrl", base + "getArticleContent?articleId=" + articleID);
					item.put("articleUrl", base + "share/article/" + articleID);
				}
				list.add(item);
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("list", list);
		NewsServer.send(exchange, reply.toJSONString());
	}

	/** Subscribes the user (or the device) to an unfinished topic; success and the new count. */
	private void subscribe(HttpExchange exchange) throws IOException {
		Map<String, String> form = NewsServer.query(new String(exchange.getRequestBody().readAllBytes(),
				StandardCharsets.UTF_8));
		JSONObject topic = find(form.get("id"));
		JSONObject reply = new JSONObject();
		if (topic == null || topic.getBooleanValue("finished")) {
			reply.put("success", false);
		} else {
			String user = form.getOrDefault("userID", "-1");
			if ("-1".equals(user)) {
				user = "device:" + form.get("device");
			}
			synchronized (subscribers) {
				Set<String> users = subscribers.get(topic.getInteger("fileId"));
				if (users.add(user)) {
					Map<String, String> shown = new LinkedHashMap<String, String>();
					shown.put("id", form.getOrDefault("userID", "-1"));
					shown.put("name", form.getOrDefault("userName", ""));
					shown.put("icon", "");
					server.topicSubscribers.computeIfAbsent(topic.getInteger("fileId"),
							k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(shown);
				}
				reply.put("success", true);
				reply.put("count", topic.getIntValue("count") + users.size());
			}
		}
		NewsServer.send(exchange, reply.toJSONString());
	}

	/** A page of data/web; "{base}" and "{name}" for each query field are filled in. */
	private void page(HttpExchange exchange) throws IOException {
		String name = new File(exchange.getRequestURI().getPath()).getName();
		String page;
		try {
			if (!name.endsWith(".html")) {
				throw new IOException("not a page: " + name);
			}
			page = server.read("web/" + name).replace("{base}", NewsServer.base(exchange));
		} catch (IOException e) {
			NewsServer.notFound(exchange);
			return;
		}
		for (Map.Entry<String, String> e : NewsServer.query(exchange.getRequestURI().getRawQuery()).entrySet()) {
			page = page.replace("{" + e.getKey() + "}", e.getValue());
		}
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		NewsServer.send(exchange, page.replaceAll("\\{[A-Za-z]+\\}", ""));
	}

	private JSONObject find(String fileId) {
		for (Object o : topics) {
			JSONObject topic = (JSONObject) o;
			if (String.valueOf(topic.getIntValue("fileId")).equals(fileId)) {
				return topic;
			}
		}
		return null;
	}
}
