/*
 * Stub server part: the news-tip (报料) endpoint of disclosureServer ("tipoff") and the file upload endpoint of
 * uploadServer ("upload"). Uploads (their text fields and file bytes) and tip-offs (their form fields) are kept in
 * memory; an uploaded file is served back at the address its upload answered with.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TipApi {

	/** One uploaded file with the text fields of its request (fileType, imei, siteID). */
	public static class Upload {
		public final int id;
		public final String name;
		public final Map<String, String> fields;
		public final byte[] bytes;

		Upload(int id, String name, Map<String, String> fields, byte[] bytes) {
			this.id = id;
			this.name = name;
			this.fields = fields;
			this.bytes = bytes;
		}
	}

	public final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());
	/** Tip-offs received: the posted form fields, in order. */
	public final List<Map<String, String>> tips = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	TipApi(NewsServer server) {
		server.http.createContext("/upload", this::upload);
		server.http.createContext("/tipoff", this::tipoff);
	}

	/** POST multipart: stores each "file" part; answers one {"url"} per file, in order. GET upload/ID/NAME: the file. */
	private void upload(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		if ("GET".equals(exchange.getRequestMethod())) {
			Upload upload = path.length > 2 ? find(path[2]) : null;
			if (upload == null) {
				NewsServer.notFound(exchange);
			} else {
				NewsServer.send(exchange, upload.bytes);
			}
			return;
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		List<Object[]> files = new ArrayList<Object[]>();
		for (Object[] part : multipart(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes())) {
			if (part[1] == null) {
				fields.put((String) part[0], new String((byte[]) part[2], StandardCharsets.UTF_8));
			} else {
				files.add(part);
			}
		}
		String base = NewsServer.base(exchange) + "upload/";
		JSONArray reply = new JSONArray();
		for (Object[] file : files) {
			Upload upload;
			synchronized (uploads) {
				upload = new Upload(uploads.size() + 1, (String) file[1], fields, (byte[]) file[2]);
				uploads.add(upload);
			}
			JSONObject item = new JSONObject();
			item.put("url", base + upload.id + "/" + URLEncoder.encode(upload.name, StandardCharsets.UTF_8));
			reply.add(item);
		}
		NewsServer.send(exchange, files.isEmpty() ? "{\"success\":\"false\",\"msg\":\"没有文件\"}" : reply.toJSONString());
	}

	/** POST form: stores a tip-off that has its topic, content, name and phone and whose attachments were uploaded. */
	private void tipoff(HttpExchange exchange) throws IOException {
		Map<String, String> form = NewsServer.query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String missing = null;
		for (String key : new String[] { "topic", "content", "userName", "contactNo" }) {
			if (form.getOrDefault(key, "").trim().isEmpty()) {
				missing = key;
			}
		}
		String attachments = form.getOrDefault("attachments", "");
		for (String url : attachments.isEmpty() ? new String[0] : attachments.split(",")) {
			String[] path = url.split("/upload/");
			if (path.length != 2 || find(path[1].split("/")[0]) == null) {
				missing = "attachments";
			}
		}
		JSONObject reply = new JSONObject();
		if (missing != null) {
			reply.put("success", "false");
			reply.put("msg", missing);
		} else {
			tips.add(form);
			reply.put("success", "true");
			reply.put("id", tips.size());
		}
		NewsServer.send(exchange, reply.toJSONString());
	}

	private Upload find(String id) {
		synchronized (uploads) {
			for (Upload upload : uploads) {
				if (String.valueOf(upload.id).equals(id)) {
					return upload;
				}
			}
		}
		return null;
	}

	/** The parts of a multipart/form-data body (of Content-Type type), each {name, file name or null, bytes}. */
	static List<Object[]> multipart(String type, byte[] body) {
		List<Object[]> parts = new ArrayList<Object[]>();
		if (type == null || !type.contains("boundary=")) {
			return parts;
		}
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int at = indexOf(data, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(data, delimiter, start);
			int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
			parts.add(new Object[] { param(headers, "name"), param(headers, "filename"),
					Arrays.copyOfRange(data, headersEnd + 4, next) });
			at = next;
		}
		return parts;
	}

	private static String param(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
