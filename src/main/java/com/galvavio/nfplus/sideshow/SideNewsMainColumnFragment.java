/*
 * Shows one news column as a list with a large header row, for a host activity that passes the
 * column, parent id, back-button flag and side-menu view as fragment arguments. onCreate reads
 * those arguments through getColumnInfo and sizes the header, so it must run before onCreateView
 * and initView, which depend on columnStyle, showBackBtn and headerHeight. onCreateView fills the
 * list from cached articles, then refreash starts NewsListViewPagerRefresh, which downloads the
 * first page and refreshes column metadata in the background and rebuilds the list through
 * setListView. Reaching the bottom runs getNextData, which pages on from the cursor held in
 * thisLastdocID, thisRowNumber and adCount. Scroll callbacks turn the header row's top offset into
 * the title bar's alpha and the logo's position, scale and alpha.
 */
package com.galvavio.nfplus.sideshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.AndroidReader;
import com.galvavio.nfplus.activity.ImageViewActivity;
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
import com.galvavio.nfplus.view.NfSwipeRefreshLayout;
import com.galvavio.nfplus.view.TabBarView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 大图模式的栏目内容展示
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class SideNewsMainColumnFragment extends Fragment {

	private static final String COLYMNS_NEWS_PAGE = "ColumnsNewsPage";
	private String TAG = "SideNewsMainColumnFragment";
	/**
	 * Copied from ReaderApplication.siteid in onCreate and used when reloading the column list for
	 * this site.
	 */
	private int siteID = 0;
	// 声明栏目ID
	private int thisColumnID = 0;
	/**
	 * Only written by MyAsyncTask.onPreExecute, from the column that task was given.
	 */
	String thisColumnName = "";
	protected String activityType = "";

	/**
	 * Read from the "theParentColumnID" argument, 0 when absent, and passed to every ReaderHelper
	 * download and cache read and to both detail pages.
	 */
	protected int theParentColumnId = 0;
	/**
	 * Despite its name, getColumnInfo fills this with the current column's own name, trimmed;
	 * initListView's divider rule only checks it against null.
	 */
	private String theParentColumnName = "";
	/**
	 * Paging cursor: the fileId of the last loaded row, sent to the server and the cache by
	 * getNextData so the next page starts after it. 0 means start from the top.
	 */
	int thisLastdocID = 0;
	/**
	 * Number of rows loaded so far. getNextData subtracts adCount from it to get the server
	 * offset.
	 */
	int thisRowNumber = 0;
	private ListViewOfNews dataView = null;
	private FooterView footerView = null;
	public NewsAdapter adapter = null;
	public ArrayList<Column> columns = new ArrayList<Column>();
	private ColumnHelper columnHelper = null;
	protected Column currentColumn = null;
	/**
	 * Loaded from the local column table by getVersionByColumn and sent as the known version by
	 * getNextData and MyAsyncTask; refreash sends 0 instead.
	 */
	long columnVersion = 0;
	private int scrollIndex = 0;
	private boolean isOnCreate = false;
	public boolean isNewsView;
	// 声明变量：新闻数据
	private ArrayList<HashMap<String, String>> dataLists = new ArrayList<HashMap<String, String>>();

	protected ReaderApplication readApp = null;

	/**
	 * Style code from the column: 202 makes rows open detail pages, 202, 203 and 205 remove the
	 * divider, and 201 takes the real column id from the column value.
	 */
	private int columnStyle;
	private int columnDataType;

	private long oldVersion = 0;
	private long newVersion = -1;
	/**
	 * Number of ad rows in the last first-page read; getNextData subtracts it from the row count
	 * so the server offset counts articles only.
	 */
	private int adCount;
	private boolean showBackBtn = false;
	private boolean isShowCreateButtonColumn;
	private HorizontalScrollView mHorizontalScrollView;

	protected Activity activity;
	protected Fragment fragment;
	protected Context mContext;

	public NfSwipeRefreshLayout refreash;

	private SharedPreferences readerMsg;

	private Animation inAnimation;
	private Animation outAnimation;

	/**
	 * Fraction of headerHeight by which scrollHandler places row 1 above the list top.
	 */
	protected static final float TOP_OFFSET_RATIO = 0.02f;
	/**
	 * Static, so the title alpha last computed here stays visible to other classes after this
	 * fragment is gone.
	 */
	public static float titleAlpha = 0;
	/**
	 * Set in onCreate to 30% of headerHeight and subtracted in computeLogoPos so the logo rests
	 * above the header row's bottom edge.
	 */
	private int logoBottomOffset;
	private int logoPos;
	private float logoAlpha;
	/**
	 * Height of the header row in pixels, from screen width divided by the app's main view ratio;
	 * every header-effect formula is scaled by it.
	 */
	private int headerHeight;
	/**
	 * Set by refreash and cleared in NewsListViewPagerRefresh.onPostExecute, so a second pull or
	 * call is ignored while one refresh is running.
	 */
	private boolean isRefreashing;
	/**
	 * Last first-visible position reported by onScroll; the idle handler uses it to pick which
	 * child holds the header row.
	 */
	protected int mFirstVisibleIndex;
	private int theNewestColumnParentId;
	/**
	 * True while the server may have more rows; it decides whether the footer is shown and whether
	 * getNextData fetches anything.
	 */
	boolean isHashMore;
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// The application context outlives this fragment and serves resources, preferences,
		// network checks and ReaderHelper; launching screens uses the activity instead.
		this.mContext = getActivity().getApplicationContext();
		this.activity = getActivity();
		this.fragment = SideNewsMainColumnFragment.this;
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);
		// Passed to the list in initListView to set its column date information.
		readerMsg = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		readApp.isAdContiune = true;
		Log.i(TAG, "NewsListActivity===onCreate");
		isOnCreate = true;

		siteID = ReaderApplication.siteid;
		// The side-menu view whose state setImageClick checks before opening an article, and which
		// the adapter also receives.
		myMoveView = getArguments().getParcelable("myMoveView");
		if(activity instanceof BaseSlidingFragmentActivity){
			((BaseSlidingFragmentActivity)activity).getSlidingMenu().setTouchModeAbove(0);
		}
		helpMsg = mContext.getSharedPreferences("helpMsg",Context.MODE_PRIVATE);
		// Defaults to true, so the help overlay shows after each refresh until the user taps it
		// once and "mainHelp" is saved as false.
		needCustomerHelp = helpMsg.getBoolean("mainHelp", true);
		// Fills currentColumn, thisColumnID, theParentColumnId, showBackBtn and columnStyle;
		// initView and onCreateView read these, so it has to come before them.
		getColumnInfo();
		TabBarView.isFirst = true;
		HomeSideShowView.startPosition = 0;
		HomeSideShowActivity.isDestory =false;
		HomeSideShowActivity.isMainView =false;

		SideNewsFragment.isNewsView = true;

		// For example a 1080 pixel wide screen with a ratio of 1.5 gives a headerHeight of 720,
		// and the next line gives a logoBottomOffset of 216.
		headerHeight = (int) (readApp.screenWidth / readApp.mainViewRatio);
		logoBottomOffset = (int) (headerHeight * 0.3f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.main_news_maincolumn, container, false);
		initView(view);
		final Handler hander = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				dataView.invalidate();

				mainViewLogo.setVisibility(View.VISIBLE);

			}

		};
		// On any message, scrolls so that row 1 sits 2% of headerHeight above the top over 200 ms;
		// with a headerHeight of 720 the offset is -14 pixels.
		scrollHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				dataView.smoothScrollToPositionFromTop(1, (int) (-TOP_OFFSET_RATIO * headerHeight), 200);
			}
			
		};


		// A cache read of the first 20 articles from cursor 0, only used to decide whether there
		// is something to show before the network refresh; setListView reads the cache again
		// itself.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, thisColumnID, 0, 20, FileUtils.getStorePlace(), theParentColumnId);

		if (map != null && map.size() > 0) {
			setListView(dataView, thisColumnID);
		}

		// Runs even when cached rows are shown, so the list is rebuilt once the download finishes.
		refreash();

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	// 供子类覆盖
	protected void getCurrentColumnInfo() {

	}

	protected void initView(View view) {
		// The list starts at the top with the header fully shown, so the shared title bar
		// background starts transparent and the scroll listener fades it in.
		if(HomeMainView.title_bar_selfbg != null){
			HomeMainView.title_bar_selfbg.setAlpha(0);
		}

		
		helpImage = (ImageView) view.findViewById(R.id.help);
		dataView = (ListViewOfNews) view.findViewById(R.id.main_newslist);
		footerView = new FooterView(mContext);
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		columnHelper = new ColumnHelper(mContext);
		mainViewLogo = view.findViewById(R.id.logo_image);
		column_indecator_image = view.findViewById(R.id.column_indecator_image);
		column_indecator_image.setAlpha(0);
		// At top 0 the logo sits at headerHeight minus logoBottomOffset, e.g. 720 - 216 = 504, and
		// its alpha value is 1, which is above 0.9, so it is fully opaque; logoScale still holds
		// its starting value of 1.5.
		logoPos = computeLogoPos(0);
		logoAlpha = computeLogoAlpha(0, headerHeight);
		mainViewLogo.setTranslationY(logoPos);
		mainViewLogo.setScaleX(logoScale);
		mainViewLogo.setScaleY(logoScale);
		refreash = (NfSwipeRefreshLayout)view.findViewById(R.id.swipe_container);
		refreash.setColorSchemeColors(Color.RED); 
		// A pull on the swipe layout goes through refreash, whose isRefreashing guard drops pulls
		// made while a refresh is running.
		refreash.setOnRefreshListener(new NfSwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreash();
			}
			
		});
		initListView();
		// 大图模式点击跳转到内容页
		if (columnStyle == 202) {
			setImageClick();

		}
		// Only when the caller asked for it through the "showBackBtn" argument; the button closes
		// the host activity, not just this fragment.
		if (showBackBtn) {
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
	 * Starts a full reload of the first page unless one is already running;
	 * NewsListViewPagerRefresh.onPostExecute clears the flag and stops the spinner.
	 */
	public void refreash() {
		if(!isRefreashing ){
			isRefreashing = true;
			// Returning to the top puts the header row back into view, and the logo alpha is reset
			// to the value last computed for it.
			dataView.smoothScrollToPosition(0);
			mainViewLogo.setAlpha(logoAlpha);
			refreash.setRefreshing(true);
			Log.i(TAG, "listview下拉刷新");
			HashMap<String, Integer> mAsyncColumnData = new HashMap<String, Integer>();
			Log.i(TAG, "listview下拉刷新,columnId===" + thisColumnID);
			mAsyncColumnData.put("columnId", thisColumnID);
			// Version 0 is sent here rather than the stored columnVersion.
			mAsyncColumnData.put("columnVersion", 0);
			// The task keeps dataView and, on a download result of 0 or 1, calls setListView with
			// the column id taken from this map.
			NewsListViewPagerRefresh mListViewRefresh = new NewsListViewPagerRefresh(dataView);
			mListViewRefresh.execute(mAsyncColumnData);
		}

	}

	// 点击条目跳转到新闻内容页
	private void setNewsClick() {
		// List positions are one ahead of dataLists, so position 1 opens dataLists.get(0);
		// currentID and totalCounter let the detail page know where it sits in the loaded list.
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//条目中没有视频
				Log.i(TAG, "此新闻稿件中没有视频信息");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				Log.i(TAG, "点击查看新闻详情页");
				HashMap<String,String> dataMap = dataLists.get(position-1);
					bundle.putString("imageUrl", MapUtils.getString(dataMap, "imageUrl"));// 图片地址
					// 包装为页面id尾缀形式
					bundle.putString("columnId", "&columnId=" + thisColumnID);
					boolean isSearchResult = false;
					bundle.putBoolean("isSearchResult", isSearchResult);
					bundle.putInt("totalCounter", dataLists.size());
					bundle.putInt("currentID", position -1);
					bundle.putInt("theNewsID", MapUtils.getInteger(dataMap, "fileId"));// 新闻id
					bundle.putInt("thisParentColumnId", theParentColumnId);
					bundle.putString("thisParentColumnName", theParentColumnName);
					intent.putExtras(bundle);
					intent.setClass(activity, NewsContentViewActivity.class);
					activity.startActivityForResult(intent, 201);
				}
		});
	}

	// 大图模式的条目点击
	private void setImageClick() {
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				
				// When the side menu state is 1 or 2, the tap only closes the menu and opens
				// nothing.
				int now_state = myMoveView.getNowState();
				// 侧边页面展开时先回到主页面
				if(now_state == 1 || now_state == 2 )
				{
					myMoveView.moveToMain(true);
					return;
				}
				HashMap<String,String> item = new HashMap<String, String>();
				Log.i(TAG, "OnItemClick单击了图片");
				if (dataLists != null && position >= 1 && position <= dataLists.size()) {
					item = dataLists.get(position - 1);
				}
				// A tap on the header or footer row skips the lookup, leaves item empty and returns here.
				if(item == null ||!item.containsKey("fileId")){
					return;
				}
				// Reports the click with the article's fileId and the column's full node name
				// before choosing a page.
				readApp.eventSubmitUtil.submitArticleClickEvent(MapUtils.getString(item, "fileId"), currentColumn.getFullNodeName());
				// extproperty中的detailsStyle决定跳转的页面
				String extproperty = MapUtils.getString(item, "extproperty");			
				int detailsStyle = 0;
				// extproperty is a JSON string; only a detailsStyle of 1 in it opens the text
				// detail page, and a missing, blank or empty value leaves detailsStyle at 0 and
				// opens the image viewer.
				if(extproperty != null && !StringUtils.isBlank(extproperty)){
					HashMap<String,String> ext = JsonUtils.toHashMap(extproperty);
					if(ext!= null && ext.size()>0){
						detailsStyle = MapUtils.getInteger(ext, "detailsStyle");
					}
				}
				String itemFileId = MapUtils.getString(item, "fileId");		
				String itemTitle = MapUtils.getString(item, "title");			
				String contentUrl = MapUtils.getString(item, "contentUrl");			
				String shareUrl = MapUtils.getString(item, "shareUrl");
				String videoUrl = MapUtils.getString(item, "videoUrl") ;
				String version = MapUtils.getString(item, "version");
				// Both detail pages load online content, so without a network only a toast is
				// shown.
				if (InfoHelper.checkNetWork(mContext)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					
					if (detailsStyle == 1) {
						bundle.putString("imageUrl", MapUtils.getString(item, "imageUrl"));// 图片地址
						// 包装为页面id尾缀形式
						bundle.putString("columnId", "&columnId=" + thisColumnID);
						boolean isSearchResult = false;
						bundle.putBoolean("isSearchResult", isSearchResult);
						bundle.putInt("totalCounter", dataLists.size());
						// Index into dataLists, one less than the list position, matching the
						// totalCounter passed above.
						bundle.putInt("currentID", position -1);
						bundle.putInt("theNewsID", MapUtils.getInteger(item, "fileId"));// 新闻id
						bundle.putInt("thisParentColumnId", theParentColumnId);
						bundle.putString("thisParentColumnName", theParentColumnName);
						bundle.putSerializable("column", currentColumn);
						intent.putExtras(bundle);
						intent.setClass(activity, NewsContentViewActivity.class);
						activity.startActivityForResult(intent, 201);
					} else {
						bundle.putString("title", itemTitle);
						bundle.putString("shareUrl", shareUrl);
						// Unlike the text page, the image viewer gets the raw list position,
						// header row included.
						bundle.putInt("position", position);
						bundle.putString("theContentUrl", contentUrl);
						bundle.putSerializable("column", currentColumn);
						bundle.putBoolean("isCollect",false);
						// Tells the viewer whether more rows exist beyond those loaded here.
						bundle.putBoolean("isMore", isHashMore);
						bundle.putString("fileId",itemFileId);
						bundle.putInt("theParentColumnId", theParentColumnId);
						bundle.putString("theParentColumnName", theParentColumnName);
						bundle.putString("columnId", "&columnId=" + thisColumnID);
						bundle.putString("articleType", MapUtils.getString(item, "articleType"));
					
						intent.putExtras(bundle);
						intent.setClass(mContext, ImageViewActivity.class);
						// With the three-column layout the viewer is started from the parent
						// activity with request code 203; otherwise it is started with no result
						// expected.
						if (readApp.isColumnThree) {
							intent.setClass(activity.getParent(), ImageViewActivity.class);
							activity.getParent().startActivityForResult(intent, 203);
						} else {
							Log.i(TAG, "shareUrl="+shareUrl+",itemFileId="+itemFileId+",theParentColumnId="+
									theParentColumnId+",theParentColumnName="+
									theParentColumnName+",thisColumnID="+thisColumnID+",position="+position);
							intent.setClass(mContext, ImageViewActivity.class);
							activity.startActivity(intent);
						}
					}
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	/**
	 * Logo alpha bounds for computeLogoAlpha: above 0.9 of the header still visible the logo is
	 * opaque, below 0.7 it is hidden, and in between it fades linearly.
	 */
	private static final float LOGO_FULL_DISPLAY_VALUE = 0.9f;
	private static final float LOGO_DISPLAY_VALUE = 0.7f;
	/**
	 * Logo scale when the header row is fully visible; computeLogoScale shrinks it in proportion
	 * as the row leaves the screen.
	 */
	private static final float LOGO_MAX_SCALE = 1.5f;

	private HomeSideShowView myMoveView;
	private boolean needCustomerHelp;
	private SharedPreferences helpMsg;
	private ImageView helpImage;
	/**
	 * Decoded for the help overlay in NewsListViewPagerRefresh.onPostExecute and recycled before a
	 * new decode or when the overlay is dismissed.
	 */
	public Bitmap helpBitmap;

	private void initListView() {
		dataView.setFocusable(true);
		dataView.setClipToPadding(false);
		dataView.setHeaderDividersEnabled(false);
		// 设置listview分割线
		if (theParentColumnName != null) {
			Log.i(TAG, "theParentColumnName===" + theParentColumnName);
			if (hasDivider()) {
				dataView.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
			} else {
				// 不显示分割线
				dataView.setDivider(null);

			}
		} else {
			dataView.setDivider(mContext.getResources().getDrawable(R.drawable.list_divider_line));
		}

		dataView.initColumnDateInfo(readerMsg, mContext);
		dataView.setCacheColorHint(mContext.getResources().getColor(R.color.transparent));
		dataView.setFadingEdgeLength(0);
		// Reaching the bottom loads the next page, which getNextData only does while isHashMore is
		// true.
		dataView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			public void onGetBottom() {
				getNextData(thisColumnID);
			}
		});
		dataView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// onScroll only recomputes the header when row 1 is first, so once scrolling stops
				// the effects are recomputed from the header row's final place.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					Log.e(TAG, "是否需要重新计算？");

					// First visible index 0 reads child 1 and -1 reads child 0; any other index
					// leaves -1 and skips the recompute, since the header row is then off screen
					// or handled by onScroll.
					int headerViewPosition = -1;
					if (mFirstVisibleIndex == 0) {
						headerViewPosition = 1;
					} else if (mFirstVisibleIndex == -1) {
						headerViewPosition = 0;
					}

					if (headerViewPosition >= 0) {
						Log.e(TAG, "重新计算头部样式");
						View v = dataView.getChildAt(headerViewPosition);
						if (v != null) {
							top = v == null ? 0 : v.getTop();
							titleAlpha = computeTitleAlpha(top, headerHeight);
							logoPos = computeLogoPos(top);
							logoScale  = computeLogoScale(top, headerHeight);
							logoAlpha = computeLogoAlpha(top, headerHeight);
							HomeMainView.title_bar_selfbg.setAlpha(titleAlpha);
							column_indecator_image.setAlpha(titleAlpha);
							mainViewLogo.setScaleX(logoScale);
							mainViewLogo.setScaleY(logoScale);
							mainViewLogo.setTranslationY(logoPos);
							mainViewLogo.setAlpha(logoAlpha);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Saved for the idle handler, which has no position argument.
				mFirstVisibleIndex = firstVisibleItem;
				 // With row 1 first, child 0 is the header row and its top goes from 0 to
				 // -headerHeight as it scrolls away; that offset drives all four header values.
				 if(firstVisibleItem == 1){
					
					View v = dataView.getChildAt(0);
					
					if(v!=null){
						top = (v == null) ? 0 : v.getTop();
						
						titleAlpha = computeTitleAlpha(top, headerHeight);
						logoPos = computeLogoPos(top);
						logoScale  = computeLogoScale(top, headerHeight);
						logoAlpha = computeLogoAlpha(top, headerHeight);
						HomeMainView.title_bar_selfbg.setAlpha(titleAlpha);
						column_indecator_image.setAlpha(titleAlpha);
						mainViewLogo.setScaleX(logoScale);
						mainViewLogo.setScaleY(logoScale);
						mainViewLogo.setTranslationY(logoPos);
						mainViewLogo.setAlpha(logoAlpha);
					}
				}else if(firstVisibleItem > 1){
					titleAlpha = 1;
					HomeMainView.title_bar_selfbg.setAlpha(titleAlpha);
					column_indecator_image.setAlpha(titleAlpha);
				}
			}
		});
	}

	private final float TITLE_DISPLAY_VALUE = 0.45f;
	private final float TITLE_FULL_DISPLAY_VALUE = 0.7f;
	/**
	 * The logo moves 1.3 times as fast as the header row.
	 */
	private final float LOGO_SPEED =  1.3f;
	private final float LOGO_SCALE_SPEED = 1.0f;
	private View mainViewLogo;
	private View column_indecator_image;
	/**
	 * Starts at LOGO_MAX_SCALE, the scale for a header at top 0, so initView can apply it before
	 * any scroll.
	 */
	private float logoScale = LOGO_MAX_SCALE;
	/**
	 * The header row's last top offset in pixels, shared by both scroll callbacks; 0 or negative
	 * while the row is on screen.
	 */
	private int top;
	private ImageButton frameBackBtn;
	private int oldIndex;
	private Handler scrollHandler;

	/**
	 * For example with headerHeight 720 and logoBottomOffset 216, a top of -100 gives 720 - 130 -
	 * 216 = 374 pixels down.
	 */
	private int computeLogoPos(int top) {
		int result = (int) (headerHeight + (top * LOGO_SPEED) - logoBottomOffset);
		return result;
	}

	/**
	 * Scales linearly with the share of the header still visible, with no clamp: top 0 gives 1.5,
	 * top -360 on a 720 header gives 0.75, and top -720 gives 0.
	 */
	private float computeLogoScale(int top, float headerViewHeight){
		float result;
		result = ((top * 1.0f + headerViewHeight) / headerViewHeight ) * LOGO_MAX_SCALE;
		Log.i(TAG, "线性变化");
		return result;	
	}
	
	/**
	 * value is the share of the header still visible. With a header of 720 and a top of -144 the
	 * value is 0.8, which lies in the fade band and gives (0.8 - 0.7) / 0.2 = 0.5.
	 */
	private float computeLogoAlpha(float top, float headerHeight){
		float result;
		float value = (headerHeight + top) / headerHeight;
		Log.i(TAG, "value:"+value);
		if(value> LOGO_FULL_DISPLAY_VALUE){
			result = 1;
			Log.i(TAG, "小于设定的值");
		}else if(value<= LOGO_FULL_DISPLAY_VALUE && value >= LOGO_DISPLAY_VALUE){
			result = (value - LOGO_DISPLAY_VALUE) / (LOGO_FULL_DISPLAY_VALUE - LOGO_DISPLAY_VALUE);
			Log.i(TAG, "线性变化");
		}else{
			result = 0;
			Log.i(TAG, "超出显示值");
		}
		Log.i(TAG, "result:"+result);
		return result;
	}

	/**
	 * The title stays hidden until 45% of the header has scrolled off and is opaque past 70%. With
	 * a header of 720 and a top of -414, 414 lies between 324 and 504 and gives -(324 - 414) / 180
	 * = 0.5.
	 */
	protected float computeTitleAlpha(float top, float headerViewHeight) {
		float result;
		if (-top < headerViewHeight * TITLE_DISPLAY_VALUE) {
			result = 0.0f;
			Log.i(TAG, "小于设定的值");
		} else if (-top <= headerViewHeight * TITLE_FULL_DISPLAY_VALUE && -top >= headerViewHeight * TITLE_DISPLAY_VALUE) {
			result = -(TITLE_DISPLAY_VALUE * headerViewHeight + top) / ((TITLE_FULL_DISPLAY_VALUE - TITLE_DISPLAY_VALUE) * headerViewHeight);
			Log.i(TAG, "线性变化");
		} else {
			result = 1.0f;
			Log.i(TAG, "超出显示值");
		}
		return result;
	}

	/**
	 * 是否有分隔线
	 */

	private boolean hasDivider() {
		// Big-image styles 202, 203 and 205 lay out rows without divider lines.
		return (202 != columnStyle && 205 != columnStyle && 203 != columnStyle);
	}

	private View makeView(int layoutID) {
		// Inflated with the activity as context and no parent, so layout parameters come from
		// whoever adds the view.
		View v = View.inflate(activity, layoutID, null);
		return v;

	}

	// synchronized用来确保同一时间只有一个线程使用
	public synchronized void getVersionByColumn(Column column) {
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
	 * Writes the version for the column, creating its row if needed; setListView calls it on the
	 * UI thread and MyAsyncTask from its worker.
	 */
	public synchronized void updateColumnVersion(Column column, int iVersion) {
		if (column != null) {
			columnHelper.open();
			columnHelper.updateOrCreate(column, iVersion);
			columnHelper.close();
		}

	}

	private void getColumnInfo() {
		Bundle bundle = this.getArguments();
		currentColumn = (Column) bundle.getSerializable("column");
		showBackBtn = bundle.getBoolean("showBackBtn", false);
		// A missing "theParentColumnID" gives 0.
		theParentColumnId = bundle.containsKey("theParentColumnID") ? bundle.getInt("theParentColumnID") : 0;
		thisColumnID = currentColumn.getColumnID();
		theParentColumnName = currentColumn.getColumnName();
		if (theParentColumnName != null) {
			theParentColumnName = theParentColumnName.trim();
		}
		columnStyle = currentColumn.getColumnStyle();
		// For style 201 the column value's first ";" segment is the id to load, e.g. "1234;..."
		// gives 1234. If that parse throws, the column's own id and the unset data type are kept.
		if (201 == columnStyle) {
			try {
				String columnValue = currentColumn.getColumnValue();
				thisColumnID = Integer.valueOf(columnValue.split(";")[0]);
				columnDataType = 501;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (204 == columnStyle) {
			columnDataType = 502;
		}
	}

	private void setListView(ListViewOfNews listView, int columnId) {
		int nDownLoadCnt = 20;
		// Builds the list from the local cache only; the callers have already downloaded into it
		// where needed.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);
		// Counted before the null check because the ad count must be reset on each rebuild.
		adCount = ReaderHelper.getColumnAdCount(map);
		if (map != null) {
			// Stores the cache's version for this column, or 0 when there is no cached map.
			updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));

		}else
			updateColumnVersion(currentColumn, 0);

		ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);
		int moreCounter = ReaderHelper.getColumnArticalsCount(map);

		// Any non-zero count from the cache means more rows may be fetched, so the footer stays.
		if (moreCounter == 0) {
			isHashMore = false;
		} else {
			isHashMore = true;
		}

		// The list is stored per activity and column in DataAdapterFactory and read back, so
		// dataLists ends up as the stored copy that getNextData later appends to.
		DataAdapterFactory.setDataList(activity, arr, columnId);
		dataLists = DataAdapterFactory.getDataList(activity, columnId);

		DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());
		readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

		// Sets the paging cursor from the last row, e.g. 20 rows whose last fileId is "5123" give
		// thisRowNumber 20 and thisLastdocID 5123.
		if (dataLists != null && readApp.currentCounter > 0) {
			thisRowNumber = readApp.currentCounter;
			HashMap<String, String> lastItem = dataLists.get(thisRowNumber - 1);
			if (lastItem != null && lastItem.containsKey("fileId")) {
				thisLastdocID = Integer.parseInt(lastItem.get("fileId").toString());
			}
			listView.setVisibility(View.VISIBLE);
		} else {
			// With no rows the list is hidden until a later load has rows.
			listView.setVisibility(View.GONE);
		}
		
		listView.setCacheColorHint(0);
		
		dataLists = DataAdapterFactory.getDataList(activity, columnId);
		adapter = getColumnAdapter();
		// The footer count check keeps repeated rebuilds from adding the footer twice.
		if (listView.getFooterViewsCount() != 1) {
			listView.addFooterView(footerView);
		}

		// A new adapter is created on each rebuild, so it has to be set on the list again.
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

	private void updateAdapterView() {
		if (adapter != null) {
			// Passes the side menu view and the current dataLists to the adapter before redrawing,
			// because getNextData changes dataLists after the adapter is built.
			adapter.setMyMoveView(myMoveView);
			adapter.setData(dataLists);
			adapter.notifyDataSetChanged();
		}
	}

	private NewsAdapter getColumnAdapter() {

		// Uses thisColumnID, which for style 201 is the id taken from the column value, together
		// with the column's style and top count.
		NewsAdapter result = new NewsAdapter(activity, dataLists, theParentColumnId, theParentColumnName, currentColumn.getColumnTopNum(), thisColumnID, columnStyle,
				currentColumn);
		result.isMainView(true);

		return result;
	}

	/**
	 * Refreshes the site's column list for the parent column when the server reports a change from
	 * the given version.
	 */
	class UpdateColumnsByVersion {

		private long version = 0l;

		public UpdateColumnsByVersion(long oldVersion) {
			this.version = oldVersion;
		}

		public void update() {
			boolean needRefresh = false;
			if (InfoHelper.checkNetWork(mContext)) {
				int newFlag = ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer, siteID, theParentColumnId, version);
				// A flag of 0 from the download means new column data arrived, so the columns are
				// reloaded from it; without a network nothing changes.
				needRefresh = (newFlag == 0);
				if (needRefresh) {
					columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
				}
			}
		}

	}

	/**
	 * Background refresh for refreash: the params map carries "columnId" and "columnVersion". The
	 * result is the download flag, -1 when there was no network or no params.
	 */
	class NewsListViewPagerRefresh extends AsyncTask<HashMap<String, Integer>, Integer, Integer> {
		ListViewOfNews listView;
		int columnId;

		public NewsListViewPagerRefresh() {
			super();

		}

		/**
		 * The list given here is the one onPostExecute rebuilds; the no-argument constructor
		 * leaves it null.
		 */
		public NewsListViewPagerRefresh(ListViewOfNews lv) {
			super();
			listView = lv;
		}

		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(HashMap<String, Integer>... params) {
			int iDownFlag = -1;
			int iSize = params.length;
			if (InfoHelper.checkNetWork(mContext) && iSize > 0) {

				int iColumnId = params[0].get("columnId");
				// Only set on the download path; results 0 and 1 come only from that path, so
				// onPostExecute rebuilds with the requested id.
				columnId = iColumnId;
				int iColumnVersion = params[0].get("columnVersion");
				Log.i(TAG, "下拉刷新===columnId===" + iColumnId + "columnVersion===" + iColumnVersion);

				Log.i(TAG, "下拉刷新,doInBackground==columnId==" + columnId + ",thisColumnIndex==" + columnId);

				int nDownLoadCnt = 20;
				ReaderApplication.isManualFlush = true;
				// Downloads the first 20 rows from cursor 0, offset 0, into the local cache that
				// setListView reads.
				iDownFlag = ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, iColumnId, iColumnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
			}

			// 增加获取栏目信息，保证栏目信息最新
			long oldVersion = ReaderHelper.getColumnVersionByType(mContext, ReaderApplication.siteid, theParentColumnId);
			// Column metadata is refreshed even without a network, since the reload below reads
			// local data.
			UpdateColumnsByVersion columnsByVersion = new UpdateColumnsByVersion(oldVersion);
			columnsByVersion.update();
			columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theParentColumnId);
			// Replaces currentColumn with the reloaded column of the same id, so later adapters
			// and detail pages get the fresh fields.
			for (Column cloumn : columns) {
				if (cloumn.getColumnID() == thisColumnID) {
					currentColumn = cloumn;
					break;
				}
			}
			try {
				// Delays the result by one second on the worker thread before onPostExecute runs.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iDownFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Shown after each refresh until dismissed; an inSampleSize of 2 halves both
			// dimensions and so keeps a quarter of the pixels.
			if(needCustomerHelp){
				InputStream is = mContext.getResources().openRawResource(R.drawable.main_help);   
				BitmapFactory.Options options=new BitmapFactory.Options();   
				options.inJustDecodeBounds = false;   
				options.inSampleSize = 2;   //宽高设为原来的二分之一
				// A previous overlay bitmap is recycled before decoding the new one, so repeated
				// refreshes hold only one.
				if (helpBitmap != null && !helpBitmap.isRecycled()) {
					helpBitmap.recycle();
				}
				helpBitmap = BitmapFactory.decodeStream(is,null,options);   
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				helpImage.setImageBitmap(helpBitmap);
				helpImage.setVisibility(View.VISIBLE);
				helpImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						needCustomerHelp = false;
						helpImage.setVisibility(View.GONE);
						helpImage.setImageBitmap(null);
						// Saving false here is what stops onCreate from showing the overlay on
						// later visits.
						helpMsg.edit().putBoolean("mainHelp",false).commit();
						if(!helpBitmap.isRecycled()){
							helpBitmap.recycle();
							System.gc();
						}
					}
				});
			}
			// Cleared before the result is handled, so a pull can start a new refresh at once.
			isRefreashing = false;
			refreash.setRefreshing(false);
			// On -1 only the progress bar is hidden and the list keeps what it had; 0 and 1
			// rebuild from the cache; any other value leaves the progress bar showing.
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
				default:
					break;
			}
			
		}

	}

	/**
	 * Loads one more page of 20 while isHashMore is true. The download runs on a new thread, and a
	 * Handler made here on the UI thread appends the page, so the list and dataLists change only
	 * on the UI thread.
	 */
	private void getNextData(int columnId) {
		ReaderApplication.isManualFlush = true;
		if (isHashMore) {
			footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
			footerView.setProgressVisibility(View.VISIBLE);
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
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
					// Row count before the append, i.e. the index where the new page begins.
					oldIndex = dataLists.size();
					int moreCounter = ReaderHelper.getColumnArticalsCount(moreMap);
					if (moreCounter > 0) {

						isHashMore = true;
						ArrayList<HashMap<String, String>> moreList = ReaderHelper.getColumnArticalsList(moreMap);
						if (moreList != null && dataLists != null) {
							// Appends to the stored list and writes it back under the column id
							// carried in the message.
							dataLists.addAll(moreList);
							DataAdapterFactory.setDataList(activity, dataLists, messageColumnId);
							DataAdapterFactory.setCurrentCounter(activity, dataLists.size());
						}
						readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
						thisRowNumber = readApp.currentCounter;
						// The cursor moves to the last item of the new page, index moreCounter -
						// 1; a page of 20 takes index 19.
						thisLastdocID = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));
					} else {
						// An empty page ends paging; the footer is removed below and later bottom
						// hits do nothing.
						isHashMore = false;

					}

					Log.d(TAG, "我猜页面未切换");
					int newposition = dataView.getFirstItemIndex();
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
				@Override
				public void run() {
					// Requests 20 rows after the cursor document at an offset that leaves out ads,
					// e.g. 20 loaded rows with 2 ads give an offset of 18.
					ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, columnId, columnVersion, thisLastdocID, thisRowNumber - adCount, 20,
							theParentColumnId);

					// Reads back only the rows after thisLastdocID from the cache, which the
					// handler then appends.
					HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, thisLastdocID, 20, FileUtils.getStorePlace(), theParentColumnId);

					Bundle data = new Bundle();
					data.putInt("messageColumnId", columnId);
					data.putInt("messageFinalColumnId", columnId);

					Log.d(TAG, "线程发送消息");
					Log.d(TAG, "columnId:" + columnId);

					// 使用sendMessage方式传递消息
					Message message = handler.obtainMessage(0, map);
					message.setData(data);
					handler.sendMessage(message);

				}
			}.start();
		}
	}

	/**
	 * Loads a given column from scratch: the cursor is reset, the first 20 rows are downloaded and
	 * read from the cache on a worker, the list is rebuilt, and the caller's handler gets message
	 * 1 when done.
	 */
	class MyAsyncTask extends AsyncTask<ListViewOfNews, Void, ListViewOfNews> {

		int columnId;
		Handler updateView = null;
		Column column;
		boolean isTrue;

		public MyAsyncTask(Column column, int index, Handler hander) {
			updateView = hander;
			this.column = column;
			this.isTrue = false;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "MyAsyncTask===onPreExecute");
			refreash.setRefreshing(true);
			columnId = thisColumnID;
			thisColumnName = column.getColumnName();
			columnStyle = column.getColumnStyle();
			// Reset so the next getNextData after this load starts after the new last row.
			thisLastdocID = 0;
			thisRowNumber = 0;
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
			// Analytics tag built as parent id and column id, e.g. "12-345".
			String tag = theParentColumnId + "-" + columnId;
			MobclickAgent.onEvent(mContext, "columnClick", tag);
			
		}

		@Override
		protected ListViewOfNews doInBackground(ListViewOfNews... params) {
			Log.i(TAG, "MyAsyncTask===doInBackground");
			// The list is handed in through execute and returned as the result, so onPostExecute
			// rebuilds the same list.
			params[0].setDateByColumnId(columnId);

			int nDownLoadCnt = 20;
			ReaderApplication.isManualFlush = true;
			if (InfoHelper.checkNetWork(mContext)) {

				Log.i("KKKKKKKKKKKKKK", "非登陆22222222222222222222222222222");
				ReaderHelper.columnTextFilesDocGenerate(mContext, ReaderApplication.columnServer, columnId, columnVersion, 0, 0, nDownLoadCnt, theParentColumnId);
			}

			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(mContext, columnId, 0, nDownLoadCnt, FileUtils.getStorePlace(), theParentColumnId);

			if (map != null) {
				// Called from the worker thread; updateColumnVersion is synchronized against the
				// UI thread's calls.
				updateColumnVersion(currentColumn, MapUtils.getInteger(map, "version"));

			} else {
				updateColumnVersion(currentColumn, 0);
			}

			ArrayList<HashMap<String, String>> arr = ReaderHelper.getColumnArticalsList(map);

			adCount = ReaderHelper.getColumnAdCount(map);

			// Here a page shorter than 20 rows ends paging, e.g. 15 rows set isHashMore to false.
			if (arr.size() < nDownLoadCnt) {
				isHashMore = false;
			} else {
				isHashMore = true;
			}

			DataAdapterFactory.setDataList(activity, arr, columnId);
			ArrayList<HashMap<String, String>> dataList = DataAdapterFactory.getDataList(activity, columnId);
			DataAdapterFactory.setCurrentCounter(activity, DataAdapterFactory.getDataList(activity, columnId).size());
			readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);

			// Same cursor rule as setListView: row count and the fileId of the last row.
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

			// The footer is added before setAdapter, so it is part of the list when the adapter is
			// set and removed below if there are no more rows.
			if (result.getFooterViewsCount() != 1) {
				result.addFooterView(footerView);
			}
			refreash.setRefreshing(false);	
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
			// Reads back the version just stored so getNextData sends it with the next page
			// request.
			getVersionByColumn(currentColumn);

			// Message 1 tells the caller's handler that the column has been loaded and shown.
			updateView.sendEmptyMessage(1);
		}
	}

}
