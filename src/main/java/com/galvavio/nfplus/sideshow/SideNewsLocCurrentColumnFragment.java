/*
 * Shows the news list of the column for the user's saved city under a parent column, reading it
 * from a local store first and then from the column server. On creation the fragment reads its
 * column and parent ID from its arguments. MyColumnVersionTask then loads the parent's sub-column
 * list, may ask whether to switch to the located city, and calls getNewsData, which picks the city
 * column and runs MyAsyncTask to download and bind the first 20 articles. Pull-to-refresh, and
 * onResume after a city change, run NewsListViewPagerRefresh; reaching the bottom runs
 * getNextData, which fetches the page after the last loaded fileId. Loaded rows are read back from
 * the store through ReaderHelper and kept in DataAdapterFactory under the column ID, while the
 * static columns, currentColumn and theParentColumnId, and the fields oldVersion and newVersion,
 * are shared by the tasks.
 */
package com.galvavio.nfplus.sideshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.galvavio.nfplus.adapter.NewsAdapter;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.MapUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.digital.JsonUtils;
import com.galvavio.nfplus.firstissue.HomeMainView;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;
import com.galvavio.nfplus.firstissue.HomeSideShowView;
import com.galvavio.nfplus.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvavio.nfplus.provider.ColumnHelper;
import com.galvavio.nfplus.view.FooterView;
import com.galvavio.nfplus.view.ListViewOfNews;
import com.galvavio.nfplus.view.TabBarView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment holding one list view whose adapter, footer and paging cursor are rebuilt by the
 * loading tasks below; many of its fields are written both on the main thread and in AsyncTask
 * background steps.
 */
@SuppressWarnings({ "deprecation", "unused" })
public class SideNewsLocCurrentColumnFragment extends Fragment  {

    private String TAG = "SideNewsCurrentColumnFragment";
    private static final String COLYMNS_NEWS_PAGE = "ColumnsNewsPage";
    protected Context mContext;
    protected Activity activity;
    protected Fragment fragment;
    protected String activityType = "";
    
    // Sub-columns of theParentColumnId, whose names getSelectedLocColumn matches against the saved
    // city name; static, so every instance and task reads and replaces the same list.
    public static ArrayList<Column> columns = new ArrayList<Column>();
	// Static and required from the arguments; getNewsData replaces it with the city column, and a
	// refresh replaces it with the freshly read object of the same ID.
	public static Column currentColumn= null;		//当前栏目
	private int siteID = 0;							//站点ID
	// Starts as the column's own ID; for style 201 it becomes the first part of the column value.
	private int thisColumnID = 0;					//当前栏目ID
    public boolean isNewsView;
    
	String thisColumnName = "";						//当前栏目名称
	// Set in onPostExecute of MyAsyncTask and NewsListViewPagerRefresh from the server or local
	// table, depending on the version check, and handed to each new adapter.
	public ArrayList<Column> channelColumns;		//当前栏目的 子栏目数组
	// Static and read from the theParentColumnID argument, defaulting to 0; it keys the
	// column-list lookups and is sent with every article download.
	public static int theParentColumnId = 0;		//当前栏目的父栏目ID
	// Set from the current column's own name, trimmed, in getColumnInfo, and passed on to the
	// adapter, the downloads of the 502 path and the detail screens.
	private String theParentColumnName = "";		//当前栏目的父栏目名称
	private int theNewestColumnParentId;
    
	// Style code of the current column: 202 turns on the image click handler, 202, 203 and 205
	// hide the list divider when the column name is set, and 201 and 204 choose columnDataType.
	private int columnStyle;
	private HorizontalScrollView mHorizontalScrollView;
	
	// Received as a Parcelable argument; its state decides whether a tap in style 202 opens an
	// item or only moves back to the main view.
	private HomeSideShowView myMoveView;//mainView移动的控件
	
    private ListViewOfNews dataView = null;
    private FooterView footerView = null;
    private View progressBG; 
    
    public NewsAdapter adapter = null;
    
    protected ReaderApplication readApp = null;
    private SharedPreferences readerMsg;
    private ColumnHelper columnHelper = null;
    // Stored version of the current column, loaded by getVersionByColumn and sent with the
    // download calls; it stays 0 until the first MyAsyncTask finishes.
    long columnVersion = 0;
    
    private Animation outAnimation;
    private Animation inAnimation;
    private int scrollIndex = 0;
    private boolean isOnCreate = false;
    
    // Rows in display order; list position p maps to index p - 1 because of the header. Replaced
    // with the DataAdapterFactory list on each full load and appended to by getNextData.
    private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String,String>>();
    // True when the last load returned at least one article; it keeps the footer in place and lets
    // getNextData ask for another page.
    boolean isHashMore;
    // Paging cursor: the fileId of the last loaded row and the number of rows loaded, both sent
    // with the next-page request; MyAsyncTask.onPreExecute resets both to 0.
    int thisLastdocID;
    int thisRowNumber;
    
    // Written in the background step of the tasks: oldVersion is the locally stored column-list
    // version read before the download and newVersion the server's read after it. Unequal values
    // make the post-execute steps read columns from the server table instead of the local one.
    private long oldVersion = 0;  			//轮询版本号
    private long newVersion = -1;  			//轮询版本号
    
    // 501 for style 201, 502 for style 204, otherwise 0; it selects which ReaderHelper download
    // method each load calls.
    private int columnDataType;				//栏目类型
    
    private boolean isShowCreateButtonColumn;
    
    // Static flag set outside this fragment; onResume clears it and reloads the list once.
    public static boolean isColumnChange = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        

        Log.d(TAG, "onCreate");
        
        mContext = getActivity();
        activity = getActivity();
        fragment = this;
        // The application object carries the shared state read throughout: saved city, location
        // util, counters, event submitter and login-independent IDs.
        readApp = (ReaderApplication)activity.getApplication();
		readApp.addActivity(activity);

		// The private readerMsg preferences receive the city chosen in the switch dialog and are
		// passed to the list view's initColumnDateInfo.
		readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		readApp.isAdContiune = true;
  
        Log.i(TAG, "NewsListActivity===onCreate");
        isOnCreate = true;
		siteID  = ReaderApplication.siteid;
        
		// Arguments are required: the bundle must carry myMoveView and column, or this step and
		// getColumnInfo fail.
		myMoveView = getArguments().getParcelable("myMoveView");
		if(activity instanceof BaseSlidingFragmentActivity){
			((BaseSlidingFragmentActivity)activity).getSlidingMenu().setTouchModeAbove(0);
		}
		
		// Must run before onCreateView, because initView and initListView read columnStyle and
		// theParentColumnName set here.
		getColumnInfo();												//获取栏目信息
		
		TabBarView.isFirst = true;
		HomeSideShowView.startPosition = 0;
		HomeSideShowActivity.isDestory = false;
		HomeSideShowActivity.isMainView = false;
		
		SideNewsFragment.isNewsView = true;

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		activity = getActivity();
		
        View view = inflater.inflate(R.layout.main_news_currentcolumn, container, false);
        
        initView(view);
        // Starts the column-list task. Its onPostExecute runs on the main thread only after
        // onCreateView returns, so the handler assigned below is set before getNewsData hands it
        // to MyAsyncTask.
        getColumn();
        
		// Receives the message MyAsyncTask sends after binding the adapter, and forces the list to
		// redraw.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				dataView.invalidate();//调用invalidate方法，请求重新draw，即调用onDraw
			}
		};
		
		return view;
    }
    
    // Only starts MyColumnVersionTask, whose onPostExecute leads to getNewsData.
    private void getColumn() {
    	MyColumnVersionTask verTask = new MyColumnVersionTask();
    	verTask.execute();
		
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// The static flag is cleared before refreshing, so one city change triggers exactly one
    	// reload. The news tab's city page, hidden behind the city tab, leaves it to the city tab.
    	if(isColumnChange && (getParentFragment() == null || !getParentFragment().isHidden())){
    	    isColumnChange = false;
    	    
    		setProgressBar(true);
    		
    	    // The title shows the current column's name before the refresh, which then swaps
    	    // currentColumn for the freshly read object with the same ID.
    	    HomeMainView.changeHomeTitleTest(currentColumn.getColumnName());
    	    
    	    HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
			Log.i(TAG, "listview下拉刷新,columnId===" + currentColumn.getColumnID());
			currentColumnData.put("columnId", currentColumn.getColumnID());
			// Version 0 is sent as the column version for the download, the same as the
			// pull-to-refresh path.
			currentColumnData.put("columnVersion", 0);
			
			Toast.makeText(mContext, "城市已经切换为" + readApp.savedLocName, Toast.LENGTH_SHORT).show();
			
			NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(dataView); // 刷新的异步类
			mListViewRefresh.execute(currentColumnData);
			
    	}
    }
    
    protected void getCurrentColumnInfo(){
		
    }
    
    // The footer is built once here; setListView, MyAsyncTask and getNextData add or remove this
    // same instance depending on isHashMore.
    protected void initView(View view) {
    	
        progressBG = view.findViewById(R.id.progressBG);
        dataView = (ListViewOfNews) view.findViewById(R.id.main_newslist);

        footerView = new FooterView(mContext);
        footerView.setTextView(mContext.getString(R.string.newslist_more_text));
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
        
    	// Opened and closed around each version read or write rather than held open.
    	columnHelper = new ColumnHelper(mContext);
        
        view.findViewById(R.id.titleBarBg).setVisibility(View.VISIBLE);
        
        initListView(dataView);
        
		// Only style 202 gets an item click listener here; for other styles list taps have no
		// listener set in this view setup.
		if(202 == columnStyle){
			setImageClick();
		}
    }
    
    // Showing only toggles the overlay; hiding also ends the list's pull-to-refresh state, which
    // is why setListView calls it with false once rows exist.
    public void setProgressBar(boolean b) {
        if (b) {
            progressBG.setVisibility(View.VISIBLE);
        } else {
            progressBG.setVisibility(View.GONE);
            dataView.onRefreshComplete();
        }
    }
    
	/**
	 * 功能: 点击新闻列表item事件,跳转到新闻详情
	 */
	private void setNewsClick() {
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.i(TAG, "此新闻稿件中没有视频信息");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				Log.i(TAG, "点击查看新闻详情页");

				// Position is shifted by one for the header, so position 1 reads dataLists index
				// 0.
				HashMap<String, String> dataMap = dataLists.get(position - 1);
				bundle.putString("imageUrl",
						MapUtils.getString(dataMap, "imageUrl"));
				// The column ID is passed as a ready-made query part, for example &columnId=42.
				bundle.putString("columnId", "&columnId="+currentColumn.getColumnID());
				
				boolean isSearchResult = false;
				
				bundle.putBoolean("isSearchResult", isSearchResult);			 //是否搜索
				bundle.putInt("totalCounter", dataLists.size());			//列表记录总数
				bundle.putInt("currentID",position - 1);	//当前
				bundle.putInt("theNewsID",MapUtils.getInteger(dataMap,"fileId"));	//当前稿件ID
				
				bundle.putInt("thisParentColumnId", currentColumn.getColumnID());   //存入当前父类别值
				bundle.putString("thisParentColumnName", theParentColumnName);   //存入当前父类别值
				
				intent.putExtras(bundle);
				
				intent.setClass(activity, NewsContentViewActivity.class);
				// Request code 201 is the same one setImageClick uses for the news detail screen.
				activity.startActivityForResult(intent,201);
			}

		});

	}
	
	private void setImageClick()
	{
		// Replaces any earlier item listener, since the list holds one OnItemClickListener at a
		// time.
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				
		        int now_state = myMoveView.getNowState();
		        // While the side view reports state 1 or 2, a tap only moves it back to the main
		        // view and opens nothing.
		        if (now_state == 1 || now_state == 2) {
		        	myMoveView.moveToMain(true);
		        } else {
					// Starts as an empty map, so a tap on the header or the footer, outside 1 to
					// size, fails the fileId check below and does nothing.
					HashMap<String, String> item = new HashMap<String, String>();
					Log.i(TAG, "OnItemClick单击了图片");
					
					// position 0 is the list header
					if(dataLists!=null && position >= 1 && position<= dataLists.size()){
						item = dataLists.get(position - 1);
					}
					if (item != null && item.containsKey("fileId")) {
						
						// The click is reported with the article's fileId and the column's full
						// node name before any network check.
						readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(item, "fileId"), currentColumn.getFullNodeName());
						
						String extproperty = MapUtils.getString(item, "extproperty");
						// detailsStyle stays 0 unless extproperty is a non-blank JSON object with
						// a detailsStyle entry; for example {detailsStyle: 1} opens
						// NewsContentViewActivity, and any other value opens ImageViewActivity.
						int detailsStyle = 0;
						if (extproperty != null) {
							if(!StringUtils.isBlank(extproperty)){
								HashMap<String, String> ext = JsonUtils.toHashMap(extproperty);
								if(ext != null && ext.size() > 0){
									detailsStyle = MapUtils.getInteger(ext, "detailsStyle");
								}							
							}
						}
					    final String itemFileId = MapUtils.getString(item, "fileId");	//查看评论的标识
						final String itemTitle = MapUtils.getString(item, "title");
						final String contentUrl = MapUtils.getString(item, "contentUrl");
						final String shareUrl = MapUtils.getString(item, "shareUrl");
						
						// Without a network no screen opens; only the network error toast is
						// shown.
						if (InfoHelper.checkNetWork(mContext)) {

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							
							if(detailsStyle == 1) { //为新闻稿件格式
								bundle.putString("imageUrl",
										MapUtils.getString(item, "imageUrl"));
								bundle.putString("columnId", "&columnId="+ currentColumn.getColumnID());
								
								boolean isSearchResult = false;
								
								bundle.putBoolean("isSearchResult", isSearchResult);			 //是否搜索
								bundle.putInt("totalCounter", dataLists.size());			//列表记录总数
								bundle.putInt("currentID",position - 1);	//当前
								bundle.putInt("theNewsID",MapUtils.getInteger(item,"fileId"));	//当前稿件ID
								
								// Unlike setNewsClick, this branch sends theParentColumnId as the
								// parent ID and the whole column object.
								bundle.putInt("thisParentColumnId", theParentColumnId);   //存入当前父类别值
								bundle.putString("thisParentColumnName", theParentColumnName);   //存入当前父类别值
								bundle.putSerializable("column", currentColumn);
								
								intent.putExtras(bundle);
								
								intent.setClass(activity, NewsContentViewActivity.class);
								activity.startActivityForResult(intent,201);
							} else {
								bundle.putString("title", itemTitle);
								bundle.putString("shareUrl", shareUrl);
								bundle.putInt("position", position);
								bundle.putString("theContentUrl", contentUrl);
								bundle.putSerializable("column", currentColumn);
		
								bundle.putBoolean("isCollect", false);
								// Passes the current isHashMore value to the viewer.
								bundle.putBoolean("isMore", isHashMore);
								bundle.putString("fileId", itemFileId);
								
								bundle.putInt("theParentColumnId", theParentColumnId);
								bundle.putString("theParentColumnName", theParentColumnName);
								bundle.putString("columnId", "&columnId=" + currentColumn.getColumnID());
								
								bundle.putString("articleType", MapUtils.getString(item, "articleType"));
		
								intent.putExtras(bundle);
		
								// This target is set again in both branches below.
								intent.setClass(mContext,ImageViewActivity.class);
		
								// With isColumnThree the viewer is started from the parent
								// activity with request code 203, so the result goes there;
								// otherwise it starts without a result request.
								if (readApp.isColumnThree) {
								    intent.setClass(activity.getParent(), ImageViewActivity.class);
									activity.getParent().startActivityForResult(intent,
											203);
								} else {
									Log.i(TAG, 
											"shareUrl="+shareUrl+
											",itemFileId="+itemFileId+
											",theParentColumnId="+theParentColumnId+
											",theParentColumnName="+theParentColumnName+
											",thisColumnID="+thisColumnID+
											",position="+position);
									intent.setClass(mContext, ImageViewActivity.class);
									activity.startActivity(intent);
								}
							}
		
						} else {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.network_error),
									Toast.LENGTH_LONG).show();
						}
					}
			    }
			}
		});
	}
    

    /**
     * listview初始化
     * @Title: initListView
     * @return void
     */
    @SuppressWarnings("deprecation")
	private void initListView(ListViewOfNews lv) {
    	
        lv.setFocusable(true);
        lv.setClipToPadding(false); 
        lv.setHeaderDividersEnabled(false);
        
        // theParentColumnName is trimmed in getColumnInfo before this runs; a null name falls back
        // to showing the divider.
        if(theParentColumnName != null){
			Log.i(TAG, "theParentColumnName==="+theParentColumnName);
			if(hasDivider()){
				lv.setDivider( mContext.getResources().getDrawable(R.drawable.list_divider_line));
	        	}
	        	else{
	        		lv.setDivider(null);
	        	}
		}
		else
			lv.setDivider( mContext.getResources().getDrawable(R.drawable.list_divider_line));
		
		
        lv.initColumnDateInfo(readerMsg, mContext);
        lv.setCacheColorHint(mContext.getResources().getColor(R.color.transparent));
        lv.setFadingEdgeLength(0);

        // Each pull reloads currentColumn as it is at the time of the pull, with version 0,
        // through NewsListViewPagerRefresh.
        lv.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
            public void onRefresh() {
            	
                Log.i(TAG, "listview下拉刷新");

				HashMap<String, Integer> currentColumnData = new HashMap<String, Integer>();
				Log.i(TAG, "listview下拉刷新,columnId===" + currentColumn.getColumnID());
				currentColumnData.put("columnId", currentColumn.getColumnID());
				currentColumnData.put("columnVersion", 0);
				
				NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(dataView); // 刷新的异步类
				mListViewRefresh.execute(currentColumnData);
				
            }
        });
        
        // Reaching the bottom asks for the page after the last loaded row; getNextData does
        // nothing while isHashMore is false.
        lv.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			@Override
			public void onGetBottom() {
				getNextData(currentColumn.getColumnID());
			}
        });
    }
    
	/**
	 * 栏目样式为202、203、205时不显示Divider
	 * @return
	 */
	private boolean hasDivider(){
		return (202 != columnStyle && 205 != columnStyle && 203 != columnStyle);
	}
	
    /**
	 * 功能: 根据layout的ID获取View
	 * 
	 * @param layoutID
	 * @return View
	 */
	private View makeView(int layoutID) {
		return View.inflate(activity, layoutID, null);
	}


    // Synchronized with updateColumnVersion on this fragment, because MyAsyncTask writes versions
    // from a background thread while setListView writes them on the main thread, and both open and
    // close the same ColumnHelper. A column with no stored row yields 0; a null column leaves
    // columnVersion unchanged.
    synchronized public void getVersionByColumn(Column column) {
		if(column != null) {	
			columnHelper.open();
			Column columnInfo = columnHelper.select(column);
			if(columnInfo != null) {
				columnVersion = columnInfo.getColumnVersion();
			} else {
				columnVersion = 0;
			}
			columnHelper.close();
		}
	}
    
	/**
	 * 调用ColumnHelper的updateOrCreate更新栏目版本号
	 * @param column
	 * @param iVersion
	 */
	synchronized public void updateColumnVersion(Column column,int iVersion) {
		// Callers pass 0 when no article map could be read from the store.
		if(column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}
	}
	
    
    private void getColumnInfo() {
    	Bundle bundle = getArguments();
		currentColumn = (Column) bundle.getSerializable("column");
		
		theParentColumnId = bundle.containsKey("theParentColumnID")? bundle.getInt("theParentColumnID"):0; 	 //存入当前父类别值

		// The column argument must be present, since its ID, name and style are read right away.
		thisColumnID = currentColumn.getColumnID();
		theParentColumnName = currentColumn.getColumnName();
		if(theParentColumnName != null){
        	theParentColumnName = theParentColumnName.trim();
        }
        columnStyle = currentColumn.getColumnStyle();
        
        // For example a column value of 305;x makes thisColumnID 305 and selects the 501 download
        // path. If the value is null or its first part is not a number, the exception is logged
        // and columnDataType stays 0.
        if(201 == columnStyle) {
        	try{
        		// columnValue 以 ";" 分隔，第一段为栏目ID
        		String columnValue = currentColumn.getColumnValue();
        		thisColumnID = Integer.valueOf(columnValue.split(";")[0]);
        		columnDataType = 501; 
        	}catch (Exception e) {
				e.printStackTrace();
			}
        	
        	
        } else if(204 == columnStyle) {
        	// Style 204 uses recommendColumnTextFilesDocGenerate; every other style leaves
        	// columnDataType at 0 and uses columnTextFilesDocGenerate.
        	columnDataType = 502;
        }
	}
    
    
    // Rebuilds the list from the local store only, with no network call: the first 20 articles of
    // columnId are read back, the stored version is updated, and the rows are bound to a new
    // adapter.
    private void setListView(ListViewOfNews listView, int columnId)
	{
    	
    	int nDownLoadCnt = 20;
    	HashMap<String, Object> map =  ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt,FileUtils.getStorePlace(),theParentColumnId);
        
		if(map != null) {
			updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));
		} else {
			updateColumnVersion(currentColumn, 0);
		}
		
        int moreCounter = ReaderHelper.getColumnArticalsCount(map);						//获取新闻条数
        // Any returned article means another page may exist; an empty read removes the footer
        // further down.
        if(moreCounter == 0){
        	isHashMore = false;
        }else{
        	isHashMore = true;		
        }
        
        ArrayList<HashMap<String, String>> arr =  ReaderHelper.getColumnArticalsList(map);
        // The rows are stored in DataAdapterFactory under columnId and read back, so dataLists
        // refers to the list the factory holds for this column, which getNextData later appends
        // to.
        DataAdapterFactory.setDataList(activity, arr, columnId);
        dataLists = DataAdapterFactory.getDataList(activity, columnId);
        DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());
       
        readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
        // Example: 20 rows whose last fileId is 8812 give thisRowNumber 20 and thisLastdocID 8812,
        // the cursor for the next page. With no rows the overlay stays visible.
        if (dataLists != null && readApp.currentCounter > 0) {
        	thisRowNumber = readApp.currentCounter;
    		HashMap<String, String> lastItem = dataLists.get(thisRowNumber - 1);
    		if (lastItem != null
    				&& lastItem.containsKey("fileId")) {
    			thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
    		}
    		setProgressBar(false);
    	} else {
    		setProgressBar(true);
    	}

        listView.setCacheColorHint(0);
        dataLists = DataAdapterFactory.getDataList(activity, columnId);
        adapter = getColumnAdapter();

        // Adding only when the list does not already hold exactly one footer keeps repeated loads
        // from adding it again.
        if (listView.getFooterViewsCount() != 1) {
            listView.addFooterView(footerView);
        }
        
        
        if (adapter != null) {
        	// channelColumns is whatever the last task set; on the cached first display it has not
        	// been set yet.
        	adapter.setChannelColumns(channelColumns);
            listView.setAdapter(adapter);
        }
        updateAdapterView();

        if(isHashMore){
        	footerView.setTextView(mContext.getString(R.string.newslist_more_text));
        }else{
        	listView.removeFooterView(footerView);
        }
	}
    
    
    private Handler handler;
    private int oldIndex; 
    // Points the adapter at the current dataLists and redraws; it does nothing before an adapter
    // exists.
    private void updateAdapterView() {
        if (adapter != null) {
            adapter.setData(dataLists);
            adapter.notifyDataSetChanged();
        }
    }
    
    
    // A new adapter is made on each full load from the current currentColumn's top number, ID and
    // style.
    private NewsAdapter getColumnAdapter() {
        NewsAdapter result = new NewsAdapter(activity, dataLists, theParentColumnId, theParentColumnName, currentColumn.getColumnTopNum(), currentColumn.getColumnID(), columnStyle,currentColumn);
        return result;
    }
    
    // Loads the next 20 rows after the paging cursor: a worker thread downloads them and reads
    // them from the store, and a handler appends them and updates the footer.
    private void getNextData(final int columnId) {
    	
        ReaderApplication.isManualFlush = true;				    // 手动刷新数据
        
        if(isHashMore){
        	footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));	// 设置正在下载状态
        	footerView.setProgressVisibility(View.VISIBLE);										// 显示进度条
        	
			// This local handler shadows the field; it is bound to the looper of the thread that
			// calls getNextData, so handleMessage runs there.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {

					int messageColumnIndex = message.getData().getInt("messageOldColumnIndex");
					int messageColumnId = message.getData().getInt("messageColumnId");
					Log.d(TAG, "接收处理消息线程:");
					Log.d(TAG, "messageColumnIndex:"+messageColumnIndex);
					Log.d(TAG, "messageColumnId:"+messageColumnId);
					Log.d(TAG, "columnId:"+columnId);
					
					dataView.loadingStop();
					footerView.setTextView(mContext.getString(R.string.newslist_more_text));
					footerView.setProgressVisibility(View.GONE);
					
					HashMap<String, Object> moreMap = (HashMap<String, Object>)message.obj;
					oldIndex = dataLists.size();
					int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
					
				    // Example: with 20 rows loaded and a page of 20 returned, dataLists grows to
				    // 40, thisRowNumber becomes 40, and thisLastdocID becomes the fileId of the
				    // 20th new row.
				    if (moreCounter > 0) {		       
				    	isHashMore = true;
				    	ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
	                    
	                    if (moreList != null && dataLists != null) {
	                    	dataLists.addAll(moreList);
	                    	
	                    	// The grown list is stored back under the column ID carried in the
	                    	// message.
	                    	DataAdapterFactory.setDataList(activity,dataLists, messageColumnId);
	                    	DataAdapterFactory.setCurrentCounter(activity, dataLists.size());
	                    }                   
	                    readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
				    	thisRowNumber = readApp.currentCounter;
	               	    thisLastdocID = Integer.parseInt(moreList.get(moreCounter-1).get("fileId"));
	               	    
				    }else{
				    	
				    	// An empty page ends paging: the footer is removed below and later bottom
				    	// events do nothing.
				    	isHashMore = false;	
				    }
				    
				    Log.d(TAG, "我猜页面未切换");
                    dataView.getFirstItemIndex();
                    updateAdapterView();

                    if(!isHashMore){
                    	dataView.removeFooterView(footerView);	
                    }else{
                    	if (dataView.getFooterViewsCount() != 1) {
                    		dataView.addFooterView(footerView);
                    	}
                    }
                    
				}
			};
			
			
			new Thread() {
				public void run() {

					// columnDataType picks the same download method as the first load, with the
					// cursor for the 501 and default paths; the 502 path sends offset 0 and count
					// 20.
					if(501 == columnDataType){
						Log.e("KKKKKKKKKKKKKK", "非登录222222222222222222222222222222");
						ReaderHelper.subColumnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
								columnId, columnVersion, thisLastdocID, thisRowNumber, 20, theParentColumnId);
						
					 }else if(502 == columnDataType){
						 
						 ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
								 columnId, theParentColumnName, columnVersion, theParentColumnId, readApp, 0, 20);
						 
					 }else{
						// Logged-in users also send their credentials and the app and customer
						// IDs.
						if (LoginActivity.isLogin) {
							ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, columnId, columnVersion, 
								thisLastdocID, thisRowNumber, 20, theParentColumnId, LoginActivity.userName,
								  LoginActivity.passWord,ReaderApplication.appID, ReaderApplication.CustomerId);
						}else{
							ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, columnId, columnVersion, 
								thisLastdocID, thisRowNumber, 20, theParentColumnId);
						}
	                 }

					// Reads up to 20 rows after thisLastdocID from the store; the map goes to the
					// handler as message.obj.
					HashMap<String, Object> map =  ReaderHelper.getColumnAtricalsMap(mContext,columnId,thisLastdocID,20,FileUtils.getStorePlace(),theParentColumnId);
					
					Bundle data = new Bundle();
					data.putInt("messageColumnId", columnId);
					data.putInt("messageFinalColumnId", columnId);
					
					Log.d(TAG, "线程发送消息");
					Log.d(TAG, "columnId:"+columnId);
					
					Message message = handler.obtainMessage(0, map);
					message.setData(data);
					handler.sendMessage(message);
				}
			}.start();
        }
    }
    
    // Chooses the city column, shows any cached rows at once with the list in refreshing state,
    // then runs MyAsyncTask to download and rebind.
    private void getNewsData() {
		
		// With no column list, the column from the arguments is kept.
		if(columns != null && columns.size() != 0){
			currentColumn = getSelectedLocColumn();
		}
		HashMap<String, Object> map =  ReaderHelper.getColumnAtricalsMap(mContext,currentColumn.columnID,0,20,FileUtils.getStorePlace(),theParentColumnId);
		
		//先获取缓存显示
		if(map != null && map.size() > 0){
			setListView(dataView, currentColumn.columnID);
			dataView.onRefreshing();
		}
		
		// The field handler passed here receives MyAsyncTask's final message and redraws the list.
		MyAsyncTask getListDataTask = new MyAsyncTask(currentColumn,0, handler);//异步任务获取数据
		getListDataTask.execute(dataView);
	}

    // First full load of currentColumn: resets the paging cursor, downloads the column's
    // sub-column list and first 20 articles in the background, then rebinds the list and
    // sub-columns on the main thread.
    class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {
    	
    	int columnId;
        Column column;
        boolean isTrue;
        Handler updateView = null;
        public MyAsyncTask(Column column,int index, Handler hander) {
            this.updateView = hander;
            this.column = column;
            isTrue = false;
        }
        
        protected void onPreExecute() {
        	Log.i(TAG, "MyAsyncTask===onPreExecute");
        	// columnId is read from currentColumn when the task starts and used for every later
        	// step.
        	columnId = currentColumn.getColumnID();
        	thisColumnName = currentColumn.getColumnName();
        	columnStyle = currentColumn.getColumnStyle();
        	
			// Reset so the first page starts from the top; doInBackground sets them again from the
			// loaded rows.
			thisLastdocID = 0;
			thisRowNumber = 0;
			
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// Example: parent 12 and column 345 report the tag 12-345.
			String tag  = String.valueOf(theParentColumnId)+"-"+currentColumn.getColumnID();
			MobclickAgent.onEvent(mContext, "columnClick", tag);
        }
        
        protected ListViewOfNews doInBackground(ListViewOfNews... params) {
        	Log.i(TAG, "MyAsyncTask===doInBackground");
			params[0].setDateByColumnId(columnId);//设置刷新的时间显示
        	// The local version is read before the column list download and the server version after
        	// it. onPostExecute compares them to choose where the sub-columns come from.
        	oldVersion = ReaderHelper.getColumnVersionByType(mContext, siteID, currentColumn.columnID);
        	// 客户端版本
        	ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, siteID, currentColumn.columnID, oldVersion);
        	newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID, currentColumn.columnID);// 服务端版本，用于更新栏目
        	
        	int nDownLoadCnt = 20;
			ReaderApplication.isManualFlush = true; 		        // 手动刷新数据
			
			
			// Offline, no download is made and the rows come from whatever the store already
			// holds.
			if (InfoHelper.checkNetWork(mContext)) {
				
				if(501 == columnDataType){
					Log.e("KKKKKKKKKKKKKK", "最新栏目数据获取");
					ReaderHelper.subColumnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
							columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
					
				 }else if(502 == columnDataType){
					 Log.e("KKKKKKKKKKKKKK", "推荐栏目数据获取");
					 ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
							 columnId, theParentColumnName, columnVersion, theParentColumnId, readApp, 0, nDownLoadCnt);
					 
				 }else{
					if (LoginActivity.isLogin) {
						Log.e("KKKKKKKKKKKKKK", "登录222222222222222222222222222222");
						// This branch sends the app-wide ReaderApplication.columnVersion; the
						// other branches send the fragment's columnVersion.
						ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
							columnId, ReaderApplication.columnVersion, 0, 0, nDownLoadCnt, 
							theParentColumnId, LoginActivity.userName, LoginActivity.passWord,
							ReaderApplication.appID, ReaderApplication.CustomerId);
					}else{
						Log.e("KKKKKKKKKKKKKK", "非登录222222222222222222222222222222");
						ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
							columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
					}
				 }
			}	
           
        	// Reads up to 20 rows from offset 0, the same read that setListView makes.
        	HashMap<String, Object> map =  ReaderHelper.getColumnAtricalsMap(mContext,columnId,0,nDownLoadCnt,FileUtils.getStorePlace(),theParentColumnId);
        	if(map != null){
        		updateColumnVersion(SideNewsLocCurrentColumnFragment.currentColumn, MapUtils.getInteger(map, "version"));
        	}
        	else
        		updateColumnVersion(SideNewsLocCurrentColumnFragment.currentColumn, 0);
			ArrayList<HashMap<String, String>> arr =  ReaderHelper.getColumnArticalsList(map);
			
			
			if(arr.size() == 0){
				isHashMore = false;
			}else{
				isHashMore = true;		
			}
			
            // The rows are left in DataAdapterFactory under columnId, where onPostExecute fetches
            // them again.
            DataAdapterFactory.setDataList(activity, arr,columnId);
            ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, columnId);
            DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());
            readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity); 	
            if (dataList != null && readApp.currentCounter > 0) {
            	thisRowNumber = readApp.currentCounter;
        		HashMap<String, String> lastItem = dataList.get(thisRowNumber - 1);
        		if (lastItem != null	&& lastItem.containsKey("fileId")) {
        			thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
        		}
        	}
            
            params[0].setCacheColorHint(0);
            return params[0];
        }
        
        @Override
        protected void onPostExecute(ListViewOfNews result) {
        	
        	// 轮询版本
        	// 根据父节点id，获取当前栏目的子栏目ID
        	
			if (oldVersion != newVersion) {
				channelColumns = ReaderHelper.getServiceColumns(mContext, siteID, currentColumn.columnID);
			} else {
				channelColumns = ReaderHelper.getColumnsByAttId(mContext, siteID, currentColumn.columnID);
			}
            
            if (result.getFooterViewsCount() != 1) {
                result.addFooterView(footerView);
            }
            Log.i(TAG, "MyAsyncTask===onPostExecute===columnId==="+columnId);
            dataLists = DataAdapterFactory.getDataList(activity, columnId);
            adapter = getColumnAdapter();
            if (adapter != null) {
            	adapter.setChannelColumns(channelColumns);
                result.setAdapter(adapter);
            }

            updateAdapterView();

            if(isHashMore){
            	footerView.setTextView(mContext.getString(R.string.newslist_more_text));
            }else{
            	result.removeFooterView(footerView);
            }
            
            // Reloads columnVersion from the store, now that doInBackground has written the new
            // version, for later page and refresh requests.
            getVersionByColumn(currentColumn);
            setProgressBar(false);
            AndroidReader.progressBarDisplay(false, readApp.thisAttName);
      
            // Message 1 reaches the handler from onCreateView, which redraws the list.
            updateView.sendEmptyMessage(1);
            
        }
    }
	
	/**
	 * 功能:初始化栏目列表和加载数据 ,异步任务
	 */
	private class MyColumnVersionTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			columns = ReaderHelper.getServiceColumns(mContext, siteID, theParentColumnId);
			if (columns.size() == 0) {            
	            oldVersion = ReaderHelper.getColumnVersionByType(mContext, siteID, theParentColumnId);
	           
	            // 获取栏目列表
	            ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, siteID,
	            		theParentColumnId, oldVersion);
	            
	            newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID, theParentColumnId);// 服务端版本，用于更新栏目
	            
	            return false;
			}

            return true;
		}
		

		@Override
		protected void onPostExecute(Boolean result) {
			
			// Only after a download are the columns read again: from the server table if the
			// version changed, otherwise from the local one.
			if(!result){
				if (oldVersion != newVersion) {
					columns = ReaderHelper.getServiceColumns(mContext,siteID, theParentColumnId);
					
				} else {
					columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
				}
			}
			
	        // With no location difference flagged, the news loads at once; otherwise loading waits
	        // until the dialog closes.
	        if (!readApp.locationUtil.isDifLocation) {
	        	
	        	getNewsData();
	        	
	        } else {
	        	
	    		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.baoliao_cancel_alert, null);
	    		final Dialog dialog = new AlertDialog.Builder(mContext).create();
	    		dialog.show();
	    		// Setting the content view on the window after show() replaces the default alert
	    		// content with the inflated layout.
	    		dialog.getWindow().setContentView(layout);
	    		// Each way of closing the dialog ends here: both buttons call cancel(), which runs
	    		// this listener, so the flag is cleared and the news is loaded.
	    		dialog.setOnCancelListener(new Dialog.OnCancelListener() {
	    			public void onCancel(DialogInterface dialog) {
	    				readApp.locationUtil.isDifLocation = false;
	    				getNewsData();
	    			}

	    		});
	    		
				TextView txt_content = (TextView) layout.findViewById(R.id.txt_content);
				Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
				Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
	    		
				txt_content.setText("是否切换到"+"\""+readApp.locationUtil.getLocCityName()+"\""+"？");
	    		// 设置点击事件，ok和cancle
	    		
				btn_ok.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				// The city is saved before cancel(): onCancel then runs getNewsData, whose
	    				// getSelectedLocColumn matches columns against readApp.savedLocName.
	    				readerMsg.edit().putString("savedCity", readApp.locationUtil.getLocCityName()).commit();
	    				readApp.savedLocName = readApp.locationUtil.getLocCityName();
	    				HomeMainView.changeHomeTitleTest(readApp.savedLocName);
	    				HomeMainView.text_bottom_city.setText(readApp.savedLocName);

	    				dialog.cancel();
	    			}
	    		});
	    		
	    		btn_cancel.setOnClickListener(new View.OnClickListener() {

	    			@Override
	    			public void onClick(View v) {
	    			    // Cancel keeps the previously saved city; onCancel still loads the news
	    			    // for it.
	    			    dialog.cancel();
	    			}
	    		});
	        }
			
		}
	}
	
	//刷新当前栏目
	class NewsListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {

		/**
		 * Set only on the download path of doInBackground; when that path is skipped the result
		 * stays -1 and onPostExecute never passes it to setListView.
		 */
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
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			// -1 means no download was tried, with no network or no parameters; other values are
			// the download method's return code, of which 0 and 1 rebuild the list.
			int iDownFlag = -1;
			int iSize = params.length;
			if(InfoHelper.checkNetWork(mContext) && iSize > 0){
				
				// Versions of the current column's own sub-column list, compared in onPostExecute.
				oldVersion = ReaderHelper.getColumnVersionByType(mContext, siteID, currentColumn.columnID);
		           
	            // 获取栏目列表
	            ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, siteID,
	            		currentColumn.columnID, oldVersion);
	            
	            newVersion = ReaderHelper.getServiceColumnVer(mContext, siteID, currentColumn.columnID);// 服务端版本，用于更新栏目
				
				// Unboxing requires the map to contain both columnId and columnVersion, as both
				// callers put them.
				int iColumnId = params[0].get("columnId"); 
				columnId = iColumnId;
				int iColumnVersion = params[0].get("columnVersion");
				
				Log.i(TAG, "下拉刷新===columnId==="+iColumnId+"columnVersion==="+iColumnVersion);
				
				Log.i(TAG, "下拉刷新,doInBackground==columnId=="+columnId+",thisColumnIndex=="+columnId);
				
				int nDownLoadCnt = 20;
				ReaderApplication.isManualFlush = true; 		        // 手动刷新数据
				
				if(501 == columnDataType){
					Log.e("KKKKKKKKKKKKKK", "非登录222222222222222222222222222222");
					iDownFlag = ReaderHelper.subColumnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
									iColumnId, iColumnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
					
				 }else if(502 == columnDataType){
					 // The 502 path sends the columnId field just assigned and the fragment's
					 // columnVersion, not the version parameter.
					 iDownFlag = ReaderHelper.recommendColumnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, 
							 columnId, theParentColumnName, columnVersion, theParentColumnId, readApp, 0, nDownLoadCnt);
					 
				 }else{
					if (LoginActivity.isLogin) {
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, iColumnId, iColumnVersion,
								0, 0, nDownLoadCnt,theParentColumnId, LoginActivity.userName, LoginActivity.passWord,
								ReaderApplication.appID, ReaderApplication.CustomerId);
					}else{
						iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, iColumnId, iColumnVersion,
								0, 0, nDownLoadCnt,theParentColumnId);
					}
				 }
				
			}
			
			// Runs even offline. This local oldVersion, the parent's column-list version, shadows
			// the field, so the field keeps the current column's version for onPostExecute.
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
			new UpdateColumnsByVersion(oldVersion).update();
			// The parent's list is read from the local table again after the update attempt.
			columns = ReaderHelper.getColumnsByAttId(mContext,siteID, theParentColumnId);
			
			// currentColumn is swapped for the freshly read object with the same ID, so changed
			// attributes reach the next adapter; if no ID matches, the old object stays.
			for (Column cloumn : columns) {
				if(cloumn.getColumnID() == currentColumn.getColumnID()){
					currentColumn = cloumn;
					break;
				}
			}
			
			
			return iDownFlag;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			// 轮询版本
			if (oldVersion != newVersion) {
				channelColumns = ReaderHelper.getServiceColumns(mContext, siteID, currentColumn.columnID);
			} else {
				channelColumns = ReaderHelper.getColumnsByAttId(mContext, siteID, currentColumn.columnID);
			}
			
			// The pull gesture ends in every case, before the result is checked.
			listView.onRefreshComplete();
			switch (result) {
			case -1:
				// 更新失败，只显示刷新完成
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);

				break;
			// 0 and 1 both read the list again from the store through setListView, which also
			// hides the overlay when rows exist.
			case 0:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);

				break;
			case 1:
				AndroidReader.progressBarDisplay(false, readApp.thisAttName);
				setListView(listView, columnId);
				break;
			// Other codes leave the list and the progress display unchanged.
			default:
				break;
			}

		}
	}
	
	
	/** 根据栏目版本号更新栏目 */
	class UpdateColumnsByVersion {

		/** 栏目版本号 */
		private long version = 0;

		public UpdateColumnsByVersion(long oldVersion) {
			this.version = oldVersion;
		}

		/**
		 * Downloads the parent's column list with the given version when online; only a return of
		 * 0 refreshes columns from the local table, and any other result leaves the list as it
		 * was.
		 */
		public void update() {
			if (InfoHelper.checkNetWork(mContext)) {
					int newFlag = ReaderHelper.columnsDocGenerate(mContext,ReaderApplication.columnServer,
									siteID, theParentColumnId,version);
					if (newFlag == 0) {
						columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
					}						
			}
		}
	}
	
	//获取当前城市栏目信息
	public Column getSelectedLocColumn() {
		// columns must not be empty, since get(0) throws otherwise; getNewsData checks the size
		// before calling.
		Column result = columns.get(0);
			// Returns the first column whose name equals the saved city, else the first column.
			// Example: names A and B with saved name B give B, and an unknown name gives A.
			for (Column c : columns) {
				if(c.getColumnName().equals(readApp.savedLocName)){
					result = c;
					break;
				}else{
					result = columns.get(0);
				}
			}
		

		return result;
	}
}
