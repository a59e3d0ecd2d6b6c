/*
 * Sends form and multipart POST requests with Apache HttpClient and turns the replies into string
 * maps. Every request builds its own client in newClient with this instance's connect and read
 * timeouts and closes it in a finally block, so an instance holds no connection state between
 * calls. postForm is the shared form path: it fills a one-slot reply array and returns whether the
 * status was 2xx, and httpPostForm and httpPostList shape that result. httpPostVideo2 wraps its
 * multipart body in ProgressEntity so upload progress reaches an Android Handler, and parseJson,
 * toMap and toMapList turn reply text into maps.
 */
package com.galvavio.nfplus.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * HTTP请求工具（Apache HttpClient 4.5）
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";
	private static final String UTF8 = "UTF-8";

	/**
	 * Both values are in milliseconds and are applied to every client newClient builds; they are
	 * final, so they are fixed per instance.
	 */
	private final int connTimeout;
	private final int soTimeout;

	/**
	 * 默认超时：连接20秒，读取30秒
	 */
	public HttpUtils() {
		this(20 * 1000, 30 * 1000);
	}

	/**
	 * @param connTimeout 连接超时（毫秒）
	 * @param soTimeout 读取超时（毫秒）
	 */
	public HttpUtils(int connTimeout, int soTimeout) {
		this.connTimeout = connTimeout;
		this.soTimeout = soTimeout;
	}

	/**
	 * A fresh client is made for each request, so nothing is pooled between calls; every request
	 * method closes it through close() in its finally block.
	 */
	private CloseableHttpClient newClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), connTimeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), soTimeout);
		return client;
	}

	/**
	 * POST表单（UTF-8），返回应答JSON对象的顶层键值（嵌套对象和数组为其JSON文本，null为""）。
	 * The map always holds "success": a reply that gives it keeps its value; otherwise it is
	 * "true" for a 2xx reply (a plain-text body "false" counts as failure) and "false" for any
	 * other status, a network error or a bad URL.
	 */
	public HashMap<String, String> httpPostForm(String url, List<NameValuePair> params) {
		HashMap<String, String> result = new HashMap<String, String>();
		// One-slot array used as an out parameter, so postForm can hand back the body alongside
		// its 2xx flag.
		String[] reply = new String[1];
		boolean ok = postForm(url, params, reply);
		String body = reply[0];
		Object json = parseJson(body);
		// Only a JSON object is copied; an array or plain text leaves the map empty before
		// "success" is set. Nested values keep their JSON text, so {"data":{"id":1}} gives data =
		// {"id":1}.
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = object.opt(key);
				result.put(key, value == null || value == JSONObject.NULL ? "" : value.toString());
			}
		}
		// Keys are copied before this step, so a failed status overrides any success the body
		// gave: a 500 reply {"success":"true","msg":"x"} yields success=false and msg=x.
		if (!ok) {
			result.put("success", "false");
		} else if (!result.containsKey("success")) {
			// A 2xx reply whose whole trimmed body is false in any letter case counts as failure,
			// while a 2xx {"msg":"ok"} with no success key counts as true.
			boolean plainFalse = !(json instanceof JSONObject) && body != null
					&& "false".equalsIgnoreCase(body.trim());
			result.put("success", plainFalse ? "false" : "true");
		}
		return result;
	}

	/**
	 * POST表单（UTF-8），返回应答正文（去掉首尾空白）；非2xx状态或网络错误时返回""。
	 */
	public String httpPostList(String url, List<NameValuePair> params) {
		String[] reply = new String[1];
		// Whenever postForm returns true, reply[0] has been set (a reply with no entity gives ""),
		// so trim() never sees null here.
		return postForm(url, params, reply) ? reply[0].trim() : "";
	}

	/**
	 * POST表单（UTF-8）。The reply's body goes into reply[0] (null on a network error or a bad URL).
	 *
	 * @return true for a 2xx reply
	 */
	private boolean postForm(String url, List<NameValuePair> params, String[] reply) {
		CloseableHttpClient client = null;
		try {
			// The request is built inside try, so an invalid URL or an encoding error reaches the
			// catch and returns false with reply[0] still null.
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params == null ? new ArrayList<NameValuePair>()
					: params, UTF8));
			client = newClient();
			CloseableHttpResponse response = client.execute(post);
			try {
				int status = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				// The body is read before the status check, so callers also get the text of error
				// replies.
				reply[0] = entity == null ? "" : EntityUtils.toString(entity, UTF8);
				if (status < 200 || status >= 300) {
					Log.w(TAG, "POST " + url + ": HTTP " + status);
					return false;
				}
				return true;
			} finally {
				response.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "POST " + url + ": " + e);
			return false;
		} finally {
			// Runs on every path, including the early returns, after the response itself has been
			// closed.
			close(client);
		}
	}

	/**
	 * 上传文件（multipart/form-data）到 uploadServer + action。
	 * <p>
	 * Text parts: "fileType", "imei", "siteID". Each file is a part "file" carrying its name from
	 * fileNames (the file's own name when missing), in list order. While the body is sent,
	 * handler gets Message{what=1, data "uploadProgress" = Integer percent}.
	 * The reply is JSON: an array of objects (one per file, e.g. {"url":...}) or a single
	 * object; each object becomes a map of its values as text.
	 *
	 * @return one map per uploaded file, or null when the upload failed or the reply holds none
	 */
	public ArrayList<HashMap<String, String>> httpPostVideo2(String fileType, String uploadServer,
			String action, String imei, String siteId, ArrayList<String> filePaths,
			ArrayList<String> fileNames, final Handler handler) {
		// Rejected before any network work; fileNames may be null or shorter than filePaths.
		if (uploadServer == null || filePaths == null || filePaths.isEmpty()) {
			return null;
		}
		// The action is appended as is, so a server value ending in a slash plus "upload" gives
		// ".../upload", and a null action posts to the server value alone.
		String url = uploadServer + (action == null ? "" : action);
		CloseableHttpClient client = null;
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			builder.setCharset(Charset.forName(UTF8));
			// Text parts are tagged text/plain with UTF-8, matching the builder charset, so
			// non-ASCII field values keep their bytes.
			ContentType text = ContentType.create("text/plain", Charset.forName(UTF8));
			builder.addTextBody("fileType", fileType == null ? "" : fileType, text);
			builder.addTextBody("imei", imei == null ? "" : imei, text);
			builder.addTextBody("siteID", siteId == null ? "" : siteId, text);
			for (int i = 0; i < filePaths.size(); i++) {
				File file = new File(filePaths.get(i));
				// Example: paths [a/x.jpg, b/y.png] with names ["one"] send parts named one and
				// y.png; a null entry in fileNames also falls back to the file's own name.
				String name = fileNames != null && i < fileNames.size() && fileNames.get(i) != null
						? fileNames.get(i) : file.getName();
				builder.addBinaryBody("file", file, ContentType.DEFAULT_BINARY, name);
			}
			HttpPost post = new HttpPost(url);
			// Wrapping the built entity is what produces the progress messages; the wrapper
			// reports the inner entity's content length.
			post.setEntity(new ProgressEntity(builder.build(), handler));
			client = newClient();
			CloseableHttpResponse response = client.execute(post);
			try {
				int status = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				String body = entity == null ? "" : EntityUtils.toString(entity, UTF8);
				if (status < 200 || status >= 300) {
					Log.w(TAG, "httpPostVideo2 " + url + ": HTTP " + status);
					return null;
				}
				ArrayList<HashMap<String, String>> result = toMapList(parseJson(body));
				// An empty list, from a reply that is not JSON or an array holding no objects, is
				// reported as null, the same as a failure.
				return result.isEmpty() ? null : result;
			} finally {
				response.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "httpPostVideo2 " + url + ": " + e);
			return null;
		} finally {
			close(client);
		}
	}

	/**
	 * Array elements that are not objects are skipped: [{"url":"a"},"x",null] yields one map.
	 */
	private static ArrayList<HashMap<String, String>> toMapList(Object json) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (json instanceof JSONObject) {
			list.add(toMap((JSONObject) json));
		} else if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null) {
					list.add(toMap(object));
				}
			}
		}
		return list;
	}

	/**
	 * JSON null becomes "", numbers and booleans become their text, and nested objects and arrays
	 * become their JSON text.
	 */
	private static HashMap<String, String> toMap(JSONObject object) {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.opt(key);
			map.put(key, value == null || value == JSONObject.NULL ? "" : value.toString());
		}
		return map;
	}

	/**
	 * JSONObject, JSONArray, or null when the text is not JSON.
	 */
	private static Object parseJson(String body) {
		if (body == null) {
			return null;
		}
		String text = body.trim();
		// The prefix check stops plain bodies such as false or 42 from parsing into a Boolean or
		// Number, so callers only ever get an object, an array or null.
		if (!(text.startsWith("{") || text.startsWith("["))) {
			return null;
		}
		try {
			return new JSONTokener(text).nextValue();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * A failing close is ignored so it cannot replace the request's own result.
	 */
	private static void close(CloseableHttpClient client) {
		if (client != null) {
			try {
				client.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	/**
	 * Entity wrapper that reports the share of bytes written as upload progress.
	 */
	private static class ProgressEntity extends HttpEntityWrapper {

		/**
		 * May be null; bytes are then still counted, but no messages are sent.
		 */
		private final Handler handler;

		ProgressEntity(HttpEntity entity, Handler handler) {
			super(entity);
			this.handler = handler;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			// Length of the wrapped multipart entity; when it is zero or negative (unknown), no
			// progress is reported.
			final long total = getContentLength();
			super.writeTo(new FilterOutputStream(out) {
				private long written = 0;
				private int lastPercent = -1;

				// Overridden so a block goes to the underlying stream in one call and is counted
				// once; FilterOutputStream's own block write would pass each byte through
				// write(int).
				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
					advance(len);
				}

				@Override
				public void write(int b) throws IOException {
					out.write(b);
					advance(1);
				}

				private void advance(int len) {
					written += len;
					if (handler == null || total <= 0) {
						return;
					}
					// Example: with total 2000, after 500 bytes percent is 25; Math.min holds it
					// at 100 if more bytes are written than the reported length.
					int percent = (int) Math.min(100, written * 100 / total);
					// A message is sent only when the whole percent changes, so at most 101 go out
					// per upload (0 through 100); the Handler processes them on its own looper
					// thread, not the writing thread.
					if (percent != lastPercent) {
						lastPercent = percent;
						Message msg = handler.obtainMessage(1);
						Bundle data = new Bundle();
						data.putInt("uploadProgress", percent);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}
			});
		}
	}
}
