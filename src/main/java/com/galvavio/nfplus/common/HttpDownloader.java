/*
 * Downloads text, files and images over HTTP and turns JSON responses into small JavaScript files
 * of the form "var name = ...;" under a localClientTemplate folder. Most file methods follow one
 * path. They check whether the target file exists through FileUtils, fetch a stream with
 * getInputStreamFromUrl (or getInputStreamFromUrl2 when a stored cookie is needed), and buffer it
 * with FileUtils.toBytes. They then write the bytes and map the outcome to an int code: 0 for
 * written, 1 for kept existing file, -1 for failure. The JSON helpers wrap article, subscriber and
 * image-mapping data as script variables, and createArticleAndFileJs chains the article script
 * with image downloads and a fileMapping.js index. download and getInputStreamFromUrl both store
 * into the single url field, so each call overwrites what the previous one left there.
 */
package com.galvavio.nfplus.common;

import android.content.Context;
import android.util.Log;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 下载helper
 */
public class HttpDownloader {

    /**
     * Log tag used by the methods that log through android.util.Log; it is the simple class name.
     */
    private static final String TAG = HttpDownloader.class.getSimpleName();

    /**
     * Last URL parsed by download or getInputStreamFromUrl; it is written and read only inside
     * those calls, so it carries no meaning between calls.
     */
    private URL url = null;

    /**
     * 根据URL下载文本资源
     * 
     * @param urlStr URL地址
     * @return String 网页源码
     */
    public String download(String urlStr) {
        // Reads the whole response as text line by line. readLine strips line terminators and
        // nothing re-adds them, so a body "a\nb" comes back as "ab". On any IOException the text
        // read so far, possibly empty, is returned instead of an error, and no timeouts are set on
        // this connection.
        StringBuffer sb = new StringBuffer();
        BufferedReader buffer = null;
        System.out.println("down start");

        try {
            url = new URL(urlStr);
            System.out.println(1);
            HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
            System.out.println(2);
            System.out.println("urlConn="+urlConn);
            // getInputStream performs the request; an HTTP error status surfaces here as an
            // IOException and lands in the catch below.
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            System.out.println("buffer="+buffer);
            String line = "";
            while ((line = buffer.readLine()) != null) {
                sb.append(line);
                System.out.println("----"+line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // buffer is still null when the URL or connection failed before the reader was built,
            // so close is attempted only on an opened reader.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 下载文件到指定文件夹
     * 
     * @param context 上下文
     * @param urlStr 地址url
     * @param folderName 文件夹名
     * @param fileName 文件名
     * @param storePlace 存储路径
     * @return 状态码：0，下载成功；1，文件夹已存在，不用下载； -1，下载失败
     */
    public int downFile(Context context, String urlStr, String folderName, String fileName,
            int storePlace) {

        // Plain download with no script generation: jsonName and the extra variables are null, so
        // only the raw file is written.
        return downFile(context, urlStr, folderName, fileName, storePlace, null, null);
    }

    /**
     * 下载文件到指定文件夹
     * 
     * @param context 上下文
     * @param urlStr 地址url
     * @param folderName 文件夹名
     * @param fileName 文件名
     * @param storePlace 存储路径
     * @param jsonName JSON名
     * @return 状态码：0，下载成功；1，文件夹已存在，不用下载； -1，下载失败
     */
    public int downFile(Context context, String urlStr, String folderName, String fileName,
            int storePlace, String jsonName, Map<String, String> mapAddToContent) {

        // Delegates with testJson false, so the response is saved even when it is not JSON text.
        return downFile(context, urlStr, folderName, fileName, storePlace, jsonName,
                mapAddToContent, false);
    }
    
    /**
     * 下载栏目的订阅信息
     * 
     * @param context
     *            上下文
     * @param urlStr
     *            地址url
     * @param folderName
     *            文件夹名
     * @param fileName
     *            文件名
     * @param storePlace
     *            存储路径
     * @param jsonName
     *            JSON名
     * @return 状态码：0，下载成功； -1，下载失败
     */
    public int downQuickSubInfoFile(Context context, String urlStr, String folderName,
            String fileName, int storePlace, String jsonName, Account account) {
        // Fetches the subscriber list and stores it only as a script through createQuickSubInfoJs;
        // the raw response is never written to folderName/fileName. The result is 0 only when
        // jsonName is non-null and that script was written. Every other outcome, including a
        // caught exception, keeps the initial -1.
        InputStream in = null;

        int downFileResult = -1;

        try {
            if (FileUtils.isFileExist(context, folderName, fileName, storePlace)) {
                // The existing file is removed before the fetch, and this method does not recreate
                // it, whatever the outcome.
                FileUtils.delete(context, folderName, fileName, storePlace);

                in = getInputStreamFromUrl(urlStr);
                if (in != null) {
                    byte[] buffer = FileUtils.toBytes(in);

                    Log.e("AAA-------", "AAA-myquick-download:" + (new String(buffer, "UTF-8")).trim());

                    // A body whose trimmed text is the word null is treated like an empty download
                    // and yields -1.
                    if (buffer == null || buffer.length <= 0
                            || (new String(buffer, "UTF-8")).trim().equals("null")) {
                        downFileResult = -1;
                    } else {
                        boolean writeFile = false;
                        if (jsonName != null) {
                            writeFile = createQuickSubInfoJs(new String(buffer, "UTF-8"), context,
                                    jsonName, account);
                        }
                        if (writeFile) {
                            Log.e("AAA", "AAA-download-column-0.3:");
                            downFileResult = 0;
                        }
                    }
                } else {
                    downFileResult = -1;
                }
            } else {
                // When there is no local file, an empty or missing buffer leaves the result at -1,
                // and so does any exception caught below.
                Log.e("AAA", "AAA---download-column-1");
                in = getInputStreamFromUrl(urlStr);
                byte[] buffer = FileUtils.toBytes(in);

                if (buffer != null && buffer.length > 0) {
                    boolean writeFile = false;
                    if (jsonName != null) {
                        writeFile = createQuickSubInfoJs(new String(buffer, "UTF-8"), context,
                                jsonName, account);
                    }
                    if (writeFile) {
                        downFileResult = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return downFileResult;
    }

    /**
     * 下载文件到指定文件夹
     * 
     * @param context 上下文
     * @param urlStr 地址url
     * @param folderName 文件夹名
     * @param fileName 文件名
     * @param storePlace 存储路径
     * @return 状态码：0，下载成功；1，文件夹已存在，不用下载； -1，下载失败
     */
    public int downFile2(Context context, String urlStr, String folderName, String fileName,
            int storePlace) {
        // Uses getInputStreamFromUrl2, which sends the stored cookie, and always downloads again.
        // If the file exists and the response is empty, the result is 1 and the old file is kept;
        // a non-empty response overwrites it. With no existing file, an empty response gives -1.
        InputStream in = null;
        int downFileResult = -1;
        try {
            if (FileUtils.isFileExist(context, folderName, fileName, storePlace)) {
                in = getInputStreamFromUrl2(urlStr);
                byte[] buffer = FileUtils.toBytes(in);
                if (buffer == null || buffer.length <= 0) {
                    downFileResult = 1;
                } else {
                    System.out.println("buffer.length:----------" + buffer.length);
                    boolean writeFile = FileUtils.writeFile(context, folderName, fileName, buffer,
                            storePlace);

                    System.out.println("writeFile----------------" + writeFile);
                    // The code becomes 0 only when FileUtils.writeFile reports success; a failed
                    // write stays at -1.
                    if (writeFile) {
                        downFileResult = 0;
                    }

                }
            } else {
                in = getInputStreamFromUrl2(urlStr);
                byte[] buffer = FileUtils.toBytes(in);
                if (buffer == null || buffer.length <= 0) {
                    downFileResult = -1;
                } else {
                    boolean writeFile = FileUtils.writeFile(context, folderName, fileName, buffer,
                            storePlace);
                    if (writeFile) {
                        downFileResult = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("downFileResult:-----------" + downFileResult);
        return downFileResult;
    }

    /**
     * 下载文件到指定文件夹
     * 
     * @param context 上下文
     * @param urlStr 地址url
     * @param folderName 文件夹名
     * @param fileName 文件名
     * @param storePlace 存储路径
     * @return 状态码：0，下载成功；1，文件夹已存在，不用下载； -1，下载失败
     */
    public int downFiles(Context context, String urlStr, String folderName, String fileName,
            int storePlace) {

        // Cache-first variant: an existing file is never fetched again, and the call returns 1
        // without touching the network. Otherwise it downloads through getInputStreamFromUrl and
        // writes the bytes.
        InputStream in = null;
        int downFileResult = -1;

        try {
            if (FileUtils.isFileExist(context, folderName, fileName, storePlace)) {
                downFileResult = 1;
            } else {
                in = getInputStreamFromUrl(urlStr);
                byte[] buffer = FileUtils.toBytes(in);
                if (buffer == null || buffer.length <= 0) {
                    downFileResult = -1;
                } else {
                    boolean writeFile = FileUtils.writeFile(context, folderName, fileName, buffer,
                            storePlace);
                    if (writeFile) {
                        downFileResult = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return downFileResult;
    }

    /**
     * 下载被认为是微博图片的文件
     * 
     * @param context 上下文
     * @param urlStr 地址url
     * @param folderName 文件夹名
     * @param fileName 文件名
     * @param storePlace 存储路径
     * @return 状态码：0，下载成功；1，文件夹已存在，不用下载； -1，下载失败
     */
    public int downFileByWeibo(Context context, String urlStr, String folderName,
            String fileName, int storePlace) {
        // Same decision table as downFile2, but fetched without a cookie through
        // getInputStreamFromUrl. An existing file plus an empty response gives 1, a non-empty
        // response overwrites, and a missing file plus an empty response gives -1.
        InputStream in = null;

        int downFileResult = -1;

        try {
            if (FileUtils.isFileExist(context, folderName, fileName, storePlace)) {

                in = getInputStreamFromUrl(urlStr);
                byte[] buffer = FileUtils.toBytes(in);
                if (buffer == null || buffer.length <= 0) {
                    downFileResult = 1;
                } else {
                    boolean writeFile = FileUtils.writeFile(context, folderName, fileName, buffer,
                            storePlace);
                    if (writeFile) {
                        downFileResult = 0;
                    }
                }
            } else {
                in = getInputStreamFromUrl(urlStr);
                byte[] buffer = FileUtils.toBytes(in);
                if (buffer == null || buffer.length <= 0) {
                    downFileResult = -1;
                } else {
                    boolean writeFile = FileUtils.writeFile(context, folderName, fileName, buffer,
                            storePlace);
                    if (writeFile) {
                        downFileResult = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return downFileResult;
    }

    /**
     * 下载图片
     * 
     * @param context
     * @param urlStr 地址url
     * @param folderName 文件夹名
     * @param fileName 文件名
     * @param storePlace 存储路径
     * @return 本地存储路径
     */
    public String downLoadImage(Context context, String urlStr, String folderName, String fileName,
            int storePlace) {
        // Returns the local path of the image rather than a status code, with "" meaning failure.
        // The path is built from context.getFilesDir(), folderName and fileName: files dir /x,
        // folder img and file a.jpg give /x/img/a.jpg. An existing file is reported without
        // downloading.
        String imageLocation = "";
        InputStream in = null;
        try {

            if (FileUtils.isFileExist(context, folderName, fileName, storePlace)) {
                imageLocation = context.getFilesDir() + File.separator + folderName + File.separator
                        + fileName;
            } else {
                in = getInputStreamFromUrl(urlStr);
                byte[] buffer = FileUtils.toBytes(in);
                if (buffer != null && buffer.length > 0) {

                    boolean writeFile = FileUtils.writeFile(context, folderName, fileName, buffer,
                            storePlace);

                    if (writeFile) {
                        imageLocation = context.getFilesDir() + File.separator + folderName
                                + File.separator + fileName;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            // Clears the path so a call that failed part way never reports a location.
            imageLocation = "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imageLocation;
    }

    /**
     * 根据url获取流
     * 
     * @param urlStr 地址url
     * @return 流
     */
    public InputStream getInputStreamFromUrl(String urlStr) {

        InputStream inputStream = null;
        Log.i(TAG, "getInputStreamFromUrl:--->" + urlStr);
        if (urlStr == null || !(urlStr.startsWith("http://") || urlStr.startsWith("https://"))) {
            Log.e(TAG, "getInputStreamFromUrl: url error, url=== " + urlStr);
        } else {
            try {
                url = new URL(urlStr);
                HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
                // 30 * 1000 is 30000 ms to connect and 60 * 1000 is 60000 ms between reads, so a
                // stalled server ends the call with an IOException logged below instead of
                // hanging.
                urlConn.setConnectTimeout(30 * 1000);
                urlConn.setReadTimeout(60 * 1000);
                inputStream = urlConn.getInputStream();
            } catch (MalformedURLException e) {
                Log.e(TAG, "getInputStreamFromUrl:MalformedURLException, url=== " + urlStr);
            } catch (IOException e) {
                Log.e(TAG, "getInputStreamFromUrl: IOException, " + e.toString());
            }
        }
        return inputStream;
    }

    /**
     * 创建Json对象
     * 
     * @param fileName
     * @param theContentUrl
     * @param mapAddToContent
     * @return
     */
    public boolean createArticleJs(Context context, String fileName, String theContentUrl,
            Map<String, String> mapAddToContent) {

        // Fetches the article JSON and normalises it through toJsonLiteral. It then writes "var
        // articleJson =<json>;" plus one quoted variable per map entry into the template folder
        // and returns the write result.
        InputStream in = getInputStreamFromUrl(theContentUrl);
        String sourceStr = FileUtils.inputStreamToString(in);
        String articlesJs = "var articleJson =" + toJsonLiteral(sourceStr) + ";";
        if (mapAddToContent != null) {
            Set<String> setKey = mapAddToContent.keySet();
            Iterator<String> it = setKey.iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = mapAddToContent.get(key);
                // JSONObject.quote escapes the value as a quoted string literal, so a value such
                // as a"b becomes "a\"b" and cannot break the script. Keys are inserted unescaped,
                // so they must already be valid script identifiers.
                articlesJs += "var " + key + "=" + JSONObject.quote(value) + ";";
            }
        }

        // The folder is resolved against FileUtils.getStorePlace(), not against a place given by
        // the caller.
        String folderName = "FounderReader" + File.separator + "localClientTemplate";

        boolean flag = FileUtils.writeFile(context, folderName, fileName, articlesJs.getBytes(),
                FileUtils.getStorePlace());

        return flag;
    }

    /**
     * 将JSON文本重新序列化为JS字面量，非JSON对象或数组时返回null
     */
    private static String toJsonLiteral(String sourceStr) {
        // Parses the first value of the trimmed text and serialises it again only when it is a
        // JSON object or array. Anything else, such as a bare number like 42, blank text or a
        // parse error, becomes the script literal null. This keeps the generated assignment line
        // well-formed script.
        if (sourceStr != null) {
            try {
                Object value = new JSONTokener(sourceStr.trim()).nextValue();
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    return value.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "null";
    }

    /**
     * 创建Json对象
     * 
     * @param sourceStr
     * @param context
     * @param jsonName
     * @param mapAddToContent
     * @param cacheFolder
     * @return
     */
    public boolean createArticleJs(String sourceStr, Context context, String jsonName,
            Map<String, String> mapAddToContent, String cacheFolder) {

        // Marks the article with isAttention false before wrapping it. If sourceStr is not a JSON
        // object, newsourceStr stays null and the script reads "var articleJson =null;".
        String newsourceStr = null;

        try {
            JSONObject json = new JSONObject(sourceStr);
            json.put("isAttention", false);
            newsourceStr = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String articlesJs = "var articleJson =" + newsourceStr + ";";
        if (mapAddToContent != null) {
            Set<String> setKey = mapAddToContent.keySet();
            Iterator<String> it = setKey.iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = mapAddToContent.get(key);
                articlesJs += "var " + key + "=" + JSONObject.quote(value) + ";";
            }
        }

        // The same script is written twice, first into cacheFolder next to the raw download and
        // then into the template folder; only the second write decides the returned flag.
        FileUtils.writeFile(context, cacheFolder, jsonName, articlesJs.getBytes(),
                FileUtils.getStorePlace());
        String folderName = "FounderReader" + File.separator + "localClientTemplate";

        boolean flag = FileUtils.writeFile(context, folderName, jsonName, articlesJs.getBytes(),
                FileUtils.getStorePlace());

        return flag;
    }

    /**
     * 创建订阅用户的Json对象，当前用户排在首位
     * 
     * @param sourceStr
     * @param context
     * @param jsonName
     * @param account
     * @return
     */
    public boolean createQuickSubInfoJs(String sourceStr, Context context, String jsonName,
            Account account) {

        // Rebuilds the subscribers array with the current account first and drops any other entry
        // carrying the same id, so the user appears once. Example: subscribers [{id:"7"},{id:"3"}]
        // with userId "3" become [{name,id:"3",icon},{id:"7"}].
        if (account != null && !StringUtils.isBlank(sourceStr)) {
            try {
                JSONObject userinfo = new JSONObject(sourceStr);
                // getJSONArray throws when subscribers is missing or not an array. The catch then
                // leaves sourceStr as received, so the script still gets the unmodified data.
                JSONArray users = userinfo.getJSONArray("subscribers");
                JSONArray newUsers = new JSONArray();

                String userID = account.getUserId();
                JSONObject mySelfInfo = new JSONObject();
                mySelfInfo.put("name", account.getNickName());
                mySelfInfo.put("id", userID);
                mySelfInfo.put("icon", account.getUserPhoto());
                newUsers.put(mySelfInfo);

                int count = users.length();
                for (int i = 0; i < count; i++) {
                    JSONObject user = (JSONObject)users.get(i);

                    // optString returns "" for a missing id, so entries without an id are always
                    // kept.
                    if (!userID.equals(user.optString("id"))) {
                        newUsers.put(user);
                    }
                }

                userinfo.putOpt("subscribers", newUsers);
                sourceStr = userinfo.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when account is null or the text is blank; toJsonLiteral then turns blank or
        // non-JSON text into null.
        String articlesJs = "var topicuser =" + toJsonLiteral(sourceStr) + ";";
        String folderName = "FounderReader" + File.separator + "localClientTemplate";
        Log.e("AAAA", "AAAA----topicuser---articlesJs:" + articlesJs);

        boolean flag = FileUtils.writeFile(context, folderName, jsonName, articlesJs.getBytes(),
                FileUtils.getStorePlace());

        return flag;
    }

    /**
     * 生成文章JS，并下载文章中图片。
     * 
     * @param attId 报纸ID
     * @param newsId 新闻ID
     * @param fileName 文件名
     * @param theContentUrl 内容地址
     * @param imageSize
     * @return void
     */
    public void createArticleAndFileJs(Context context, int attId, int newsId, String fileName,
            String theContentUrl, String imageSize) {

        // The article script is written before any image is fetched, and its write result is
        // ignored. Image URLs are parsed from the raw response text, not from the normalised
        // literal.
        InputStream in = getInputStreamFromUrl(theContentUrl);
        String sourceStr = FileUtils.inputStreamToString(in);
        String articlesJs = "var articleJson =" + toJsonLiteral(sourceStr) + ";";

        String folderName = "FounderReader" + File.separator + "localClientTemplate";
        FileUtils.writeFile(context, folderName, fileName, articlesJs.getBytes(),
                FileUtils.getStorePlace());

        ArrayList<String> imageUrls = ReaderHelper.parseImageUrls(sourceStr);
        createFileMappingJs(context, attId, newsId, imageUrls, imageSize);
    }

    /**
     * 创建文章图片的映射关系，方便取本地图片
     * 
     * @param context
     * @param attId
     * @param newsId
     * @param imageUrls
     *            图片地址
     * @return void
     */
    public void createFileMappingJs(Context context, int attId, int newsId,
            ArrayList<String> imageUrls, String imageSize) {

        // Does nothing when the list is empty or InfoHelper.checkNetWork reports no network, so no
        // fileMapping.js is written in those cases. The mapping file goes in a folder named from
        // attId and newsId: attId 5 and newsId 12 end in .../5/12.
        if (imageUrls != null && imageUrls.size() > 0 && InfoHelper.checkNetWork(context)) {

            JSONArray images = new JSONArray();

            String folderName = "FounderReader" + File.separator + attId + File.separator
                    + newsId;

            int imageLen = imageUrls.size();
            String RimageUrl;
            for (int i = 0; i < imageLen; i++) {
                RimageUrl = imageUrls.get(i);
                String imageUrl;

                // A null or empty imageSize downloads the URL as listed; otherwise the suffix is
                // appended, so p.jpg with _s is fetched as p.jpg_s. Testing "".equals first means
                // a null imageSize cannot throw.
                if ("".equals(imageSize) || imageSize == null) {
                    imageUrl = RimageUrl;
                } else {
                    imageUrl = RimageUrl + imageSize;
                }

                String imageLocal = ReaderHelper.downLoadImageInfo(context, attId, newsId, imageUrl);

                Log.i(TAG, "createFileMappingJs:imageLocal=======" + imageLocal);

                // Images whose download returned "" are left out of the mapping.
                if (!"".equals(imageLocal)) {

                    try {
                        JSONObject image = new JSONObject();
                        image.put("url", RimageUrl);
                        image.put("localPath_Thumbnail", "file://" + imageLocal);
                        images.put(image);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            String imageStr = images.toString();
            String fileMapping = "var fileMapping = " + imageStr + ";";

            Log.i(TAG, "createFileMappingJs:fileMapping=======" + fileMapping);

            boolean flag = FileUtils.writeFile(context, folderName, "fileMapping.js", fileMapping
                    .getBytes(), FileUtils.getStorePlace());

            Log.e(TAG, "createFileMappingJs=====createfileMapping:flag###########" + flag
                    + "######################");
        }
    }

    /**
     * Fixed absolute path of the cookie text that getInputStreamFromUrl2 reads on every call.
     */
    private String COOKIE_URL = "/data/data/com.galvavio.nfplus/files/FounderReader/cookie.txt";

    public InputStream getInputStreamFromUrl2(String urlStr) throws IOException {

        // Sends a GET through a new DefaultHttpClient and adds the stored text as the Cookie
        // header when FileUtils.readFile returns non-null. Failures while executing the request or
        // reading the entity are caught and yield null, so callers must check the result for null.
        InputStream inputStream = null;

        HttpGet httpGet = new HttpGet(urlStr);
        String cookieString = FileUtils.readFile(COOKIE_URL);

        if (cookieString != null) {
            httpGet.addHeader("Cookie", cookieString);
        }

        try {
            HttpResponse response = new DefaultHttpClient().execute(httpGet);
            inputStream = response.getEntity().getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * 下载文件到指定文件夹
     * 
     * @param context 上下文
     * @param urlStr 地址url
     * @param folderName 文件夹名
     * @param fileName 文件名
     * @param storePlace 存储路径
     * @param jsonName JSON名
     * @return 状态码：0，下载成功；1，文件夹已存在，不用下载； -1，下载失败
     */
    public int downFile(Context context, String urlStr, String folderName, String fileName,
            int storePlace, String jsonName, Map<String, String> mapAddToContent, boolean testJson) {
        // Returns 1 only when a cached column article list is still fresh. Any other existing file
        // is downloaded again and overwritten, and a missing file is fetched. With testJson set, a
        // body whose trimmed text does not start with [ or { returns -1 at once and leaves any
        // existing file untouched; the finally block still closes the stream.
        InputStream in = null;

        int downFileResult = -1;

        try {
            if (FileUtils.isFileExist(context, folderName, fileName, storePlace)) {

                Log.e("AAA", "AAA---download-column-0:" + urlStr);
                File fTmp = FileUtils.getFile(context, folderName, fileName, storePlace);
                Date date = new Date(fTmp.lastModified());

                // The refresh branch runs unless all three hold: the name contains
                // getArticles_columnId_, the file is younger than 5 * 60 * 1000 = 300000 ms, and
                // no manual flush is pending. Example: a column list written 120000 ms ago with no
                // flush returns 1 without network, while any other existing file is always fetched
                // again.
                Date dateNow = new Date();
                // 栏目文章列表缓存5分钟内直接使用，手动刷新时除外
                if (fileName.indexOf("getArticles_columnId_") == -1
                        || dateNow.getTime() - date.getTime() >= 5 * 60 * 1000L
                        || ReaderApplication.isManualFlush) {

                    // The flag is cleared whenever this branch runs, including for files without
                    // the column marker. So one manual refresh request covers only the next
                    // download that reaches this point.
                    ReaderApplication.isManualFlush = false;

                    Log.e("AAA", "AAA-download-column-0.2:");

                        in = getInputStreamFromUrl(urlStr);

                        if (in != null) {
                            byte[] buffer = FileUtils.toBytes(in);
                            
                            String string = new String(buffer, "UTF-8");
                            string = string.trim();
                            if (testJson) {
                                if (!(string.startsWith("[") || string.startsWith("{"))) {
                                    return -1;
                                }
                            }

                            // The literal response text null is rejected like an empty body.
                            if (buffer == null || buffer.length <= 0 || string.equals("null")) {
                                downFileResult = -1;
                            } else {
                                boolean writeFile = FileUtils.writeFile(context, folderName,
                                        fileName, buffer, storePlace);

                                // createArticleJs also writes a copy of the script into
                                // folderName. Its result is ignored, so the returned code reflects
                                // only the raw file write.
                                if (jsonName != null) {
                                    createArticleJs(new String(buffer, "UTF-8"), context, jsonName,
                                            mapAddToContent, folderName);
                                }

                                if (writeFile) {
                                    Log.e("AAA", "AAA-download-column-0.3:");
                                    downFileResult = 0;
                                }
                            }
                        } else {
                            downFileResult = -1;
                        }
                } else {
                    Log.e("AAA", "AAA-download-column-0.1:");
                    downFileResult = 1;
                }
            } else {
                Log.e("AAA", "AAA---download-column-1");
                in = getInputStreamFromUrl(urlStr);
                // Without a local file, an empty or missing buffer leaves the result at -1, and so
                // does any exception caught below.
                byte[] buffer = FileUtils.toBytes(in);

                if (buffer != null && buffer.length > 0) {
                    String string = new String(buffer, "UTF-8");
                    string = string.trim();
                    if (testJson) {
                        if (!(string.startsWith("[") || string.startsWith("{"))) {
                            return -1;
                        }
                    }
                    
                    boolean writeFile = FileUtils.writeFile(context, folderName, fileName, buffer,
                            storePlace);
                    if (jsonName != null) {
                        // Passes the trimmed text here, whereas the refresh branch passes the
                        // untrimmed bytes decoded again.
                        createArticleJs(string, context,
                                jsonName, mapAddToContent, folderName);
                    }

                    if (writeFile) {
                        downFileResult = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return downFileResult;
    }

}
