/*
 * Shows one news column's articles in a pull-to-refresh list with an extra page loaded when the
 * user reaches the bottom. onCreate reads the column and display options from the arguments;
 * onCreateView builds the list, and initData (run there when needLoad is set) starts
 * LoadLocalDataTask, which shows articles already stored on the device and then starts MyAsyncTask
 * to fetch a fresh first page through ReaderHelper and rebuild the adapter. Pull-down runs
 * NewsListViewPagerRefresh, which also reloads the column list. Reaching the bottom runs
 * getNextData on a plain thread that posts back through a Handler. All these paths share
 * dataLists, the paging anchors thisLastdocID and thisRowNumber, adCount, isHashMore and
 * columnVersion, and keep the row list in DataAdapterFactory keyed by the activity and column id.
 */
package com.galvavio.nfplus.sideshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.AndroidReader;
import com.galvavio.nfplus.activity.ImageViewActivity;
import com.galvavio.nfplus.activity.LoginActivity;
import com.galvavio.nfplus.activity.NewsContentViewActivity;
import com.galvavio.nfplus.adapter.DataAdapterFactory;
import com.galvavio.nfplus.adapter.GJDWImageAdapter;
import com.galvavio.nfplus.adapter.ImageAdapter;
import com.galvavio.nfplus.adapter.NewsAdapter;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.MapUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.digital.JsonUtils;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;
import com.galvavio.nfplus.firstissue.HomeSideShowView;
import com.galvavio.nfplus.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvavio.nfplus.provider.ColumnHelper;
import com.galvavio.nfplus.view.FooterView;
import com.galvavio.nfplus.view.ListViewOfNews;
import com.galvavio.nfplus.view.TabBarView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class SideNewsCurrentColumnFragment extends Fragment {
	private String TAG = "SideNewsCurrentColumnFragment";
	private static final String COLYMNS_NEWS_PAGE = "ColumnsNewsPage";
	protected Activity activity;
	protected Context mContext;
	/**
	 * Copied from ReaderApplication.siteid in onCreate and used with theParentColumnId when
	 * reloading the column list.
	 */
	private int siteID = 0;
	/**
	 * Column whose articles are listed: the column's own ID, or for style 201 the number before
	 * the first ';' of its column value.
	 */
	private int thisColumnID = 0;
	String thisColumnName = "";
	protected String activityType = "";
	/**
	 * Taken from the "theParentColumnID" argument, 0 when absent, and passed to every ReaderHelper
	 * fetch and read.
	 */
	protected int theParentColumnId = 0;
	/**
	 * Despite its name this holds the current column's own name, trimmed; it chooses the divider
	 * in initListView and is passed to detail screens.
	 */
	private String theParentColumnName = "";
	private int theNewestColumnParentId;
	private boolean isShowCreateButtonColumn;
	/**
	 * fileId of the last loaded article; getNextData uses it as the anchor for the next page.
	 */
	int thisLastdocID = 0;
	/**
	 * Number of rows loaded so far; minus adCount it is the offset sent when paging.
	 */
	int thisRowNumber = 0;
	/**
	 * 501 for column style 201, 502 for style 204 and 0 otherwise; it picks which ReaderHelper
	 * generator every fetch calls.
	 */
	private int columnDataType;
	private ListViewOfNews dataView = null;
	private FooterView footerView = null;
	/** 数据适配器 */
	public BaseAdapter adapter = null;
	/**
	 * Stays in its layout state unless the "needIndecator" argument was true.
	 */
	private View indecator;
	private ImageButton frameBackBtn;//返回按钮
	/** 栏目列表 */
	public ArrayList<Column>  columns = new ArrayList<Column>();
	private ColumnHelper columnHelper = null;// 栏目DB操作帮助类
	private Animation inAnimation;
	private Animation outAnimation;
	/**
	 * Comes from the "column" argument; a pull-down refresh swaps it for the column with the same
	 * ID from the reloaded column list.
	 */
	protected Column currentColumn = null;
	/**
	 * Filled from the column database by getVersionByColumn after each first-page load and sent
	 * with later fetches.
	 */
	long columnVersion = 0;// 存储栏目版本号
	private boolean isShowTitleBar;
	private View titleBar;
	private HorizontalScrollView mHorizontalScrollView;
	private int scrollIndex = 0;
	private boolean isOnCreate = false;
	/**
	 * Rows currently shown; list positions are one ahead of indexes here, so row i sits at
	 * position i + 1.
	 */
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();
	protected ReaderApplication readApp = null;
	private SharedPreferences readerMsg;
	/**
	 * Number of ad entries reported with the first page; paging subtracts it from thisRowNumber so
	 * ads don't shift the server offset.
	 */
	private int adCount;
	/**
	 * Set when the last fetch returned articles; it keeps the "more" footer attached and lets
	 * getNextData run.
	 */
	boolean isHashMore;
	protected Fragment fragment;
    private boolean showBackBtn = false;
    /**
     * Read from the "myMoveView" argument; its state decides whether a tap on an image row opens
     * it or only returns to the main view.
     */
    private HomeSideShowView myMoveView;
    
    public boolean isNewsView;
    
	/**
	 * Needs an arguments bundle holding at least "column" (a Column) and "myMoveView", since both
	 * are read here without null checks.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		mContext = getActivity();
	    activity = getActivity();
	    fragment = this;
		readApp = ((ReaderApplication) activity.getApplication());
	    readApp.addActivity(activity);
		readerMsg = activity.getSharedPreferences("readerMsg",Context.MODE_PRIVATE);
		readApp.isAdContiune = true;// 重置广告轮训标识
		Log.i(TAG, "NewsListActivity===onCreate");
		isOnCreate = true;
		siteID = ReaderApplication.siteid;
		myMoveView = getArguments().getParcelable("myMoveView");
		if (activity instanceof BaseSlidingFragmentActivity) { 
		      ((BaseSlidingFragmentActivity)activity).getSlidingMenu().setTouchModeAbove(0); 
		}
		// Must run before onCreateView, because initView reads columnStyle, isShowTitleBar,
		// showBackBtn and needIndecator set here.
		getColumnInfo();
		// Resets static flags shared with the home and tab screens so they treat this column view
		// as the active news view.
		TabBarView.isFirst = true;
    	HomeSideShowView.startPosition=0;
    	HomeSideShowActivity.isDestory = false;
    	HomeSideShowActivity.isMainView = false;
    	SideNewsFragment.isNewsView = true;
	}
	
	/**
	 * Builds the views and creates initDataHandler before initData, because MyAsyncTask is handed
	 * that handler when LoadLocalDataTask finishes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
	    activity = getActivity();
		View view = inflater.inflate(R.layout.main_news_currentcolumn, container, false);
		initView(view);
		// MyAsyncTask sends message 1 here after it rebuilds the adapter, so the list redraws once
		// the fresh data is in place.
		initDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				dataView.invalidate();
			}
		};
		// When needLoad is false, nothing loads until initData is called.
		if(needLoad){
			initData();
		}
		return view;
	}

	protected void getCurrentColumnInfo(){
		
	}
	
	/**
	 * Creates the footer (attached later by setListView) and columnHelper, which the version
	 * methods need before any load finishes.
	 */
	protected void initView(View view) {
		titleBar = view.findViewById(R.id.titleBarBg);
		dataView = (ListViewOfNews) view.findViewById(R.id.main_newslist);
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		columnHelper = new ColumnHelper(mContext);
		indecator = view.findViewById(R.id.column_indecator);
		if(needIndecator){
			indecator.setVisibility(View.VISIBLE);
		}
		initListView(dataView);
		if (isShowTitleBar) {
			titleBar.setVisibility(View.VISIBLE);
		}
		// Style 202 columns get the image-list click handler from this method.
		if (columnStyle == 202) {
			setImageClick();
		}

		// The back button closes the hosting activity rather than popping the fragment.
		if(showBackBtn){
			frameBackBtn = (ImageButton) view.findViewById(R.id.frameBackBtn);
			frameBackBtn.setVisibility(View.VISIBLE);
			frameBackBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}
	
	
	/**
	 * 设置新闻条目的点击事件
	 */
	@SuppressLint("NewApi")
	private void setNewsClick(){
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Log.i(TAG, "此新闻稿件中没有视频信息");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				Log.i(TAG, "点击查看新闻详情页");
				HashMap<String, String> dataMap = dataLists.get(position - 1);
				bundle.putString("imageUrl", MapUtils.getString(dataMap, "imageUrl"));
				bundle.putString("columnId", "&columnId=" + thisColumnID);
				bundle.putBoolean("isSearchResult", false);
				bundle.putInt("totalCounter", dataLists.size());
				bundle.putInt("currentID", position - 1);
				bundle.putInt("theNewsID", MapUtils.getInteger(dataMap, "fileId"));
				bundle.putInt("thisParentColumnId", theParentColumnId);
				bundle.putString("thisParentColumnName", theParentColumnName);
				intent.putExtras(bundle);
				intent.setClass(activity, NewsContentViewActivity.class);
				activity.startActivityForResult(intent, 201);
			}

		});
	}

	/**
	 * 设置图文条目的点击事件
	 */
	private void setImageClick(){
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position,
					long id) {
				int now_state = myMoveView.getNowState();
				if(now_state == 1 ||
						now_state == 2){
					myMoveView.moveToMain(true);
				}else{
		        String title = "";
				String fileId = "";
				String version = "";
				String videoUrl = "";
				String contentUrl = "";
				String shareUrl = "";
				int detailsStyle = 0;
				HashMap<String, String> item = new HashMap<String, String>();
				Log.i(TAG, "OnItemClick单击了图片");
				// Out-of-range positions leave item empty, so nothing opens; with 20 rows, a tap
				// at position 21 (the footer) finds no "fileId" and is ignored.
				if (dataLists != null && position >= 1 && position <= dataLists.size()){
					item = dataLists.get(position - 1);
				}
				if (item != null && item.containsKey("fileId")) {
					// Records the click with the file id and the column's full node name before
					// any navigation.
					readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils
							.getString(item, "fileId"),
							currentColumn.getFullNodeName());
					// detailsStyle comes from the "detailsStyle" key of the row's JSON
					// extproperty; a blank or empty extproperty leaves it 0.
					String extproperty = MapUtils.getString(item,
							"extproperty");
					if (extproperty != null && !StringUtils.isBlank(extproperty)) {
						HashMap<String, String> ext = JsonUtils
								.toHashMap(extproperty);
						if (ext != null && ext.size() > 0) {
							detailsStyle = MapUtils.getInteger(ext,
									"detailsStyle");
						}
					}
					fileId = MapUtils.getString(item, "fileId");
					title = MapUtils.getString(item, "title");
					contentUrl = MapUtils.getString(item, "contentUrl");
					shareUrl = MapUtils.getString(item, "shareUrl");
					videoUrl = MapUtils.getString(item, "videoUrl");
					version = MapUtils.getString(item, "version");
					// Without a network connection, only a toast is shown.
					if (InfoHelper.checkNetWork(mContext)){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// detailsStyle 1 sends the row to NewsContentViewActivity with a
						// zero-based currentID; any other value opens ImageViewActivity with the
						// raw list position.
						if(detailsStyle==1){
							bundle.putString("imageUrl",
									MapUtils.getString(item, "imageUrl"));
							bundle.putString("columnId", "&columnId="
									+ thisColumnID);
							bundle.putBoolean("isSearchResult", false);
							bundle.putInt("totalCounter", dataLists.size());
							bundle.putInt("currentID", position - 1);
							bundle.putInt("theNewsID",
									MapUtils.getInteger(item, "fileId"));
							bundle.putInt("thisParentColumnId", theParentColumnId);
							bundle.putString("thisParentColumnName",
									theParentColumnName);
							bundle.putSerializable("column", currentColumn);//传递栏目信息
							intent.putExtras(bundle);
							intent.setClass(activity, NewsContentViewActivity.class);
							activity.startActivityForResult(intent,
									201);
						}else{
						bundle.putString("title", title);
						bundle.putString("shareUrl", shareUrl);
						bundle.putInt("position", position);
						bundle.putString("theContentUrl", contentUrl);
						bundle.putSerializable("column", currentColumn);
						bundle.putBoolean("isCollect", false);
						bundle.putBoolean("isMore", isHashMore);
						bundle.putString("fileId", fileId);
						bundle.putInt("theParentColumnId", theParentColumnId);
						bundle.putString("theParentColumnName", theParentColumnName);
						bundle.putString("columnId", "&columnId=" + thisColumnID);
						bundle.putString("articleType",
								MapUtils.getString(item, "articleType"));
						intent.putExtras(bundle);
						intent.setClass(mContext, ImageViewActivity.class);
						// With isColumnThree set, the viewer is started from the parent activity
						// with request code 203; otherwise it is started without a result.
						if (readApp.isColumnThree) {
							intent.setClass(activity.getParent(),
									ImageViewActivity.class);
							activity.getParent().startActivityForResult(intent,
									203);
						} else {
							Log.i(TAG, "shareUrl=" + shareUrl + ",itemFileId="
									+ fileId + ",theParentColumnId="
									+ theParentColumnId + ",theParentColumnName="
									+ theParentColumnName + ",thisColumnID="
									+ thisColumnID + ",position=" + position);
							intent.setClass(mContext, ImageViewActivity.class);
							activity.startActivity(intent);
						}
						}
					} else {
						Toast.makeText(mContext,
								mContext.getResources().getString(R.string.network_error),
								Toast.LENGTH_LONG).show();
					}

				}
				
				}

			}
		});
	}

	/**
	 * 初始化ListView
	 * 
	 * @param lv
	 */
	@SuppressLint("NewApi")
	private void initListView(final ListViewOfNews lv) {
		lv.setFocusable(true);
		lv.setClipToPadding(false);
		lv.setHeaderDividersEnabled(false);
		// With a column name present, hasDivider decides by style; a null name gets the divider
		// line.
		if(theParentColumnName != null) {
			Log.e(TAG, "theParentColumnName===" + theParentColumnName);
			if(hasDivider()) {
				lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
			}else {
				lv.setDivider(null);
			}
		}else {
			lv.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
		}
		lv.initColumnDateInfo(readerMsg, mContext);
		lv.setCacheColorHint(mContext.getResources().getColor(R.color.transparent));
		lv.setFadingEdgeLength(0);
		// Pull-down sends column version 0 instead of the stored columnVersion.
		lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, "listview下拉刷新");
				HashMap<String,Integer> currentColumnData = new HashMap<String,Integer>();
				Log.e(TAG, "listview下拉刷新,columnId===" + thisColumnID);
				currentColumnData.put("columnId", thisColumnID);
				currentColumnData.put("columnVersion", 0);
				NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(dataView);
				mListViewRefresh.execute(currentColumnData);
			}
		});
		/*
		 * 滑到底部加载更多
		 */
		lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			@Override
			public void onGetBottom() {
				getNextData(thisColumnID);
			}
		});
	}
	
	
	
	/**
	 * Column styles 202, 203 and 205 are drawn without dividers; every other style gets one.
	 */
	private boolean hasDivider() {
		if(202 == columnStyle 
				|| 205 == columnStyle
				|| 203 == columnStyle) {
			return false;
		}else {
			return true;
		}
	}
	
	
	
	

	private View makeView(int layoutID) {
		View v = View.inflate(activity, layoutID, null);
		return v;
	}

	/**
	 * 根据栏目获得更新版本号
	 * 
	 * @param column
	 */
	public synchronized void getVersionByColumn(final Column column) {
		if (column != null) {
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);
			if (columnInfo != null) {
				columnVersion = columnInfo.getColumnVersion();
			} else {
				columnVersion = 0;
			}
			columnHelper.close();
		}
	}
	/**
	 * 更新栏目版本号
	 * 
	 * @param column
	 * @param iVersion
	 */
	public synchronized void updateColumnVersion(final Column column,
			final int iVersion) {
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}
    /**
     * Read from the column in getColumnInfo and set again from its column by MyAsyncTask's
     * onPreExecute; it picks the adapter, divider and click handler.
     */
    private int columnStyle;
	/**
	 * 获取栏目信息
	 */
	private void getColumnInfo() {
		// Copies the arguments into fields; the "column" argument must be present or getColumnID
		// fails.
		Bundle bundle = this.getArguments();
		currentColumn = (Column) bundle.getSerializable("column");
		isShowTitleBar = bundle.getBoolean("isShowTitleBar", false);
		showBackBtn = bundle.getBoolean("showBackBtn", false);
		theParentColumnId = bundle.containsKey("theParentColumnID") ? bundle.getInt("theParentColumnID"): 0;
		thisColumnID = currentColumn.getColumnID();
		theParentColumnName = currentColumn.getColumnName();
		if(theParentColumnName != null)
			theParentColumnName = theParentColumnName.trim();
        columnStyle = currentColumn.getColumnStyle();
		// For style 201 the column value holds the real column id first, e.g. "1234;x" gives
		// thisColumnID 1234 and data type 501; if parsing fails, the column's own ID stays and the
		// data type stays 0.
		if(201==columnStyle) {
			try {
				String columnValue = currentColumn.getColumnValue();
				thisColumnID = Integer.valueOf(columnValue.split(";")[0]);
				columnDataType = 501;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(204==columnStyle) {
			columnDataType = 502;
		}
		needIndecator = bundle.getBoolean("needIndecator", false);
	}
	
	private boolean needIndecator; 

	/**
	 * Reads the first 20 stored articles (start 0) for columnId, saves the reported version and ad
	 * count, routes the list through DataAdapterFactory, sets paging anchors and installs a new
	 * adapter; used after local reads and pull-down refreshes.
	 */
	private void setListView(final ListViewOfNews listView,final int columnId) {
		int nDownLoadCnt = 20;
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
				mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(),
				theParentColumnId);
		if (map != null) {
			adCount = ReaderHelper.getColumnAdCount(map);
			updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}
		// A zero article count drops the footer, so bottom paging stops until a later load finds
		// articles.
		int moreCounter = ReaderHelper.getColumnArticalsCount(map);
		if (moreCounter == 0) {
			isHashMore = false;
		} else {
			isHashMore = true;
		}
		ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
		DataAdapterFactory.setDataList(activity, arr, columnId);
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
		// Example: 20 rows loaded gives thisRowNumber 20 and thisLastdocID from row 19's fileId;
		// an empty list hides the ListView.
		if (dataLists != null && readApp.currentCounter > 0) {
			thisRowNumber = readApp.currentCounter;
			HashMap<String, String> lastItem = dataLists.get(thisRowNumber - 1);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
			}
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
		}
		listView.setCacheColorHint(0);

		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		adapter = getColumnAdapter();
		// The footer is added only when not already present, and before setAdapter, since older
		// ListView versions reject footers added after the adapter.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
        updateAdapterView();
		if (isHashMore) {
			footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		} else {
			listView.removeFooterView(footerView);
		}
		

	}
	/**
	 * NewsAdapter also gets myMoveView and ImageAdapter gets the list; any adapter is then told
	 * its data changed.
	 */
	private void updateAdapterView(){
		if(adapter != null){
			if(adapter instanceof NewsAdapter){
				((NewsAdapter) adapter).setMyMoveView(myMoveView);
				((NewsAdapter)adapter).setData(dataLists);
			}else if(adapter instanceof ImageAdapter){
				((ImageAdapter)adapter).setData(dataLists);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Style 202 uses GJDWImageAdapter; every other style gets a NewsAdapter carrying the column's
	 * top count, style and column object.
	 */
	private BaseAdapter getColumnAdapter() {
		BaseAdapter result;
		if (columnStyle == 202) {
			result = new GJDWImageAdapter(activity, mContext,dataLists, dataView, theParentColumnId);
		} else {
			result = new NewsAdapter(activity, dataLists, theParentColumnId, theParentColumnName,currentColumn.getColumnTopNum(), thisColumnID, columnStyle, currentColumn);
		}
		return result;
	}

	/**
	 * 加载更多数据
	 * 
	 * @param columnId
	 */
	private void getNextData(final int columnId) {
		ReaderApplication.isManualFlush = true;
		if (isHashMore) {
			footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
			footerView.setProgressVisibility(View.VISIBLE);
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					// The message carries "messageColumnId" and "messageFinalColumnId"; keys not
					// put in the bundle read back as 0.
					int messageColumnIndex = message.getData().getInt("messageOldColumnIndex");
					int messageColumnId = message.getData().getInt("messageColumnId");
					Log.d(TAG, "接收处理消息线程:");
					Log.d(TAG, "messageColumnIndex:" + messageColumnIndex);
					Log.d(TAG, "messageColumnId:" + messageColumnId);
					Log.d(TAG, "columnId:" + columnId);
					dataView.loadingStop();
					footerView.setTextView(mContext.getString(R.string.newslist_more_text));
					footerView.setProgressVisibility(View.GONE);
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);
					HashMap<String, Object> moreMap = (HashMap<String, Object>) message.obj;
					// Remembers the row count before the new page is appended.
					oldIndex = dataLists.size();
					int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
					// A page with articles is appended and moves the anchors to its last fileId;
					// an empty page clears isHashMore and removes the footer below.
					if (moreCounter > 0) {
						isHashMore = true;
						ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
						if (moreList != null && dataLists != null) {
							dataLists.addAll(moreList);
							DataAdapterFactory.setDataList(activity, dataLists, messageColumnId);
							DataAdapterFactory.setCurrentCounter(activity,dataLists.size());
						}
						readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
						thisRowNumber = readApp.currentCounter;
						thisLastdocID = Integer.parseInt(moreList.get(moreCounter- 1).get("fileId"));
					} else {
						isHashMore = false;
					}
					Log.d(TAG, "我猜页面未切换");
					dataView.getFirstItemIndex();
					updateAdapterView();
					if (!isHashMore) {
						dataView.removeFooterView(footerView);
					} else {
						if (dataView.getFooterViewsCount() != 1) {
							dataView.addFooterView(footerView);
						}
					}

				}
			};
			new Thread() {
				public void run() {
					// Example for types 501 and default: 20 rows with 2 ads sends offset 18; type
					// 502 always asks from offset 0 for 20 items.
					if(501==columnDataType) {
						Log.e("KKKKKKKKKKKKKK", "非登陆22222222222222222222222222222");
						ReaderHelper.subColumnTextFilesDocGenerate(
								mContext, ReaderApplication.columnServer,
										columnId, columnVersion, thisLastdocID,
											thisRowNumber - adCount, 20, theParentColumnId);
					}else if(502==columnDataType) {
						ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, ReaderApplication.columnServer,
								columnId, theParentColumnName, columnVersion, theParentColumnId, readApp, 0, 20);
					} else {
						if (LoginActivity.isLogin) {
							ReaderHelper.columnTextFilesDocGenerate(mContext,
									ReaderApplication.columnServer, columnId,
									columnVersion, thisLastdocID, thisRowNumber
											- adCount, 20,
									theParentColumnId, LoginActivity.userName,
									LoginActivity.passWord,
									ReaderApplication.appID,
									ReaderApplication.CustomerId);
						} else {
							ReaderHelper.columnTextFilesDocGenerate(mContext,
									ReaderApplication.columnServer, columnId,
									columnVersion, thisLastdocID, thisRowNumber
											- adCount, 20,
									theParentColumnId);
						}
					}

					// Reads the stored page starting at thisLastdocID whether or not the generator
					// succeeded.
					HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
							mContext, columnId, thisLastdocID,
							20, FileUtils.getStorePlace(),
							theParentColumnId);
					Bundle data = new Bundle();
					data.putInt("messageColumnId", columnId);
					data.putInt("messageFinalColumnId", columnId);
					Log.d(TAG, "线程发送消息");
					Log.d(TAG, "columnId:" + columnId);
					Message message = handler.obtainMessage(0, map);
					message.setData(data);
					handler.sendMessage(message);
				}
			}.start();
		}
	}
	
	/**
	 * Created in onCreateView and given to MyAsyncTask; it redraws the list when the fetch
	 * completes.
	 */
	private Handler initDataHandler;

	/**
	 * firstLoading makes this start loading at most once per fragment instance.
	 */
	public void initData() {
		if (firstLoading) {
			new LoadLocalDataTask().execute();
			Log.i(TAG, currentColumn.getColumnName() + "Fragment initDatainitDatainitDatainitDatainitData" + this.toString());
			firstLoading = false;
		}

	}
	
	 public boolean isNeedLoad() {
			return needLoad;
		}

		public void setNeedLoad(boolean needLoad) {
			this.needLoad = needLoad;
		}
		
		private boolean needLoad;
	
	  @Override
	   public void onResume() {
	      Log.i(TAG, currentColumn.getColumnName() + "Fragment onResumeonResumeonResumeonResumeonResumeonResume" + this.toString());
	      super.onResume();
	   }
	  
	    /**
	     * Cleared by initData after its first run.
	     */
	    private boolean firstLoading = true;
	    /**
	     * Checks for stored articles off the main thread: a non-empty map returns 0, anything else
	     * -1.
	     */
	    class LoadLocalDataTask extends AsyncTask<Void, Integer, Integer> {
			ListViewOfNews listView;

			public LoadLocalDataTask() {
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Integer result) {
				// 0 shows the stored articles through setListView; -1 only hides the progress bar
				// and leaves the list as it is.
				switch (result) {
				case -1:
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);
					break;
					

				case 0:
					
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);
					setListView(dataView ,thisColumnID);
					break;
					
				case 1:
					
					AndroidReader.progressBarDisplay(false, readApp.thisAttName);
					
					setListView(dataView ,thisColumnID);
					break;
				}
				
				
				// Started in every case after local data is shown, so stored rows appear before
				// the network fetch replaces them.
				MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn, 0, initDataHandler);
				getListDataTask.execute(dataView);
			}

			@Override
			protected Integer doInBackground(Void... params) {
				
				HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, 0, 20, FileUtils.getStorePlace(), theParentColumnId);
				if (map != null && map.size() > 0) {
					return 0;
				} else {
					return -1;
				}
				
			}

		}
	
	
	
	


	@SuppressLint("StringFormatInvalid")
	class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {
		int columnId;
		Handler updateView = null;
		Column column;
		boolean isTrue;

		public MyAsyncTask(final Column column, final int index, Handler hander) {
			super();
			this.updateView = hander;
			this.column = column;
			isTrue = false;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			// Resets the paging anchors to 0 before fetching the first page, and logs a
			// "columnClick" event tagged parent-column, e.g. "12-345".
			columnId = thisColumnID;
			thisColumnName = column.getColumnName();
			columnStyle = column.getColumnStyle();
			thisLastdocID = 0;
			thisRowNumber = 0;
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			String tag = theParentColumnId + "-" + columnId;
			MobclickAgent.onEvent(mContext, "columnClick", tag);// 友盟统计
			dataView.onRefreshing();
		}

		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			params[0].setDateByColumnId(columnId);
			int nDownLoadCnt = 20;
			ReaderApplication.isManualFlush = true;
			// Offline, the generators are skipped and the read below shows what is already stored.
			if (InfoHelper.checkNetWork(mContext)) {
				if(501==columnDataType) {
					Log.e("KKKKKKKKKKKKKK", "最新栏目数据获取");
					ReaderHelper.subColumnTextFilesDocGenerate(
							mContext, ReaderApplication.columnServer,
									columnId, columnVersion, 0,
										0, nDownLoadCnt, theParentColumnId);
				}else if(502==columnDataType) {
					Log.e("KKKKKKKKKKKKKK", "推荐栏目数据获取");
					ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, ReaderApplication.columnServer,
							columnId, theParentColumnName, columnVersion, theParentColumnId, readApp, 0, nDownLoadCnt);
				} else {
					// The logged-in call sends ReaderApplication.columnVersion, while the other
					// calls send this fragment's columnVersion.
					if (LoginActivity.isLogin) {
						Log.e("KKKKKKKKKKKKKK", "登陆22222222222222222222222222222");
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								ReaderApplication.columnServer, columnId,
								ReaderApplication.columnVersion, 0, 0,
								nDownLoadCnt, theParentColumnId,
								LoginActivity.userName, LoginActivity.passWord,
								ReaderApplication.appID,
								ReaderApplication.CustomerId);
					} else {
						Log.e("KKKKKKKKKKKKKK", "非登陆22222222222222222222222222222");
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								ReaderApplication.columnServer, columnId,
								columnVersion, 0, 0, nDownLoadCnt,
								theParentColumnId);
					}
				}
				

			}

			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
			 Log.e("AAA", "AAA-columnId-0:" + currentColumn.getColumnTopNum());
			if (map != null) {
				updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
			} else {
				updateColumnVersion(currentColumn, 0);
			}
			Log.e("AAA", "AAA-columnId-1:" + currentColumn.getColumnTopNum());
			ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
			adCount = ReaderHelper.getColumnAdCount(map);
			// An empty first page clears isHashMore, so the footer is removed in onPostExecute.
			if (arr.size() == 0) {
				isHashMore = false;
			} else {
				isHashMore = true;
			}
			Log.e("AAA:", "AAA-----000:" + arr.toString());
			DataAdapterFactory.setDataList(activity, arr, columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, columnId);
			Log.e("AAA:", "AAA-----dataList:" + dataList.toString());
			DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());
			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
			if (dataList != null && readApp.currentCounter > 0) {
				thisRowNumber = readApp.currentCounter;
				HashMap<String, String> lastItem = dataList.get(thisRowNumber - 1);
				if (lastItem != null && lastItem.containsKey("fileId")) {
					thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
				}
			}
			params[0].setCacheColorHint(0);
			return params[0];
		}

		@Override
		protected void onPostExecute(ListViewOfNews result) {
			result.onRefreshComplete();
			if (result.getFooterViewsCount() != 1) {
				result.addFooterView(footerView);
			}
			Log.i(TAG, "MyAsyncTask===onPostExecute===columnId===" + columnId);
			dataLists = DataAdapterFactory.getDataList(activity, columnId);
			adapter = getColumnAdapter();
			if (adapter != null) {
				result.setAdapter(adapter);
			}
			updateAdapterView();
			if (isHashMore) {
				footerView.setTextView(mContext.getString(R.string.newslist_more_text));
			} else {
				result.removeFooterView(footerView);
			}
			// Reloads columnVersion from the database after updateColumnVersion saved the new
			// value in doInBackground.
			getVersionByColumn(currentColumn);
			updateView.sendEmptyMessage(1);
		}

	}

	/**
	 * Pull-down refresh: refetches the first page with the given version, reloads the column list,
	 * and rebuilds the list if the generator returned 0 or 1.
	 */
	class NewsListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		int columnId;
		ListViewOfNews listView;

		public NewsListViewPagerRefresh() {
		}

		public NewsListViewPagerRefresh(ListViewOfNews lv) {
			listView = lv;
		}

		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(
				HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			if (InfoHelper.checkNetWork(mContext) && params.length > 0) {
				int iColumnId = params[0].get("columnId");
				// columnId is set only when online; offline the flag stays -1, so onPostExecute
				// never calls setListView with the unset id.
				columnId = iColumnId;
				int iColumnVersion = params[0].get("columnVersion");
				Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion===" + iColumnVersion);
				Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId + ",thisColumnIndex==" + columnId);
				int nDownLoadCnt = 20;
				ReaderApplication.isManualFlush = true;
				if(501==columnDataType) {
					Log.e("KKKKKKKKKKKKKK", "非登陆22222222222222222222222222222");
					iDownFlag = ReaderHelper.subColumnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, iColumnId,iColumnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
				}else if(502==columnDataType) {
					// The 502 branch sends the field columnId and columnVersion instead of the
					// version passed in params.
					iDownFlag = ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, ReaderApplication.columnServer,
							columnId, theParentColumnName, columnVersion, theParentColumnId, readApp, 0, nDownLoadCnt);
				} else {
					if (LoginActivity.isLogin) {
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer,
											iColumnId, iColumnVersion, 0, 0, nDownLoadCnt, theParentColumnId,
												LoginActivity.userName, LoginActivity.passWord,
													ReaderApplication.appID, ReaderApplication.CustomerId);
					} else {
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer,
								iColumnId, iColumnVersion, 0, 0,nDownLoadCnt,
								theParentColumnId);
					}
				}
			}
			
			// The column list is reloaded even offline, reading whatever the database holds for
			// this site and parent.
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext,ReaderApplication.siteid,theParentColumnId);
			new UpdateColumnsByVersion(oldVersion).update();
			columns = ReaderHelper.getColumnsByAttId(mContext,
					siteID, theParentColumnId);
			for(Column cloumn :columns) {
				 Log.e("AAA", "AAA-column-info-1:" + cloumn.getColumnName()+" , "+cloumn.getColumnTopNum());
				// Keeps currentColumn in step with the reloaded list so later reads use its fresh
				// values such as the top count.
				if(cloumn.getColumnID() == thisColumnID) {
					currentColumn = cloumn;
					break;
				}
			}
			
			try { // 人为延长加载过程
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		@SuppressLint("StringFormatInvalid")
		@Override
		protected void onPostExecute(Integer result) {
			listView.onRefreshComplete();
			// -1 only hides the progress bar; 0 and 1 rebuild the list from storage.
			switch (result) {
			case -1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			
				break;
				
				

			case 0:
				
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);
				break;
				

			case 1:
				
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				
				setListView(listView, columnId);
				break;
			}
		}
	}
	
	
	
	

	/**
	 * Size of dataLists just before the latest page was appended.
	 */
	private int oldIndex;

	private long newVersion = -1;

	private long oldVersion = 0;

	/**
	 * Stays true until testNet finds rows, after which the no-network toast is no longer shown.
	 */
	private boolean showNet = true;
	/**
	 * When online, asks ReaderHelper to regenerate the column documents for this site and parent
	 * from the given version and reloads columns when it returns 0.
	 */
	class UpdateColumnsByVersion {
		private long version = 0;

		public UpdateColumnsByVersion(final long oldVersion) {
			this.version = oldVersion;
		}

		public void update() {

			if (InfoHelper.checkNetWork(mContext)) {
				int newFlag = ReaderHelper.columnsDocGenerate(mContext,ReaderApplication.columnServer,siteID,theParentColumnId,version);
				Log.e("AAA", "AAA-column-newFlag:" + newFlag);
				if(newFlag == 0) {
					columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
				}
			}

		}
	}
	
	
	/**
	 * Shows a no-network toast when no rows are loaded and the device is offline; once rows exist,
	 * showNet turns false and later calls show nothing.
	 */
	public void testNet(){
		if(showNet)
		{
			if(dataLists!= null && dataLists .size()> 0)
				showNet = false;
		}
		if(showNet){
			if(!InfoHelper.checkNetWork(mContext)){
				 Toast.makeText(mContext, "网络不给力，请刷新重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
