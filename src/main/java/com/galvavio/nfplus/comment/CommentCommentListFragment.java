/*
 * Shows the comments, or the follow-up questions, of one news item in a pull-to-refresh list, and
 * passes the hot comments to the adapter along with the latest ones. onCreateView reads the
 * fragment arguments, builds the list with an empty-state header and a load-more footer, starts
 * the first load and then wires the click listeners. Each load has two stages: a background step
 * asks ReaderHelper to fetch data for the news id from readApp.commentServer, and a UI-thread step
 * reads the result back through ReaderHelper and updates the adapter, header and footer. The field
 * start carries the paging offset from the first load to later pages, and initData resets it on
 * every refresh.
 */
package com.galvavio.nfplus.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.CommentCommitActivity;
import com.galvavio.nfplus.activity.NewLoginActivity;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.bean.Comment;
import com.galvavio.nfplus.bean.XDKBComment;
import com.galvavio.nfplus.common.MapUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.firstissue.XDKBCommentAdapter;
import com.galvavio.nfplus.view.FooterView;
import com.galvavio.nfplus.view.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentCommentListFragment extends Fragment{


	private ListViewOfNews comment_list; 
	/**
	 * Rows shown by the adapter; a first load replaces it, and each further page grows it through
	 * addAll.
	 */
	ArrayList<Comment> commentList = null;//最新评论
	/**
	 * Parsed from the "hasMore" entry of the last read; decides whether the load-more footer stays
	 * in the list.
	 */
	private boolean hasMore = false;//下拉更多
	private int commentCount = 0;
	/**
	 * Id of the last row after each load, taken as commentList.get(size - 1).
	 */
	private int lastCommentID = 0;
 	private int lastRowNumber = 0;
	private int currentCommentCount = 0;
	private FooterView footerView;
	private FooterView headerview;
	
	private boolean isCollect = false;
	private ImageView back;
	private InputMethodManager inputMgr; // 输入法事件管理类
	/**
	 * Only onKeyDown reads and clears this; while it is true, one back press clears it instead of
	 * closing the activity.
	 */
	boolean isCommentStatus = false;
	private int theParentColumnId = 0;
	private String theParentColumnName="";
	protected String TAG = "XDKBCommentListActivity";
	private XDKBComment hotComments;
	private ArrayList<Comment> hotComment = new ArrayList<Comment>();
	/**
	 * Total returned by getCommentCountOfNewsYX5 in initData; the adapter's count comes from
	 * commentCount instead.
	 */
	private int commnetCount=0;
	private XDKBCommentAdapter mCommentAdapter;
	private Column currentColumn = null;
	private String fullNodeName = null;
	protected Activity activity;
	protected LinearLayout linear_layout;
	protected ReaderApplication readApp = null;
	/**
	 * Stays "-1" when no account is stored or its id is blank; it is sent with every fetch
	 * request.
	 */
	private String userId = "-1";
	private boolean showSubmitFrame = false;
	private int source = 0;
	private View commentFrame;
	private View commentSubmit;
	/**
	 * 0 selects the comment labels and any other value the follow-up labels; it is also passed to
	 * every typed ReaderHelper call.
	 */
	private int type;
	private Context mContext;
	private boolean isBollet;
	private String columnId, theNewsTitle,theShareUrl;
	/**
	 * start is the offset of the next page; after the first load of 10 rows it is 10, so the next
	 * page asks for offset 10 and moves start to 20.
	 */
	private int currentID,colectID,theNewsID,start;
	private boolean isFromImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = this.getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comment_list, container, false);
		// getData must run first, because initView reads type, theNewsID and showSubmitFrame, and
		// initEvent needs the views that initView looks up.
		getData();
		initView(view);
		initData();
		initEvent();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView(View view){
		// The application object supplies commentServer to every fetch below.
		readApp = (ReaderApplication)activity.getApplication();
		
		// A FooterView without a spinner serves as the empty-state header; it stays hidden until a
		// load finds no rows.
		headerview = new FooterView(mContext);
		headerview.setProgressVisibility(View.GONE);
		headerview.setGravity(Gravity.CENTER);
		headerview.setBackgroundResource(R.drawable.list_selector);
		headerview.setVisibility(View.GONE);
		footerView = new FooterView(mContext);
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_selector);
		footerView.setVisibility(View.GONE);
		// Only the labels differ between the two modes; both adapters get the same news id.
		if(type==0){
			mCommentAdapter = new XDKBCommentAdapter(mContext, "评论");
			mCommentAdapter.setNewsId(theNewsID);
			headerview.setTextView("暂无评论");
			footerView.setTextView("查看更多评论");
		}else{
			mCommentAdapter = new XDKBCommentAdapter(mContext, "追问");
			mCommentAdapter.setNewsId(theNewsID);
			headerview.setTextView("暂无追问");
			footerView.setTextView("查看更多追问");
		}
		comment_list = (ListViewOfNews) view.findViewById(R.id.comment_list);
		comment_list.addHeaderView(headerview);
		comment_list.addFooterView(footerView);
		comment_list.setAdapter(mCommentAdapter);
		comment_list.setDivider(null);
		// Reaching the bottom loads the next page, while pulling down restarts from offset 0
		// through initData.
		comment_list.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			@Override
			public void onGetBottom() {
				getNextData();
			}
		});
		comment_list.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			@Override
			public void onRefresh() {
				Log.i(TAG, "listview下拉刷新");
				initData();
			}
		});
		inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		// An empty list here lets getNextData append with addAll even when the first load set
		// nothing.
		commentList = new ArrayList<Comment>();
		// The submit bar and back button are looked up only under this flag, and initEvent checks
		// the same flag, so it never touches views that were not found.
		if(showSubmitFrame) {
			commentFrame = view.findViewById(R.id.comment_frame);
			commentFrame.setVisibility(View.VISIBLE);
			commentSubmit = view.findViewById(R.id.comment_submit);
			back = (ImageView) view.findViewById(R.id.comment_btn_back);
			back.setVisibility(View.VISIBLE);
		}
	}
	
	public void getData(){
		// The fragment must be created with an arguments Bundle, since getArguments returns null
		// otherwise; each key missing from it yields false, 0 or null.
		Bundle bundle = getArguments();
		isBollet=bundle.getBoolean("isBollet");
		System.out.println("CommentListActivity--" + isBollet);
		columnId=bundle.getString("columnId");
		theNewsID=bundle.getInt("newsid");
		theNewsTitle=bundle.getString("newsTitle");
		theShareUrl=bundle.getString("shareUrl");
		currentID=bundle.getInt("currentID");
		colectID=bundle.getInt("colectID");
		isCollect=bundle.getBoolean("isCollect");
		theParentColumnId=bundle.getInt("theParentColumnID");
		theParentColumnName=bundle.getString("theParentColumnName");
		isFromImage=bundle.getBoolean("isFromImage", false);
		currentColumn = (Column) bundle.getSerializable("column");
		source = bundle.getInt("source", 0);
		type=bundle.getInt("type");
		showSubmitFrame=bundle.getBoolean("showSubmitFrame");
		// The column's full node name is preferred, with the parent column name as the fallback.
		if(currentColumn != null){
			fullNodeName = currentColumn.getFullNodeName();
		}else{
			fullNodeName = theParentColumnName;
		}
		Account acc = Account.checkAccountInfo(mContext);
		if(acc != null)
			userId = acc.getUserId();
		if(StringUtils.isBlank(userId))
			userId = "-1";
	}
	
	/**
	 * 首次加载最新评论
	 */
	private void initData(){
		// Resetting the offset makes a pull-to-refresh start from the first page again.
		start=0;
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				if(InfoHelper.checkNetWork(mContext)){
					// Fetches the first 3 hot comments, the first 10 latest rows and the total
					// count; the reads in onPostExecute use the same offsets and sizes.
					ReaderHelper.HotCommentDocGenerateYX5(mContext, readApp.commentServer, theNewsID, type, start, start, 3, 1,userId,source);
					ReaderHelper.CommentDocGenerateYX5(mContext, readApp.commentServer, theNewsID, type, 0, start, 10, 1,userId,source);
					commnetCount=ReaderHelper.getCommentCountOfNewsYX5(readApp.commentServer, theNewsID,type,0);
				}else{
					// The views change on the UI thread, before onPostExecute.
					comment_list.post(new Runnable() {
						@Override
						public void run() {
							headerview.setVisibility(View.VISIBLE);
							if (comment_list.getFooterViewsCount() > 0) {
								comment_list.removeFooterView(footerView);
							}
						}
					});
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// The refresh indicator stops first, so it also stops when no rows come back.
				comment_list.onRefreshComplete();
				// Stored results are read even after the offline branch ran, so rows that were
				// fetched earlier can still replace the empty header shown there.
				HashMap<String, Object> mHotCommentData = ReaderHelper.getHotComments2XY5(mContext, theNewsID, start, 3,type);
				if(mHotCommentData.containsKey("comments")){
					hotComment =  (ArrayList<Comment>) mHotCommentData.get("comments");
				}
				HashMap<String, Object> mCommentData = ReaderHelper.getCommentsXY5(mContext, theNewsID, start, 10,type);
				if(mCommentData.containsKey("comments")){
					commentList = (ArrayList<Comment>) mCommentData.get("comments");
					// start moves on only when rows were read, for example from 0 to 10.
					start +=10;
				}
				commentCount = MapUtils.getInteger(mCommentData, "totalCount");
				if(mCommentData != null && mCommentData.containsKey("hasMore")) {
					// The value is turned into a string, so only "true" in any letter case gives
					// true.
					hasMore  = new Boolean(String.valueOf(mCommentData.get("hasMore"))).booleanValue();
				}
				if (commentList != null && commentList.size() != 0) {
					if(comment_list.getHeaderViewsCount()>0){
						comment_list.removeHeaderView(headerview);
					}
					currentCommentCount = commentList.size();
					mCommentAdapter.setData(commentList,hotComment);
					mCommentAdapter.setCommentCount(commentCount);
					mCommentAdapter.notifyDataSetChanged();
					// With 10 rows, lastRowNumber is 9.
					lastRowNumber = currentCommentCount -1 ;
					lastCommentID = commentList.get(lastRowNumber).getId();
					Log.i(TAG, "hashMore===" + hasMore);
					if(hasMore){
						footerView.setVisibility(View.VISIBLE);
						// The footer is added only if it is not already in the list, which keeps
						// it from appearing twice after an earlier load removed it and a refresh
						// brings it back.
						if(comment_list.getFooterViewsCount()!= 1)
							comment_list.addFooterView(footerView);
					} else {
						if (comment_list.getFooterViewsCount() > 0) {
							comment_list.removeFooterView(footerView);
						}
					} 											
				} else{
					// No rows: the "no comments" header shows and the footer goes, so the user
					// cannot page further.
					headerview.setVisibility(View.VISIBLE);
					if (comment_list.getFooterViewsCount() > 0) {
						comment_list.removeFooterView(footerView);
					}
				}
			}
		}.execute();
	}
	
	/**
	 * 刷新最新评论
	 * 
	 */
	private void getNewcommentData(){
		// Reloads the first 10 latest rows through getComments, which takes no type, and leaves
		// start and the hot comments unchanged; commentCount is updated but not passed to the
		// adapter.
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				if(InfoHelper.checkNetWork(mContext)){
					ReaderHelper.CommentDocGenerateYX5(mContext, readApp.commentServer, theNewsID, type, 0, 0, 10, 1,userId,source);
				} else {
					comment_list.post(new Runnable() {
						@Override
						public void run() {
							headerview.setVisibility(View.VISIBLE);
							if (comment_list.getFooterViewsCount() > 0) {
								comment_list.removeFooterView(footerView);
							}
							Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				HashMap<String, Object> mCommentData = ReaderHelper.getComments(mContext, theNewsID, 0, 10);
				if(mCommentData.containsKey("comments")){
					commentList = (ArrayList<Comment>) mCommentData.get("comments");
				}
				commentCount = MapUtils.getInteger(mCommentData, "totalCount");
				if(mCommentData != null && mCommentData.containsKey("hasMore")) {
					hasMore  = new Boolean(String.valueOf(mCommentData.get("hasMore"))).booleanValue();
				}
				
				if (commentList != null && commentList.size() != 0) {
					if(comment_list.getHeaderViewsCount()>0){
						comment_list.removeHeaderView(headerview);
					}
					currentCommentCount = commentList.size();
					mCommentAdapter.setData(commentList,hotComment);
					mCommentAdapter.notifyDataSetChanged();
					lastRowNumber = currentCommentCount -1 ;
					lastCommentID = commentList.get(lastRowNumber).getId(); 
					if(hasMore){
						footerView.setVisibility(View.VISIBLE);
						if(comment_list.getFooterViewsCount()!= 1)
						comment_list.addFooterView(footerView);
					} else {
						if (comment_list.getFooterViewsCount() > 0) {
							comment_list.removeFooterView(footerView);
						}
					}
				} else{
					headerview.setVisibility(View.VISIBLE);
					if (comment_list.getFooterViewsCount() > 0) {
						comment_list.removeFooterView(footerView);
					}
				}
			}
		}.execute();
	}
	
	/**
	 * 获取热门评论
	 * 
	 */
	private void getHotPlacardData() {
		// Fetches up to 10 hot comments at offset 0 into hotComment; the adapter sees them only at
		// its next setData call.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {				
				if (InfoHelper.checkNetWork(mContext)) {
					ReaderHelper.HotCommentDocGenerateYX5(mContext, readApp.commentServer,
							theNewsID,type, 0, 0,10, 1,userId,source);
				} else {
					comment_list.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, R.string.network_error,
									Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				hotComments = ReaderHelper.getHotComments(mContext,theNewsID, 0, 10);
				if (hotComments != null) {
					hotComment = hotComments.getComments();
				} else {
					Toast.makeText(mContext, "热门跟帖获取失败", Toast.LENGTH_LONG)
							.show();
				}
			}
		}.execute();
	}
	
	/**
	 * 底部分页加载
	 */
	private void getNextData() {
		ReaderApplication.isManualFlush = true;
		// The footer shows a spinner and a loading text while the page is fetched.
		footerView.setTextView("数据获取中..");
		footerView.setProgressVisibility(View.VISIBLE);
		// The Handler binds to the looper of the thread that calls getNextData, which is the list
		// or footer listener here, so handleMessage can change views.
		final Handler nexthandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					comment_list.loadingStop();
					footerView.setProgressVisibility(View.GONE);
					// Reads the page at the same start offset the worker thread just fetched, and
					// then moves start on by 10.
					HashMap<String, Object> mCommentMoreData =ReaderHelper.getCommentsXY5(mContext, theNewsID, start, 10,type);
					ArrayList<Comment> commentMoreList=null;
					if(mCommentMoreData.containsKey("comments")){
						commentMoreList = (ArrayList<Comment>) mCommentMoreData.get("comments");
						start +=10;
					}
					commentCount = MapUtils.getInteger(mCommentMoreData, "totalCount");
					if(mCommentMoreData != null && mCommentMoreData.containsKey("hasMore")) {
						hasMore  = new Boolean(String.valueOf(mCommentMoreData.get("hasMore"))).booleanValue();
					}
					
					 if (commentMoreList != null && commentMoreList.size() != 0) {
						 // New rows are appended and the whole list is handed to the adapter
						 // again, with the hot comments kept.
						 commentList.addAll(commentMoreList);					 
						 mCommentAdapter.setData(commentList,hotComment);
						 mCommentAdapter.setCommentCount(commentCount);
						  mCommentAdapter.notifyDataSetChanged();
						  currentCommentCount = commentList.size();
						  footerView.setProgressVisibility(View.INVISIBLE);
						  lastRowNumber = currentCommentCount -1 ;
						  lastCommentID = commentList.get(lastRowNumber).getId();
						  if(hasMore) {
							  footerView.setVisibility(View.VISIBLE);
							  footerView.setTextView("更多评论");
						  } else{
							  if (comment_list.getFooterViewsCount() > 0) {
									comment_list.removeFooterView(footerView);
								}
						  }										  									
					} else {
						// An empty page removes the footer, so neither a click nor reaching the
						// bottom asks for more through it.
						if (comment_list.getFooterViewsCount() > 0) {
							comment_list.removeFooterView(footerView);
						}
					}
				}
			}

		};
		// A plain worker thread fetches the page and then signals what = 1 so the UI thread can
		// read and show it.
		new Thread() {
			@Override
			public void run() {
				ReaderHelper.CommentDocGenerateYX5(mContext, readApp.commentServer, theNewsID, type,
						start, start, 10, 1,userId,source);
				nexthandler.sendEmptyMessage(1);
			}
		}.start();
	}
	
	private void initEvent(){
		// Tapping the footer does the same as reaching the bottom of the list.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getNextData();
			}
		});
		if(showSubmitFrame) {
			commentSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Users who are not logged in are sent to login; the others open the comment
					// form with the news and column context, isTopCommentBtn set to true and
					// sourceType "1".
					if(!ReaderApplication.isLogin)	{						
						Intent intent = new Intent();
						intent.setClass(mContext, NewLoginActivity.class);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent();
						Bundle bundle= new Bundle();
						bundle.putBoolean("isBollet",isBollet);
						bundle.putInt("newsid", theNewsID);
						bundle.putString("newsTitle", theNewsTitle);
						bundle.putString("shareUrl", theShareUrl);
						bundle.putInt("currentID", currentID);
						bundle.putInt("colectID", colectID);
						bundle.putBoolean("isCollect",isCollect);
						bundle.putBoolean("isTopCommentBtn",true);
						bundle.putInt("theParentColumnId",theParentColumnId);
						bundle.putString("columnId",columnId);
						bundle.putString("theParentColumnName",theParentColumnName);
						bundle.putSerializable("column",currentColumn);
						bundle.putString("sourceType", "1");
						intent.putExtras(bundle);
						intent.setClass(mContext, CommentCommitActivity.class);
						startActivity(intent);
					}
				}
			});
			// Back closes the whole host activity, not just this fragment.
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}
	
	/**
	 * Fragment has no key callback of its own, so this runs only when a host calls it; for a first
	 * back press it either clears isCommentStatus and consumes the event, or finishes the activity
	 * and still passes the event on to the activity's onKeyDown, as happens for every other key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isCommentStatus) {
				isCommentStatus = false;
				return true;
			} else {
				activity.finish();
			}
		}
		return activity.onKeyDown(keyCode, event);
	}

}
