/*
 * Small working replacement for afinal's net.tsz.afinal.FinalHttp (afinal is not served by any
 * registry): asynchronous GET and POST over Apache httpclient 4.5 (DefaultHttpClient, whose
 * HttpParams API also suits the org.apache.http copies inside android-all). Each request runs on a worker
 * thread; the AjaxCallBack gets onStart, onLoading (when isProgress), then onSuccess with the reply
 * text or onFailure, all on the main thread.
 */
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp #" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	private int timeout = 10 * 1000;

	/** Connect and read timeout in milliseconds (default 10 s). */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** url with the text parameters appended as a query string. */
	public static String getUrlWithQueryString(String url, AjaxParams params) {
		if (params == null) {
			return url;
		}
		String query = params.getParamString();
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(new HttpGet(getUrlWithQueryString(url, params)), callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			post.setEntity(params.getEntity());
		}
		send(post, callBack);
	}

	private void send(final HttpUriRequest request, final AjaxCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		if (callBack != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
		final HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Each request builds and then shuts down its own client, so no cookies or default
				// headers carry over from one request to the next; afinal's FinalHttp keeps one
				// client for all its requests, with addHeader and configCookieStore.
				DefaultHttpClient client = new DefaultHttpClient(httpParams);
				try {
					HttpResponse response = client.execute(request);
					StatusLine status = response.getStatusLine();
					final int code = status.getStatusCode();
					if (code >= 300) {
						fail(main, callBack, new HttpResponseException(code, status.getReasonPhrase()), code,
								"response status error code:" + code);
						return;
					}
					final String body = read(response.getEntity(), main, callBack);
					if (callBack != null) {
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(body);
							}
						});
					}
				} catch (IOException e) {
					// An IOException goes to onFailure at once with errorNo 0 and is never
					// retried, whereas afinal's FinalHttp retries through its retry handler
					// (configRequestExecutionRetryCount).
					fail(main, callBack, e, 0, e.getMessage());
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		});
	}

	/** The reply text in its charset (UTF-8 when none is named), with onLoading as it is read. */
	private static String read(HttpEntity entity, Handler main, AjaxCallBack<String> callBack) throws IOException {
		if (entity == null) {
			return null;
		}
		ContentType type = ContentType.get(entity);
		Charset charset = type != null && type.getCharset() != null ? type.getCharset() : StandardCharsets.UTF_8;
		long count = entity.getContentLength();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long last = SystemClock.uptimeMillis();
		try (InputStream in = entity.getContent()) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				if (callBack != null && callBack.isProgress()) {
					long now = SystemClock.uptimeMillis();
					if (now - last >= callBack.getRate()) {
						last = now;
						loading(main, callBack, count, out.size());
					}
				}
			}
		}
		if (callBack != null && callBack.isProgress()) {
			loading(main, callBack, count, out.size());
		}
		return new String(out.toByteArray(), charset);
	}

	private static void loading(Handler main, final AjaxCallBack<String> callBack, final long count, final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private static void fail(Handler main, final AjaxCallBack<String> callBack, final Throwable t, final int errorNo,
			final String strMsg) {
		if (callBack == null) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
