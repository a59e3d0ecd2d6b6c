/*
 * A fragment that shows one column's article list in a sliding side panel, with pull-to-refresh
 * and paging at the bottom. onCreate reads the column and display flags from the fragment
 * arguments. onCreateView inflates the layout and starts MyColumnVersionTask, which refreshes the
 * column files, stores the first page of 20 articles through DataAdapterFactory and then builds
 * the NewsAdapter with the subcolumns. Reaching the bottom calls getNextData, which fetches the
 * next 20 articles on a plain thread and hands them to a Handler that appends them to the stored
 * list. thisLastdocID and thisRowNumber carry the paging position between these loads, and the
 * Handler uses the adapter that the task creates.
 */
package com.galvavio.nfplus.sideshow;

import android.app.Activity;
import android.content.Context;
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

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.AndroidReader;
import com.galvavio.nfplus.adapter.DataAdapterFactory;
import com.galvavio.nfplus.adapter.NewsAdapter;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;
import com.galvavio.nfplus.firstissue.HomeSideShowView;
import com.galvavio.nfplus.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galvavio.nfplus.view.FooterView;
import com.galvavio.nfplus.view.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

public class SideChannelFragment extends Fragment {
    private String TAG = "SideChannelFragment";
    private Context mContext;
    private Activity activity;
    /**
     * 定义globle应用
     */
    private ReaderApplication readApp = null;
    /**
     * 站点ID
     */
    private int siteID = 0;
    /** 最新的fildId */
    private int[] thisLastdocID = new int[1];
    /** 当前的一共有多少条内容 */
    private int[] thisRowNumber = new int[1];
    /**定义子栏目对象集合*/
    public ArrayList<Column> columns=new ArrayList<Column>();
    
    /**父栏目对象*/
    private Column column=null;
    /**
     * Created in onPostExecute and reused by the load-more Handler, which only updates its data.
     */
    private NewsAdapter adapter;
    
	/**栏目数据集集合*/
    private ArrayList<HashMap<String, String>> dataLists=new ArrayList<HashMap<String,String>>();

    /**显示的栏目ID*/
	private int theColumnId=0;
	/**旧版本号*/
	private long oldVersion = 0;
	/**新版本号*/
	private long newVersion = -1;
	private FooterView footerView = null;
	/** 是否有更多的文章 true 有 */
	private boolean isHashMore;
	private View titleBar;
	private View indecator;
	/**侧边栏的绘图视图*/
	private HomeSideShowView myMoveView;
	private ListViewOfNews listView;
	/**
	 * True only while a task started by pull-to-refresh is running, so that onPostExecute ends the
	 * refresh animation.
	 */
	private boolean isRefresh;
	/**广告数目*/
	public int adCount;
	private boolean isShowTitleBar;
	private boolean needIndecator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		// Registers the host activity with the application object.
		readApp.addActivity(activity);
		this.siteID = ReaderApplication.siteid;
		HomeSideShowActivity.isDestory = false;
		HomeSideShowActivity.isMainView = false;
		// Not drawn here; it is passed to the adapter in both load paths.
		myMoveView = getArguments().getParcelable("myMoveView");
		
		//sliding menu在左边划出的区域(父目录)禁用滑动
		if(activity instanceof BaseSlidingFragmentActivity){
			((BaseSlidingFragmentActivity) activity).getSlidingMenu().setTouchModeAbove(0);
		}
		
		// Runs in onCreate so that needIndecator and isShowTitleBar are set before initView and
		// onCreateView read them.
		getParentColumnInfo();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_news_currentcolumn, container, false);
		initView(view);
		
		if(isShowTitleBar)
			titleBar.setVisibility(View.VISIBLE);
		
		// The first load is not a refresh, so onPostExecute skips onRefreshComplete.
		isRefresh = false;//非刷新
		//请求服务器参数及数据（异步后台）
		MyColumnVersionTask task = new MyColumnVersionTask();
		task.execute();
		return view;
	}

	
	private void initView(View view) {
		listView = (ListViewOfNews) view.findViewById(R.id.main_newslist);
		footerView = new FooterView(mContext);
		titleBar = view.findViewById(R.id.titleBarBg);
		indecator = view.findViewById(R.id.column_indecator);
		if(needIndecator)
			indecator.setVisibility(View.VISIBLE);
		
		footerView.setTextView(mContext.getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		//设置刷新事件监听
		listView.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// The task reloads page one from fileId 0, so a refresh replaces the stored list
				// and resets the paging position.
				isRefresh = true;
				MyColumnVersionTask task = new MyColumnVersionTask();
				task.execute();
			}
		});
		
		//设置底部事件监听
		listView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {

			@Override
			public void onGetBottom() {
				// isHashMore is false once a response came back with no articles, so scrolling
				// further does not start more requests.
				if (isHashMore) {
					getNextData();
				}
			}
		});
	}
	
	
	
	/**
	 * 获取bundle栏目信息
	 */
	private void getParentColumnInfo() {
		Bundle bundle = getArguments();
		needIndecator  =bundle.getBoolean("needIndecator", false);
		column=(Column) bundle.getSerializable("column");
		isShowTitleBar = bundle.getBoolean("isShowTitleBar", false);
		// With no "thisAttID" key the column id is 0.
		theColumnId=bundle.containsKey("thisAttID")?bundle.getInt("thisAttID"):0;
	}
	
	
	/**
	 * 加载更多 更新dataList
	 */
	private void getNextData() {
		// Holds the column id at request time; the thread sends it as messageOldColumnIndex, where
		// it is only logged.
		final int requestColumnId = theColumnId;
		ReaderApplication.isManualFlush = true;
		if(isHashMore){
			footerView.setTextView(mContext.getString(R.string.newslist_more_loading_text));
			footerView.setProgressVisibility(View.VISIBLE);
			AndroidReader.progressBarDisplay(true,
					readApp.thisAttName);
			// Built on the thread that calls getNextData (the list listener's UI thread), so
			// handleMessage can touch views while the fetch runs elsewhere.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int messageColumnIndex = msg.getData().getInt("messageOldColumnIndex");
					int messageColumnId = msg.getData().getInt("messageColumnId");
					Log.d(TAG, "接收处理消息线程:");
					Log.d(TAG, "messageColumnIndex:" + messageColumnIndex);
					Log.d(TAG, "messageColumnId:" + messageColumnId);
					Log.d(TAG, "columnId:" + theColumnId);
					//取消底部记载菊花
					listView.loadingStop();
					footerView.setTextView(mContext.getString(R.string.newslist_more_text));
					footerView.setProgressVisibility(View.GONE);
					AndroidReader.progressBarDisplay(false,
							readApp.thisAttName);
					//取出数据并且设置状态
					@SuppressWarnings("unchecked")
					HashMap<String, Object> moreMap = (HashMap<String, Object>) msg.obj;
					
					// Loads the list already stored for this column, so the new page is appended
					// to it rather than shown alone.
					ArrayList<HashMap<String, String>> currentList = DataAdapterFactory.getDataList(activity, theColumnId);
					int moreCounter=ReaderHelper.getColumnArticalsCount(moreMap);
					if(moreCounter == 0){
						isHashMore = false;
					}else{
						isHashMore = true;
					}
					// With zero articles nothing is appended, and the footer is removed below.
					if (moreCounter > 0) {
						ArrayList<HashMap<String, String>> moreList = ReaderHelper
								.getColumnArticalsList(moreMap);
						if(moreList!=null&&currentList!=null){
						currentList.addAll(moreList);
						// 刷新数据集
						DataAdapterFactory.setDataList(activity, currentList,
								theColumnId);
						DataAdapterFactory.setCurrentCounter(activity,
								currentList.size());
						}
						readApp.currentCounter = DataAdapterFactory.getCurrentCounter(activity);
						// Moves the paging position forward. Example: 20 stored rows plus 20 new
						// ones give a row number of 40 and a last docID equal to the fileId of the
						// 20th new item, which the next request starts from.
						thisRowNumber[0] = readApp.currentCounter;
						thisLastdocID[0] = Integer.parseInt(moreList.get(moreCounter - 1).get("fileId"));

					}
					
					listView.loadingStop();
					adapter.setChannelColumns(columns);
					adapter.setChannelData(currentList);
					adapter.setMyMoveView(myMoveView);
					adapter.notifyDataSetChanged();
					// 判断是否还可以加载更多
					if (!isHashMore) {
						listView.removeFooterView(footerView);
					} else {// 更多
						// Adds the footer only when the count is not already 1, so repeated loads
						// do not stack footers.
						if (listView.getFooterViewsCount() != 1) {
							listView.addFooterView(footerView);
						}
					}
				}
			};
			// The file and server work runs off the UI thread. The result goes back only through
			// the handler message.
			new Thread() {
				@Override
				public void run() {
						// 更新栏目索引
						ReaderHelper.columnTextFilesDocGenerate(mContext,
								ReaderApplication.columnServer, theColumnId,
								ReaderApplication.columnVersion,
								thisLastdocID[0], thisRowNumber[0] - adCount, 20,
								0);
						// 重新获取更多数据
						HashMap<String, Object> map = ReaderHelper
								.getColumnAtricalsMap(mContext, theColumnId,
										thisLastdocID[0], 20,
										FileUtils.getStorePlace(), 0);
						Bundle data = new Bundle();
						data.putInt("messageOldColumnIndex", requestColumnId);
						data.putInt("messageColumnId", theColumnId);
						data.putInt("messageFinalColumnId", theColumnId);
						Log.d(TAG, "线程发送消息");
						Log.d(TAG, "columnId:" + theColumnId);
						// The article map travels as msg.obj, and the ids travel in the data
						// Bundle.
						Message message = handler.obtainMessage(0, map);
						message.setData(data);
						handler.sendMessage(message);
				}
			}.start();
		}
	}

	
	
	/**异步任务，设置相关信息*/
	private class MyColumnVersionTask extends
	AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Local version of the column. It is compared with the server version in onPostExecute
			// to choose where the subcolumns come from.
			oldVersion = ReaderHelper.getColumnVersionByType(mContext,
					siteID, theColumnId);
			ReaderHelper.columnsDocGenerate(mContext,
					ReaderApplication.columnServer, siteID, theColumnId,
					oldVersion);
			// Server version of the same column. If it differs from oldVersion, onPostExecute asks
			// for the server's subcolumns instead of the stored ones.
			newVersion = ReaderHelper.getServiceColumnVer(mContext,
					siteID, theColumnId);
			// 生成栏目文件
			ReaderHelper.columnTextFilesDocGenerate(mContext,
					ReaderApplication.columnServer, theColumnId,
					ReaderApplication.columnVersion, 0, 0, 20, 0);
			// 读取第一页数据
			HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
					mContext, theColumnId, 0, 20, FileUtils.getStorePlace(),
					0);
			ArrayList<HashMap<String, String>> arr = ReaderHelper
					.getColumnArticalsList(map);
			// Ads counted in the first page. Load-more subtracts this from the row count when it
			// requests the next page; for example, 20 rows with 2 ads request from offset 18.
			adCount = ReaderHelper.getColumnAdCount(map);
			// 检查是否有更多数据
			if (arr.size() == 0) {
				// An empty first page means there is nothing more to load, so onPostExecute
				// removes the footer.
				isHashMore = false;
			} else {
				isHashMore = true;
			}
			DataAdapterFactory.setDataList(activity,
					arr, theColumnId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(isRefresh)
			listView.onRefreshComplete();
			
			// The footer is added before the adapter is set. It is removed again at the end if the
			// first page was empty.
			if(listView.getFooterViewsCount()!=1)
			listView.addFooterView(footerView);
			
			//获取相关信息
			if (oldVersion != newVersion) {
				columns = ReaderHelper.getServiceColumns(mContext, siteID, theColumnId);
			}else{
				columns = ReaderHelper.getColumnsByAttId(mContext, siteID, theColumnId);
			}
			
			dataLists=DataAdapterFactory.getDataList(activity, theColumnId);
			// Sets the paging position from the stored list: its size becomes the row count, and
			// the fileId of its last item becomes the start point for the next page.
			if(dataLists!=null&&dataLists.size()>0){
				thisRowNumber[0] =dataLists.size();
				HashMap<String, String> lastItem = dataLists.get(thisRowNumber[0] - 1);
				if(lastItem!=null&&lastItem.containsKey("fileId")){
					thisLastdocID[0] = Integer.parseInt((lastItem.get("fileId")).toString());
				}
				}
			
			
			//加载适配器
			int columnType = 209;
			// column comes from the "column" argument read in getParentColumnInfo, and its top
			// count goes to the adapter.
			adapter=new NewsAdapter(activity,dataLists, 0, "", column.getColumnTopNum(), theColumnId,columnType,column);
			//侧边栏子栏目加载
			adapter.setChannelColumns(columns);
			listView.setAdapter(adapter);
			
			
			// 判断是否还可以加载更多
			if (!isHashMore) {
				// With no first page there is nothing to load more of, so the footer is removed.
				listView.removeFooterView(footerView);
			}
		}
	}
}
