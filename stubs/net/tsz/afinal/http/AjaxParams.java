/*
 * Small working replacement for afinal's net.tsz.afinal.http.AjaxParams (afinal is not served by
 * any registry): request parameters. Text only, they become a query string or a UTF-8 form; with
 * a stream among them, the POST body is multipart (httpmime).
 */
package net.tsz.afinal.http;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {

	private static final ContentType TEXT = ContentType.create("text/plain", StandardCharsets.UTF_8);

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, InputStream> fileParams = new LinkedHashMap<String, InputStream>();

	/** A null key or value is left out. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	/** Sent as a multipart file part named key. */
	public void put(String key, InputStream stream) {
		if (key != null && stream != null) {
			fileParams.put(key, stream);
		}
	}

	/** The text parameters, URL-encoded as UTF-8: k1=v1&k2=v2. */
	public String getParamString() {
		return URLEncodedUtils.format(getParamsList(), StandardCharsets.UTF_8);
	}

	/** The POST body: multipart when a stream was put, else a UTF-8 form. */
	public HttpEntity getEntity() {
		if (fileParams.isEmpty()) {
			return new UrlEncodedFormEntity(getParamsList(), StandardCharsets.UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			builder.addTextBody(e.getKey(), e.getValue(), TEXT);
		}
		for (Map.Entry<String, InputStream> e : fileParams.entrySet()) {
			builder.addBinaryBody(e.getKey(), e.getValue(), ContentType.APPLICATION_OCTET_STREAM, "nofilename");
		}
		return builder.build();
	}

	private List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return list;
	}
}
