/*
 * Fetches the reader's server data (app configuration, column trees, article pages, article bodies
 * and images, comments, like counts and topics), saves most of it as files under FounderReader/
 * through HttpDownloader, and parses those files back into maps and beans. Each download method
 * writes a file whose name is built from the request's ids, and the matching read method rebuilds
 * the same name, so both sides must pass the same siteId, columnId, lastFileId or start.
 * setAppNfConfig fills the server addresses and the static siteid from a config that getAppConfig
 * saved earlier, and article and BBS URLs and file names use that siteid. Counts, likes, topics
 * and uploads go directly through HttpUtils or HttpDownloader.download and store nothing.
 */
package com.galvavio.nfplus.common;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.bean.Comment;
import com.galvavio.nfplus.bean.TopicBean;
import com.galvavio.nfplus.bean.XDKBComment;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 阅读器数据helper：服务器配置、栏目、稿件、评论、点赞、上传
 * <p>
 * Local layout (FileUtils storage): FounderReader/&lt;columnId&gt;/ holds a column's files,
 * FounderReader/&lt;columnId&gt;/&lt;newsId&gt;/ an article's images, and
 * FounderReader/localClientTemplate/ the article template.
 */
public class ReaderHelper {

	private static final String TAG = "ReaderHelper";

	/**
	 * Top folder of every file this class stores; FileUtils places it according to storePlace.
	 */
	private static final String ROOT = "FounderReader";
	/** 已保存的应用配置 */
	private static final String CONFIG_FILE = "getConfig";
	/**
	 * Downloaded archives are kept under ROOT with these names until unzipStored extracts them.
	 */
	private static final String TEMPLATE_ZIP = "clientTemplate.zip";
	private static final String WEATHER_ZIP = "weatherTemplate.zip";

	// ------------------------------------------------------------------ 配置 / 启动

	/**
	 * 应用已存的服务器配置到readApp（各服务器地址、siteid、CustomerId等）
	 *
	 * @return false 没有已存配置或配置不可用
	 */
	public static boolean setAppNfConfig(Context context, int storePlace, ReaderApplication readApp) {
		String text = readStored(context, CONFIG_FILE, storePlace);
		if (text == null) {
			return false;
		}
		try {
			JSONObject config = new JSONObject(text);
			// getInt and getString throw when siteId, columnServer or configServer is missing,
			// which ends in false, but fields assigned before the throw keep their new values;
			// without columnServer, for example, siteid and CustomerId are already updated.
			// optString leaves other servers as "" when absent.
			ReaderApplication.siteid = config.getInt("siteId");
			ReaderApplication.CustomerId = config.optString("customerId", "0");
			ReaderApplication.columnServer = config.getString("columnServer");
			ReaderApplication.liveShareUrl = config.optString("liveShareUrl");
			readApp.configServer = config.getString("configServer");
			readApp.pubServer = config.optString("pubServer");
			readApp.commentServer = config.optString("commentServer");
			readApp.disclosureServer = config.optString("disclosureServer");
			readApp.uploadServer = config.optString("uploadServer");
			readApp.registServer = config.optString("registServer");
			readApp.adConfigServer = config.optString("adConfigServer");
			readApp.eventSubmitServer = config.optString("eventSubmitServer");
			readApp.memberCenterServer = config.optString("memberCenterServer");
			readApp.weatherServer = config.optString("weatherServer");
			readApp.androidPushServer = config.optString("androidPushServer");
			readApp.shareAppAddressesUrl = config.optString("shareAppAddressesUrl");
			readApp.contentTemplate = config.optString("contentTemplate");
			readApp.weatherTemplate = config.optString("weatherTemplate");
			return true;
		} catch (JSONException e) {
			Log.e(TAG, "setAppNfConfig: " + e);
			return false;
		}
	}

	/**
	 * 从服务器获取应用配置并保存
	 */
	public static void getAppConfig(Context context, String appID, int storePlace) {
		String url = context.getString(R.string.app_global_address) + "getConfig?appID=" + appID;
		// The download result is not returned, so callers learn whether it worked only when
		// setAppNfConfig later reads the saved FounderReader/getConfig file.
		new HttpDownloader().downFile(context, url, ROOT, CONFIG_FILE, storePlace, null, null, true);
	}

	/**
	 * 解析已下载的栏目文件
	 *
	 * @return 栏目列表，never null
	 */
	public static ArrayList<Column> getServiceColumns(Context context, int siteId, int parentId) {
		ArrayList<Column> columns = new ArrayList<Column>();
		String text = readStored(context, getColumnFileName("getColumns", siteId, parentId), FileUtils.getStorePlace());
		if (text != null) {
			try {
				// fastjson maps the saved document's "columns" array onto Column; a missing array
				// or malformed text throws a RuntimeException, which is logged and leaves the list
				// empty.
				columns.addAll(com.alibaba.fastjson.JSON.parseObject(text).getJSONArray("columns")
						.toJavaList(Column.class));
			} catch (RuntimeException e) {
				Log.e(TAG, "getServiceColumns: " + e);
			}
		}
		return columns;
	}

	/**
	 * 下载并保存一个上级栏目的子栏目文件
	 *
	 * @return 0 栏目有更新（需重新读取），其他值没有更新或失败
	 */
	public static int columnsDocGenerate(Context context, String columnServer, int siteId,
			int parentColumnId, long version) {
		String url = columnServer + "getColumns?siteId=" + siteId + "&parentColumnId=" + parentColumnId
				+ "&version=" + version;
		int result = new HttpDownloader().downFile(context, url, ROOT,
				getColumnFileName("getColumns", siteId, parentColumnId), FileUtils.getStorePlace(), null, null, true);
		if (result != 0) {
			return result;
		}
		// Example: a request made with version 5 whose saved document reports version 7 returns 0
		// (re-read needed); a document still reporting 5 returns 1.
		return getServiceColumnVer(context, siteId, parentColumnId) != version ? 0 : 1;
	}

	/**
	 * 按版本下载文章模板
	 *
	 * @return 0 下载成功，其他值失败
	 */
	public static int downClientTemplateByVersion(Context context, int appId, int siteId,
			int storePlace, String contentTemplateUrl, int type) {
		// Any non-zero download code becomes -1; otherwise the result is the code from unzipping
		// into localClientTemplate.
		if (new HttpDownloader().downFile(context, contentTemplateUrl, ROOT, TEMPLATE_ZIP, storePlace) != 0) {
			return -1;
		}
		return initNewsTemplate(context, storePlace);
	}

	/**
	 * 初始化（解析）新闻模板
	 */
	public static int initNewsTemplate(Context context, int storePlace) {
		return unzipStored(context, TEMPLATE_ZIP, storePlace, 0);
	}

	/**
	 * 初始化天气模板
	 */
	public static int initWeatherTemplate(Context context, int storePlace) {
		String url = ReaderApplication.getInstace().weatherTemplate;
		// weatherTemplate comes from the config applied by setAppNfConfig; when it is null or
		// empty, the method returns -1 without any network request.
		if (url == null || url.length() == 0
				|| new HttpDownloader().downFile(context, url, ROOT, WEATHER_ZIP, storePlace) != 0) {
			return -1;
		}
		return unzipStored(context, WEATHER_ZIP, storePlace, 1);
	}

	/**
	 * 论坛分类
	 *
	 * @return 分类列表，never null
	 */
	public static ArrayList<HashMap<String, String>> getBBSCategory(Context context,
			String columnServer, int type, int storePlace) {
		String fileName = "getBBSCategory_type_" + type;
		// The download result is ignored, so on failure the list is parsed from whatever file an
		// earlier call saved for this type.
		new HttpDownloader().downFile(context, columnServer + "getBBSCategory?siteId=" + ReaderApplication.siteid
				+ "&type=" + type, ROOT, fileName, storePlace, null, null, true);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String text = readStored(context, fileName, storePlace);
		if (text != null) {
			try {
				for (Object item : com.alibaba.fastjson.JSON.parseArray(text)) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Each array element must be an object; any other element throws, which is
					// caught, leaving the rows before it. Every value is stored as its
					// String.valueOf text.
					for (Map.Entry<String, Object> e : ((com.alibaba.fastjson.JSONObject) item).entrySet()) {
						map.put(e.getKey(), String.valueOf(e.getValue()));
					}
					list.add(map);
				}
			} catch (RuntimeException e) {
				Log.e(TAG, "getBBSCategory: " + e);
			}
		}
		return list;
	}

	/** Text of a file stored under FounderReader/, or null when there is none. */
	private static String readStored(Context context, String fileName, int storePlace) {
		if (!FileUtils.isFileExist(context, ROOT, fileName, storePlace)) {
			return null;
		}
		// Returns whatever FileUtils.readFile gives for the resolved path.
		return FileUtils.readFile(FileUtils.getFile(context, ROOT, fileName, storePlace).getPath());
	}

	/** Unzips a zip stored under FounderReader/ into the template folder of the type (see Unzip). */
	private static int unzipStored(Context context, String zipName, int storePlace, int type) {
		if (!FileUtils.isFileExist(context, ROOT, zipName, storePlace)) {
			return -1;
		}
		try {
			// Unzip closes the ZipInputStream and with it this FileInputStream; a file that cannot
			// be opened gives -1 through the catch.
			return Unzip(context, storePlace, type,
					new java.io.FileInputStream(FileUtils.getFile(context, ROOT, zipName, storePlace)));
		} catch (IOException e) {
			Log.e(TAG, "unzipStored: " + e);
			return -1;
		}
	}

	/**
	 * 解压zip流到模板目录：type 0 = 文章模板 (FounderReader/localClientTemplate)，
	 * 1 = 天气模板 (FounderReader/localWeatherTemplate)。Existing files are overwritten; entries
	 * that would land outside the folder are skipped. A stream that is not a zip holds no
	 * entries, so nothing is written. The stream is closed.
	 *
	 * @return 0 成功，-1 失败（未知type或读写错误）
	 */
	public static int Unzip(Context context, int storePlace, int type, InputStream in) {
		String folderName;
		if (type == 0) {
			folderName = "localClientTemplate";
		} else if (type == 1) {
			folderName = "localWeatherTemplate";
		} else {
			return -1;
		}
		if (in == null) {
			return -1;
		}
		ZipInputStream zip = new ZipInputStream(in);
		try {
			File folder = FileUtils.getFile(context, ROOT, folderName, storePlace);
			folder.mkdirs();
			// The trailing separator matters for the prefix test below: for folder
			// .../localClientTemplate, an entry "../localClientTemplate2/a.js" resolves to a path
			// that starts with the bare folder path but not with "localClientTemplate/".
			String folderPath = folder.getCanonicalPath() + File.separator;
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(folder, entry.getName());
				if (!target.getCanonicalPath().startsWith(folderPath)) {
					Log.w(TAG, "Unzip: skipped " + entry.getName());
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parents are created here because an archive may list files without separate
				// directory entries.
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					// zip.read returns -1 at the end of the current entry, so each file receives
					// only its own bytes.
					while ((len = zip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
			return 0;
		} catch (IOException e) {
			Log.e(TAG, "Unzip: " + e);
			return -1;
		} finally {
			try {
				zip.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	// ------------------------------------------------------------------ 栏目与稿件列表

	/**
	 * 下载栏目稿件列表的一页并保存
	 *
	 * @return 0或1 已保存（需重新读取），其他值失败
	 */
	public static int columnTextFilesDocGenerate(Context context, String columnServer, int columnId,
			long version, int lastFileId, int offset, int count, int parentColumnId) {
		// downArticles appends its parameters with "&", so the base URL must already carry a
		// query, here "?columnId=".
		return downArticles(context, columnServer + "getArticles?columnId=" + columnId, columnId, version,
				lastFileId, offset, count);
	}

	/**
	 * 下载栏目稿件列表的一页并保存（登录用户）
	 */
	public static int columnTextFilesDocGenerate(Context context, String columnServer, int columnId,
			long version, int lastFileId, int offset, int count, int parentColumnId,
			String userName, String passWord, String appID, String customerId) {
		// userName and passWord are URL-encoded; appID and customerId are appended exactly as
		// given.
		return downArticles(context, columnServer + "getArticles?columnId=" + columnId + "&userName="
				+ encode(userName) + "&passWord=" + encode(passWord) + "&appID=" + appID + "&customerId=" + customerId,
				columnId, version, lastFileId, offset, count);
	}

	/**
	 * 下载"最新"栏目（501）稿件列表的一页并保存
	 */
	public static int subColumnTextFilesDocGenerate(Context context, String columnServer,
			int columnId, long version, int lastFileId, int offset, int count, int parentColumnId) {
		// The file name depends only on column and lastFileId, the same as for
		// columnTextFilesDocGenerate, so a later read gets whichever page was saved last.
		return downArticles(context, columnServer + "getLatestArticles?columnId=" + columnId, columnId, version,
				lastFileId, offset, count);
	}

	/**
	 * 下载"推荐"栏目（502）稿件列表并保存
	 */
	public static int recommendColumnTextFilesDocGenerate(Context context, String columnServer,
			int columnId, String parentColumnName, long version, int parentColumnId,
			ReaderApplication readApp, int start, int count) {
		// The base URL comes from eventSubmitUtil with the column name encoded, and lastFileId is
		// passed as 0, so every start value overwrites the same getArticles_..._lastFileId_0 file.
		String url = readApp.eventSubmitUtil.getRecommendURL(new StringBuffer(columnServer + "getRecommendArticles"),
				columnId, encode(parentColumnName)) + "&columnId=" + columnId;
		return downArticles(context, url, columnId, version, 0, start, count);
	}

	/**
	 * 读取本地保存的子栏目（the column document columnsDocGenerate last stored）
	 *
	 * @return 栏目列表，never null
	 */
	public static ArrayList<Column> getColumnsByAttId(Context context, int siteId, int parentId) {
		return getServiceColumns(context, siteId, parentId);
	}

	/**
	 * 本地栏目版本（of the stored column document; 0 when none is stored）
	 */
	public static long getColumnVersionByType(Context context, int siteId, int parentId) {
		return getServiceColumnVer(context, siteId, parentId);
	}

	/**
	 * 已下载栏目文件中的版本
	 */
	public static long getServiceColumnVer(Context context, int siteId, int parentId) {
		String text = readStored(context, getColumnFileName("getColumns", siteId, parentId), FileUtils.getStorePlace());
		try {
			// Both a missing file and malformed text give 0, and optLong also gives 0 when the
			// document has no "version", so a later columnsDocGenerate call with version 0 reports
			// no change.
			return text == null ? 0L : new JSONObject(text).optLong("version");
		} catch (JSONException e) {
			return 0L;
		}
	}

	/**
	 * 读取本地保存的栏目稿件页
	 *
	 * @return 稿件页，没有缓存时返回null
	 */
	public static HashMap<String, Object> getColumnAtricalsMap(Context context, int columnId,
			int lastFileId, int count, int storePlace, int parentColumnId) {
		String text = readStored(context, getArticlesFileName(columnId, lastFileId), storePlace);
		if (text == null) {
			return null;
		}
		try {
			JSONObject page = new JSONObject(text);
			// getJSONArray throws when "list" is absent, which makes the whole page null rather
			// than empty.
			JSONArray list = page.getJSONArray("list");
			ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			int adCount = 0;
			for (int i = 0; i < list.length(); i++) {
				HashMap<String, String> row = com.galvavio.nfplus.digital.JsonUtils.toHashMap(list.getJSONObject(i).toString());
				rows.add(row);
				// articleType "8" marks an ad row: a page with types 0, 8 and 8 gives adCount 2
				// and three rows in "list".
				if ("8".equals(row.get("articleType"))) {
					adCount++;
				}
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			// optInt gives 0 when the page has no version.
			map.put("version", page.optInt("version"));
			map.put("list", rows);
			map.put("adCount", adCount);
			return map;
		} catch (JSONException e) {
			Log.e(TAG, "getColumnAtricalsMap: " + e);
			return null;
		}
	}

	/**
	 * 稿件页中的稿件列表
	 *
	 * @return 稿件列表，never null (also for a null map)
	 */
	public static ArrayList<HashMap<String, String>> getColumnArticalsList(HashMap<String, Object> map) {
		// Maps from getColumnAtricalsMap always carry "list", so a non-null map yields that list
		// itself, not a copy.
		return map == null ? new ArrayList<HashMap<String, String>>() : (ArrayList<HashMap<String, String>>) map.get("list");
	}

	/**
	 * 稿件页中的稿件条数；null map gives 0
	 */
	public static int getColumnArticalsCount(HashMap<String, Object> map) {
		return getColumnArticalsList(map).size();
	}

	/**
	 * 稿件页中的广告条数；null map gives 0
	 */
	public static int getColumnAdCount(HashMap<String, Object> map) {
		// "adCount" is always stored as an Integer by getColumnAtricalsMap, which this cast relies
		// on.
		return map == null ? 0 : (Integer) map.get("adCount");
	}

	/**
	 * Downloads one page of articles (reply {"version": n, "list": [article rows]}) and stores it as
	 * FounderReader/getArticles_siteId_S_columnId_C_lastFileId_L, where getColumnAtricalsMap reads it.
	 *
	 * @return 0 the column's version changed, 1 unchanged, -1 failed (the stored page stays)
	 */
	private static int downArticles(Context context, String url, int columnId, long version, int lastFileId,
			int start, int count) {
		String fileName = getArticlesFileName(columnId, lastFileId);
		// Parameters join the caller's URL with "&", so the caller's URL must already contain "?".
		url += "&siteId=" + ReaderApplication.siteid + "&version=" + version + "&lastFileId=" + lastFileId
				+ "&start=" + start + "&count=" + count;
		if (new HttpDownloader().downFile(context, url, ROOT, fileName, FileUtils.getStorePlace(), null, null,
				true) != 0) {
			return -1;
		}
		// The saved page is read back to get its version, so a download that stores text without a
		// "list" array still yields -1.
		HashMap<String, Object> page = getColumnAtricalsMap(context, columnId, lastFileId, count,
				FileUtils.getStorePlace(), 0);
		if (page == null) {
			return -1;
		}
		// Example: requested version 3 and a page reporting 4 give 0; a page reporting 3 gives 1.
		return (Integer) page.get("version") != version ? 0 : 1;
	}

	private static String getArticlesFileName(int columnId, int lastFileId) {
		// With siteid 1, column 12 and lastFileId 0 this is
		// "getArticles_siteId_1_columnId_12_lastFileId_0".
		return getColumnFileName("getArticles", ReaderApplication.siteid, columnId) + "_lastFileId_" + lastFileId;
	}

	private static String encode(String value) {
		try {
			// A null value is sent as an empty string; UTF-8 is a charset every Java platform must
			// support, so the catch is not reached in practice.
			return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 栏目文件名，如 getColumnFileName("getColumns", 1, 12) = "getColumns_siteId_1_columnId_12"
	 */
	public static String getColumnFileName(String method, int siteId, int columnId) {
		return method + "_siteId_" + siteId + "_columnId_" + columnId;
	}

	// ------------------------------------------------------------------ 稿件

	/**
	 * 稿件文件名（保存在 FounderReader/&lt;attId&gt;/ 下），如 "getArticleContent_articleId_1024"
	 */
	public static String getNewsFileName(int attId, int newsId) {
		// attId only chooses the folder (FounderReader/<attId>), not the file name.
		return "getArticleContent_articleId_" + newsId;
	}

	/**
	 * 稿件地址中的版本（参数 version）；没有时返回""
	 */
	public static String getArticleVersion(String url) {
		if (url == null) {
			return "";
		}
		// The last match wins: "a?version=1&x=2&version=3" gives "3"; "myversion=2" does not
		// match, because "version" must follow "?" or "&".
		Matcher m = Pattern.compile("[?&]version=([^&#]*)").matcher(url);
		String version = "";
		while (m.find()) {
			version = m.group(1);
		}
		return version;
	}

	/**
	 * 读取本地保存的稿件JSON；没有时返回null
	 */
	public static String getNewsContentJson(Context context, int attId, int newsId, int storePlace) {
		// Looks in FounderReader/<attId>, the folder downLoadNewsContent writes to.
		String folderName = ROOT + File.separator + attId;
		String fileName = getNewsFileName(attId, newsId);
		if (!FileUtils.isFileExist(context, folderName, fileName, storePlace)) {
			return null;
		}
		return FileUtils.readJS(FileUtils.getFile(context, folderName, fileName, storePlace));
	}

	/**
	 * 下载稿件并生成 articleJson.js
	 *
	 * @return -1 失败，其他值成功
	 */
	public static int downLoadNewsContent(Context context, int attId, int newsId, String url,
			Map<String, String> mapAddToContent) {
		String fileName = getNewsFileName(attId, newsId);
		// raw JSON in FounderReader/<attId>/, <name>_articleJson.js beside it and in localClientTemplate/
		return new HttpDownloader().downFile(context, url, ROOT + File.separator + attId, fileName,
				FileUtils.getStorePlace(), fileName + "_articleJson.js", mapAddToContent, true);
	}

	/**
	 * 下载快讯话题的订阅用户（生成 topicuser.js）
	 *
	 * @return 0 成功，-1 失败
	 */
	public static int downLoadQuickSubInfo(Context context, String url, Account account) {
		// Stored in localClientTemplate under the name topicuser.js, which is also passed as the
		// generated script's name.
		return new HttpDownloader().downQuickSubInfoFile(context, url, ROOT + File.separator
				+ "localClientTemplate", "topicuser.js", FileUtils.getStorePlace(), "topicuser.js", account);
	}

	/**
	 * 稿件JSON中的图片地址，按出现顺序去重：顶层数组 "images" 的元素（字符串，或带 "imageUrl"/"url" 的对象），
	 * 以及 "content" HTML 中 &lt;img src&gt; 的地址。Text that is not a JSON object is scanned for
	 * &lt;img src&gt; only. null or blank text gives an empty list.
	 */
	public static ArrayList<String> parseImageUrls(String json) {
		LinkedHashSet<String> urls = new LinkedHashSet<String>();
		if (json == null || json.trim().length() == 0) {
			return new ArrayList<String>();
		}
		Object value = null;
		try {
			// Top-level text that is not valid JSON, or is valid JSON but not an object (an array,
			// say), is treated as HTML below.
			value = new JSONTokener(json.trim()).nextValue();
		} catch (JSONException e) {
			value = null;
		}
		if (value instanceof JSONObject) {
			JSONObject article = (JSONObject) value;
			JSONArray images = article.optJSONArray("images");
			if (images != null) {
				for (int i = 0; i < images.length(); i++) {
					Object item = images.opt(i);
					String url = null;
					if (item instanceof String) {
						url = (String) item;
					} else if (item instanceof JSONObject) {
						JSONObject image = (JSONObject) item;
						// imageUrl wins and url is used only when imageUrl is missing or empty;
						// elements of any other type are ignored.
						url = image.optString("imageUrl", "");
						if (url.length() == 0) {
							url = image.optString("url", "");
						}
					}
					if (url != null && url.trim().length() > 0) {
						urls.add(url.trim());
					}
				}
			}
			// Example: {"images":["a.jpg",{"imageUrl":"","url":"b.jpg"}],"content":"<img class=x
			// src='a.jpg'>"} gives [a.jpg, b.jpg]; the content's a.jpg is dropped as a duplicate,
			// and first-seen order is kept.
			addImgSrc(urls, article.optString("content", ""));
		} else {
			addImgSrc(urls, json);
		}
		return new ArrayList<String>(urls);
	}

	private static void addImgSrc(LinkedHashSet<String> urls, String html) {
		if (html == null || html.length() == 0) {
			return;
		}
		// src must be quoted and directly preceded by whitespace, so <img src=a.jpg> is not taken
		// and data-src is never read as src; tag and attribute names match in any case.
		Matcher m = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']",
				Pattern.CASE_INSENSITIVE).matcher(html);
		while (m.find()) {
			String url = m.group(1).trim();
			if (url.length() > 0) {
				urls.add(url);
			}
		}
	}

	/**
	 * 下载稿件图片到 FounderReader/&lt;attId&gt;/&lt;newsId&gt;/（文件名为地址的MD5加扩展名）；已下载的不再下载
	 *
	 * @return 本地路径，失败时返回""
	 */
	public static String downLoadImageInfo(Context context, int attId, int newsId, String url) {
		if (url == null || url.trim().length() == 0) {
			return "";
		}
		String folderName = ROOT + File.separator + attId + File.separator + newsId;
		String path = url;
		// The query is removed before the extension is read, so ".../a.jpg?w=100" yields jpg; the
		// hashed name still uses the full URL.
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		String ext = FileUtils.getFileFormat(path);
		String fileName = CacheUtils.generateFileName(url);
		// An extension outside 1–4 lowercase letters or digits is left off, and the name is then
		// the hash alone.
		if (ext.matches("[a-z0-9]{1,4}")) {
			fileName += "." + ext;
		}
		return new HttpDownloader().downLoadImage(context, url, folderName, fileName,
				FileUtils.getStorePlace());
	}

	// ------------------------------------------------------------------ 评论、点赞、订阅

	/**
	 * 点赞（type 0 稿件，1 评论，3 现场观点）
	 *
	 * @return 结果，never null, always holding "success" ("true"/"false")
	 */
	public static HashMap<String, String> clickPrise(String columnServer, List<NameValuePair> params) {
		// Posts to the server's "prise" endpoint; the result map always has "success", as
		// httpPostForm guarantees.
		return new HttpUtils().httpPostForm(columnServer + "prise", params);
	}

	/**
	 * 稿件的点赞数
	 */
	public static int getGreatCount(String columnServer, int newsId) {
		return readCount(columnServer + "getGreatCount?id=" + newsId);
	}

	/**
	 * 稿件的评论数
	 */
	public static int getCommentCountOfNews(String commentServer, int newsId, int type, int source,
			int status) {
		return readCount(commentServer + "getCommentCount?newsId=" + newsId + "&type=" + type
				+ "&source=" + source + "&status=" + status);
	}

	/** "count" of the JSON object at url; 0 when it cannot be had. */
	private static int readCount(String url) {
		try {
			// A reply that is not a JSON object falls into the catch and gives 0, and optInt also
			// gives 0 when "count" is missing.
			return new JSONObject(new HttpDownloader().download(url)).optInt("count");
		} catch (JSONException e) {
			return 0;
		}
	}

	/**
	 * 稿件（或现场）的评论数；source 1 = 现场
	 */
	public static int getCommentCountOfNewsYX5(String commentServer, int newsId, int type, int source) {
		return readCount(commentServer + "getCommentCount?newsId=" + newsId + "&type=" + type + "&source=" + source);
	}

	/**
	 * 下载热门评论并保存
	 */
	public static int HotCommentDocGenerateYX5(Context context, String commentServer, int newsId,
			int type, int lastId, int start, int count, int status, String userId, int source) {
		// Hot and normal comments differ only in the method name, which also prefixes the saved
		// file.
		return commentsDocGenerate(context, "getHotComments", commentServer, newsId, type, lastId, start,
				count, userId, source);
	}

	/**
	 * 下载评论并保存
	 */
	public static int CommentDocGenerateYX5(Context context, String commentServer, int newsId,
			int type, int lastId, int start, int count, int status, String userId, int source) {
		return commentsDocGenerate(context, "getComments", commentServer, newsId, type, lastId, start,
				count, userId, source);
	}

	/** One page of comments (method getComments or getHotComments) saved as FounderReader/method_newsId_type_start. */
	private static int commentsDocGenerate(Context context, String method, String commentServer, int newsId,
			int type, int lastId, int start, int count, String userId, int source) {
		// start is sent as rowNumber and lastId as lastFileId; userId is concatenated directly, so
		// a null userId is sent as the text "null".
		String url = commentServer + method + "?newsId=" + newsId + "&type=" + type + "&lastFileId=" + lastId
				+ "&rowNumber=" + start + "&count=" + count + "&userId=" + userId + "&source=" + source;
		return new HttpDownloader().downFile(context, url, ROOT, commentsFileName(method, newsId, type, start),
				FileUtils.getStorePlace(), null, null, true);
	}

	private static String commentsFileName(String method, int newsId, int type, int start) {
		// Example: ("getComments", 1024, 0, 20) gives "getComments_newsId_1024_type_0_start_20";
		// count is not part of the name, so pages with the same start share one file.
		return method + "_newsId_" + newsId + "_type_" + type + "_start_" + start;
	}

	/** The saved page: "comments" (ArrayList&lt;Comment&gt;), "totalCount", "hasMore"; empty when none is saved. */
	private static HashMap<String, Object> readComments(Context context, String method, int newsId, int type,
			int start) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String text = readStored(context, commentsFileName(method, newsId, type, start), FileUtils.getStorePlace());
		if (text != null) {
			try {
				com.alibaba.fastjson.JSONObject page = com.alibaba.fastjson.JSON.parseObject(text);
				// "comments" is put first: when the array is missing, the throw leaves the map
				// empty, while a missing totalCount or hasMore is read as 0 or false.
				map.put("comments", new ArrayList<Comment>(page.getJSONArray("comments").toJavaList(Comment.class)));
				map.put("totalCount", page.getIntValue("totalCount"));
				map.put("hasMore", page.getBooleanValue("hasMore"));
			} catch (RuntimeException e) {
				Log.e(TAG, "readComments: " + e);
			}
		}
		return map;
	}

	/**
	 * 读取本地保存的热门评论
	 *
	 * @return map with "comments" (ArrayList&lt;Comment&gt;) when present, never null
	 */
	public static HashMap<String, Object> getHotComments2XY5(Context context, int newsId, int start,
			int count, int type) {
		return readComments(context, "getHotComments", newsId, type, start);
	}

	/**
	 * 读取本地保存的评论
	 *
	 * @return map with "comments", "totalCount", "hasMore" when present, never null
	 */
	public static HashMap<String, Object> getCommentsXY5(Context context, int newsId, int start,
			int count, int type) {
		return readComments(context, "getComments", newsId, type, start);
	}

	/**
	 * 读取本地保存的评论
	 *
	 * @return map with "comments", "totalCount", "hasMore" when present, never null
	 */
	public static HashMap<String, Object> getComments(Context context, int newsId, int start,
			int count) {
		// Always reads type 0, so it only finds pages downloaded with type 0.
		return readComments(context, "getComments", newsId, 0, start);
	}

	/**
	 * 读取本地保存的热门评论
	 *
	 * @return 热门评论，没有时返回null
	 */
	public static XDKBComment getHotComments(Context context, int newsId, int start, int count) {
		HashMap<String, Object> map = readComments(context, "getHotComments", newsId, 0, start);
		// With no saved page or an unreadable one there is no "comments" key, and the result is
		// null.
		if (!map.containsKey("comments")) {
			return null;
		}
		XDKBComment hot = new XDKBComment();
		hot.setComments((ArrayList<Comment>) map.get("comments"));
		return hot;
	}

	/**
	 * 订阅新闻定制话题
	 *
	 * @return true 订阅成功
	 */
	public static boolean subTopic(String columnServer, List<NameValuePair> params) {
		// Only the exact text "true" counts: {"success":true} gives true, but {"success":1} gives
		// "1" and so false.
		return "true".equals(new HttpUtils().httpPostForm(columnServer + "subTopic", params).get("success"));
	}

	/**
	 * 新闻定制话题列表；userId不为null时只列该用户定制过的话题
	 *
	 * @return 话题，失败时为空列表
	 */
	public static ArrayList<TopicBean> getTopicList(String columnServer, int siteId, String userId) {
		ArrayList<TopicBean> topics = new ArrayList<TopicBean>();
		String url = columnServer + "getTopics?siteID=" + siteId;
		if (userId != null) {
			// Only the user id is encoded; with a null userId the list covers all of the site's
			// topics.
			url += "&userID=" + Uri.encode(userId);
		}
		try {
			// The reply must be {"list":[...]}; each item needs fileId, since getInt throws
			// without it, which ends the loop and keeps the topics read before it.
			JSONArray list = new JSONObject(new HttpDownloader().download(url)).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				TopicBean topic = new TopicBean();
				topic.setFileId(item.getInt("fileId"));
				topic.setTitle(item.optString("title"));
				topic.setPublishtime(item.optString("publishtime"));
				topic.setRelativeTime(DateUtils.transRelativeTime(topic.getPublishtime()));
				topic.setCount(item.optInt("count"));
				topic.setPercentage(item.optInt("percentage"));
				topic.setFinishCreate(item.optBoolean("finishCreate"));
				topic.setArticleID(item.optInt("articleID"));
				topic.setContentUrl(item.optString("contentUrl"));
				topic.setArticleUrl(item.optString("articleUrl"));
				topics.add(topic);
			}
		} catch (JSONException e) {
			Log.e(TAG, "getTopicList: " + e);
		}
		return topics;
	}

	// ------------------------------------------------------------------ 上传

	/**
	 * 上传图片；上传中向handler发送 what=1, data "uploadProgress"（百分比）
	 *
	 * @return 每个文件一个map（含 "url"），按上传顺序；失败时返回null
	 */
	public static ArrayList<HashMap<String, String>> postBLOthers3(String uploadServer,
			ArrayList<String> filePaths, ArrayList<String> fileNames, String imei, Handler handler) {
		// Uploads with fileType "picture" to uploadServer + "upload", sending the static siteid as
		// text.
		return new HttpUtils().httpPostVideo2("picture", uploadServer, "upload", imei,
				String.valueOf(ReaderApplication.siteid), filePaths, fileNames, handler);
	}

	/**
	 * 提交爆料：上传附件到uploadServer（"upload"，fileType=mediaType），再把表单、mediaType和附件地址
	 * （"attachments"，逗号分隔）提交到disclosureServer+kind；上传中向handler发送 what=1, data "uploadProgress"（百分比）
	 *
	 * @return true 成功
	 */
	public static boolean subBLInfo3(String mediaType, Handler handler, String disclosureServer,
			String uploadServer, ArrayList<NameValuePair> form, ArrayList<String> filePaths,
			ArrayList<String> fileNames, String imei, String siteId, String kind) {
		HttpUtils http = new HttpUtils();
		StringBuilder attachments = new StringBuilder();
		// With no files the upload step is skipped and attachments is sent as an empty string.
		if (filePaths != null && !filePaths.isEmpty()) {
			ArrayList<HashMap<String, String>> uploaded = http.httpPostVideo2(mediaType, uploadServer, "upload",
					imei, siteId, filePaths, fileNames, handler);
			// A failed upload ends the call before the form is posted.
			if (uploaded == null) {
				return false;
			}
			for (HashMap<String, String> file : uploaded) {
				// Upload results are joined in order: urls a and b give "a,b".
				attachments.append(attachments.length() > 0 ? "," : "").append(file.get("url"));
			}
		}
		// Copied so the mediaType and attachments pairs are not added to the caller's form list.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(form);
		params.add(new BasicNameValuePair("mediaType", mediaType == null ? "" : mediaType));
		params.add(new BasicNameValuePair("attachments", attachments.toString()));
		// The form goes to disclosureServer + kind, and success requires the "true" that
		// httpPostForm reports.
		return "true".equals(http.httpPostForm(disclosureServer + kind, params).get("success"));
	}
}
