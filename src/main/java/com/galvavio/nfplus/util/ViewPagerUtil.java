/*
 * Prepares the images for a slideshow header from a list of article maps. The constructor resolves
 * the hosting activity, the publishing server and a size/resolution query suffix. initHeadline
 * walks the list in order and asks AsyncImageLoader for each article's image. It keeps up to five
 * titles whose drawables are available at once, and a callback caches images that load later. The
 * indices of the articles it keeps are appended to removeList.
 */
package com.galvavio.nfplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;

import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.common.AsyncImageLoader;
import com.galvavio.nfplus.common.CacheUtils;
import com.galvavio.nfplus.common.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 幻灯片相关
 */
public class ViewPagerUtil {
	
	private final static String TAG = "ViewPagerUtil";
	
	Activity activity;
	Context mContext;	
	
	private ArrayList<HashMap<String, String>> dataList = null;
	private LayoutInflater inflater = null;
	private String imageTopSize = "&size=";
	private AsyncImageLoader asyncImageLoader = null;
	private String pubServer = null;

	private int thisParentColumnId=0;
	private String thisParentColumnName="";
	private ReaderApplication readApp = null;
	
	/**
	 * Gets the dataList index of each article placed in the header. It is not cleared here, so
	 * repeated initHeadline calls keep appending.
	 */
	public ArrayList<Integer> removeList = new ArrayList<Integer>();
	private Resources res = null;
	public ViewPagerUtil(Activity activity,ArrayList<HashMap<String, String>> dataList,int iParentId,String iParentName) {
		// An activity embedded in a parent uses the parent for getApplication, while mContext
		// stays the child activity.
		this.activity = activity.getParent() == null ? activity : activity.getParent();
		this.mContext = activity;
		this.inflater =  LayoutInflater.from(mContext);
		this.dataList = dataList;
		this.asyncImageLoader = new AsyncImageLoader(mContext);
		this.readApp = (ReaderApplication) this.activity.getApplication();
		this.pubServer = readApp.pubServer;
		this.thisParentColumnId=iParentId;
		this.thisParentColumnName = iParentName;
		// Builds a suffix of the form "&size=<resource value>&resolution=<screen resolution>" that
		// is appended to every header image URL.
		this.imageTopSize += mContext.getString(R.string.NewsListTopImageSize)
		 + "&resolution=" + readApp.screenResolution;
		this.res = mContext.getResources();
	}
	
	/**
	 * 初始化幻灯图片
	 */
	public Map<String, Drawable> initHeadline() {
		Map<String, Drawable> titleImage = new HashMap<String, Drawable>();
		if (dataList != null && dataList.size() > 0) {
			HashMap<String, String> thisMap;
			String imageUrl = "";
			String title;
			
			for (int i = 0; i < dataList.size(); i++) {
				// Stops at five entries. For example, if items 0 to 4 all return cached images
				// with distinct titles, the map holds five entries after i=4 and the loop breaks
				// at i=5.
				if (titleImage.size() < 5) {
					thisMap = dataList.get(i);
					final int fileId = MapUtils.getInteger(thisMap,"fileId");
					imageUrl = MapUtils.getString(thisMap,"imageUrl");
					 
					if( !StringUtils.isBlank(imageUrl)){
						title  = MapUtils.getString(thisMap, "title");
						// Any URL that contains "http" anywhere counts as absolute; all others are
						// prefixed with pubServer.
						if(imageUrl.indexOf("http")<0){
							imageUrl=pubServer+imageUrl;
						}
						if( !StringUtils.isBlank(imageUrl)){
							imageUrl += imageTopSize;
						}
						Log.i(TAG, "imageUrl--->" + imageUrl);
						
						// Returns a drawable only if one is already available; otherwise it
						// returns null, and the callback later saves the loaded image through
						// CacheUtils so a later call can find it.
						Drawable cacheDrawable = asyncImageLoader.loadDrawable(thisParentColumnId, fileId, imageUrl,
								imageUrl, new AsyncImageLoader.ImageCallback() {
							
							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if (imageDrawable != null) {
									CacheUtils.saveDrawable(mContext, res, thisParentColumnId, fileId, imageUrl, imageDrawable);
								}
								
							}
						});
						
						Log.i(TAG, "cacheDrawable---" + cacheDrawable + "---title---" + title);
						// Items with no drawable yet or no title are left out. A duplicate title
						// replaces the earlier image without growing the map, but its index is
						// still added to removeList.
						if (cacheDrawable != null && title != null) {
							titleImage.put(title, cacheDrawable);
							removeList.add(i);
						}
					}
				} else {
					break;
				}
 
			}
		}
		return titleImage;
	}
	
}
