/*
 * Shows one living post in detail: a header built from the SeeLiving passed in the fragment
 * arguments, above a pull-to-refresh list of SeeLiving items fetched page by page from the
 * server's liveView endpoint. onActivityCreated runs initData, then initView. initData fills the
 * list from a per-post SharedPreferences cache, or else asks the network for the first page. The
 * XListView pull gestures call onRefresh and onLoadMore, which wait two seconds and then reset or
 * advance the start offset before calling getDataFromNet. That method replaces or appends to
 * mDataList, and only a refresh rewrites the cache.
 */
package com.galvavio.nfplus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.ImageGalleryActivity;
import com.galvavio.nfplus.activity.VideoViewActivity;
import com.galvavio.nfplus.adapter.SeeAdapter;
import com.galvavio.nfplus.adapter.SeeDetailLivingListAdapter;
import com.galvavio.nfplus.bean.SeeLiving;
import com.galvavio.nfplus.bean.SeeLivingAttachment;
import com.galvavio.nfplus.bean.SeeLivingGroup;
import com.galvavio.nfplus.common.DateUtils;
import com.galvavio.nfplus.helper.SeeHelper;
import com.galvavio.nfplus.util.NetworkUtils;
import com.galvavio.nfplus.util.multiplechoicealbun.adpter.GridImageAdapter;
import com.galvavio.nfplus.util.multiplechoicealbun.ui.NoScrollGridView;
import com.galvavio.nfplus.view.markmao.pulltorefresh.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Registers itself as the XListView listener in initView, so the list's pull-down and pull-up
 * gestures land in onRefresh and onLoadMore.
 */
public class SeeDetailLivingFragment extends Fragment implements XListView.IXListViewListener{
	
	private Context mContext;
	private ReaderApplication readApp;
	private Bundle intentBundle;
	/**
	 * Placeholder until initData swaps in the object stored under "seeLiving" in the arguments.
	 */
	private SeeLiving mCurrentLiving = new SeeLiving();
	private XListView vListView;
	private View parentView;
	private LayoutInflater mInflater;
	private LinearLayout vHeaderSpread,vHeaderHide;
	TextView vSpread;
	ImageView vSpreadIcon;
	private NoScrollGridView vGridView;
	private long lastRefreshTime;
    private SeeDetailLivingListAdapter mAdapter;
	
    /**
     * Backing list of the adapter; refreshes clear and refill it in place so the adapter keeps
     * seeing the same list.
     */
    private ArrayList<SeeLiving> mDataList = new ArrayList<SeeLiving>() ;
    
    private ImageLoader imageLoader=ImageLoader.getInstance();
    private String server;
    private SharedPreferences sp_time_cache,sp_cache;
    
	/**
	 * Message 0 is handled only after the current callback returns, so initView has already
	 * assigned vListView by the time the adapter is set here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Rebuilds the adapter over mDataList, which initData has pointed at the cached
				// list by then.
				mAdapter = new SeeDetailLivingListAdapter(mContext, mDataList);
				vListView.setAdapter(mAdapter);
				break;
			}
		}
	};
	
	//liveview 接口请求的参数
	private int start = 0; //分页开始值
	/**
	 * Page size sent to liveView; a response of exactly this many items is taken to mean another
	 * page exists.
	 */
	private int countPerPage = 10;//默认10个
	/**
	 * Set only from response sizes in getDataFromNet and read by onLoadMore to decide whether to
	 * request another page.
	 */
	private boolean hasMoreData = false; //是否有更多数据；默认false
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
        readApp = (ReaderApplication) getActivity().getApplication();
        // Base address to which "liveView" is appended for every list request.
        server = readApp.getString(R.string.app_global_address);
        sp_time_cache = mContext.getSharedPreferences("seeLastRefreshTime", Context.MODE_PRIVATE);
        // The last argument 1 selects this screen's stored time and must match the 1 used in
        // onLoad; 0 means no time was saved, which initView shows as never updated.
        lastRefreshTime = SeeHelper.getLastRefreshTime(sp_time_cache, 1);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mInflater = inflater;
		// Not attached here; the fragment manager adds the returned view to the container.
		parentView = inflater.inflate(R.layout.see_detail_living_list, container,false);
		return parentView;
	}

	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must come first because initView reads mDataList and initListHeader reads
		// mCurrentLiving, both set by initData.
		initData();
		initView(parentView);
	}
	
	// 获取传递的数据；判断加载cache数据还是网络数据
	private void initData(){
		// The arguments must hold a Serializable SeeLiving under "seeLiving"; the next line
		// dereferences the result without a null check.
		intentBundle = getArguments();
		mCurrentLiving = (SeeLiving) intentBundle.getSerializable("seeLiving");
		// The save at the end of a refresh builds its key from this fragment's own post, like the
		// key below.
		SeeHelper.currentId = mCurrentLiving.fileId;
		String key = SeeHelper.cacheSPKey2+"_"+SeeHelper.currentId;
		// Each post gets its own preferences file, and the same string is also used as the entry
		// key inside it.
		sp_cache = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
		ArrayList<SeeLiving> cacheData = SeeHelper.getSeeCache(sp_cache,key);
		
		// With a cached list, no request is made until the user pulls to refresh; with none, the
		// first page is fetched as a refresh so it gets cached.
		if(cacheData != null){
			mDataList = cacheData;
			mHandler.sendEmptyMessage(0);
		}else{
			getDataFromNet(true);
		}
	}
	
	private void initView(View view){
		vListView = (XListView) view.findViewById(R.id.see_detail_living_list);
		vListView.setPullRefreshEnable(true);
		vListView.setPullLoadEnable(true);
		vListView.setXListViewListener(this);
		mAdapter =  new SeeDetailLivingListAdapter(mContext, mDataList);
		// The header is added before setAdapter, as ListView requires on older platform versions.
		vListView.addHeaderView(initListHeader());//初始化头视图
		vListView.setAdapter(mAdapter);
		// The footer stays hidden until a response returns a full page.
		vListView.setFooterVisible(View.GONE); //初始不显示加载更多
       
		// Zero is the value read back when no refresh time was ever stored.
		if(lastRefreshTime==0L){
            vListView.setRefreshTime("从未更新");
        }
        else{
            vListView.setRefreshTime(DateUtils.transRelativeTime(DateUtils.transLongToString(lastRefreshTime,"yyyy-MM-dd HH:mm:ss")));
        }
	}
	
	@SuppressWarnings("deprecation")
	private View initListHeader() {
		// Inflated without a parent because the list view owns the header's layout.
		View view = mInflater.inflate(R.layout.see_detail_living_list_header, null,false);
		TextView vTitle, vHeaderContent,vName,vPublishTime, vDistance, vLocation;
		ImageView vLocationIcon, vBgImage, vHead, icon_video;
		vTitle = (TextView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_title);
		vHeaderContent = (TextView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_content);
		vName = (TextView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_name);
		vPublishTime = (TextView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_join_time);
		vDistance = (TextView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_distance);
		vLocation = (TextView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_location);
		vLocationIcon = (ImageView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_icon_location);
		vSpread =  (TextView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_spread);
		vBgImage = (ImageView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_bg);
		vHead = (ImageView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_head);
		icon_video = (ImageView) view.findViewById(R.id.icon_video);
		vSpreadIcon = (ImageView) view.findViewById(R.id.icon_spread);
		vHeaderSpread = (LinearLayout) view.findViewById(R.id.see_list_item_detail__living_fragment__header_ll_spread);
		vHeaderHide = (LinearLayout) view.findViewById(R.id.see_list_item_detail__living_fragment__header_hide_ll);
		vGridView = (NoScrollGridView) view.findViewById(R.id.see_list_item_detail__living_fragment__header_gridview);
		//头像和姓名，发布的标题和内容
		vName.setText(mCurrentLiving.user);
		vTitle.setText(mCurrentLiving.title);
		vHeaderContent.setText(mCurrentLiving.content);
		
		//发布时间
		vPublishTime.setText(DateUtils.transRelativeTime(mCurrentLiving.publishtime));
		//发布位置
		if(SeeAdapter.checkValue(mCurrentLiving.location)){
			vLocationIcon.setVisibility(View.VISIBLE);
			vLocation.setText(mCurrentLiving.location);
		}else{
			vLocation.setText("");
			vLocationIcon.setVisibility(View.GONE);
		}
		//距离
		String distance = SeeAdapter.distanceMatch(mCurrentLiving.distance);
		if(!"".equals(distance)){
			vDistance.setVisibility(View.VISIBLE);
			vDistance.setText(distance);
		}else{
			vDistance.setVisibility(View.GONE);
		}
		vDistance.setVisibility(View.GONE);
		//用户头像
		if(!TextUtils.isEmpty(mCurrentLiving.userIcon)){
			imageLoader.displayImage(mCurrentLiving.userIcon, vHead);
		}else{
			vHead.setImageResource(R.drawable.userphoto);
		}
		//对于有图片的情况；只显示 thumnail 附件
		if(mCurrentLiving.attachments!=null && mCurrentLiving.attachments.size()==1){
			final SeeLivingAttachment attachment = mCurrentLiving.attachments.get(0);
			vGridView.setAdapter(new GridImageAdapter(mContext, getAttachmentsUrl()));
			imageLoader.displayImage(attachment.url+".1", vBgImage); //将小图加载到大图中 
			vBgImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,ImageGalleryActivity.class);
					i.putStringArrayListExtra("urls", getAttachmentsUrl2());
					i.putExtra("position", 0);
					startActivity(i);
				}
			});
		}
		//对于有多个附件的情况；附件2可能为视频地址
		if(mCurrentLiving.attachments!=null && mCurrentLiving.attachments.size()>1){
			final SeeLivingAttachment attachment = mCurrentLiving.attachments.get(0);
			final SeeLivingAttachment attachment2 = mCurrentLiving.attachments.get(1);
			// Attachment type "1" is an image and type "2" a video; only the first
			// two attachments are looked at.
			if("1".equals(attachment.type)&&!"2".equals(attachment2.type)){//一张图没有视频
				vGridView.setAdapter(new GridImageAdapter(mContext, getAttachmentsUrl()));
				imageLoader.displayImage(attachment.url+".1", vBgImage); //将小图加载到大图中 
				vBgImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext,ImageGalleryActivity.class);
						i.putStringArrayListExtra("urls", getAttachmentsUrl2());
						i.putExtra("position", 0);
						startActivity(i);
					}
				});
			}else if("1".equals(attachment.type)&&"2".equals(attachment2.type)){//一张图，一个视频
				// The video icon is shown only in this case; it and the background both open the
				// second attachment's URL in VideoViewActivity.
				icon_video.setVisibility(View.VISIBLE);
				imageLoader.displayImage(attachment.url+".1", vBgImage);
				ArrayList<String> videoThumbnail = new ArrayList<String>();
				videoThumbnail.add(attachment.url);
				ArrayList<String> videoPath = new ArrayList<String>();
				videoPath.add(attachment2.url);
				// Passes the video URL and the image URL as separate lists, so the grid can show
				// the image as the video's thumbnail.
				vGridView.setAdapter(new GridImageAdapter(mContext, videoPath,videoThumbnail));
				//视频播放
				icon_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();  
						intent.setClass(mContext, VideoViewActivity.class);
						intent.putExtra("url", attachment2.url);
						mContext.startActivity(intent);
					}
				}); 
				vBgImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();  
						intent.setClass(mContext, VideoViewActivity.class);
						intent.putExtra("url", attachment2.url);
						mContext.startActivity(intent);
					}
				});
			}
		}
		// Listeners are attached after every branch, so the grid click opens the image gallery
		// even when the grid holds a video.
		initListHeaderListener();
		return view;
	}
	
	/**
	 * Copies each attachment URL in order, e.g. three attachments give three URLs; add(i, ...)
	 * appends because the list already has i entries. Attachments must be non-null.
	 */
	public ArrayList<String> getAttachmentsUrl(){
		ArrayList<String> urls = new ArrayList<String>();
		for(int i=0;i<mCurrentLiving.attachments.size();i++){
			urls.add(i, mCurrentLiving.attachments.get(i).url);
		}
		return urls;
	}
	/**
	 * Same as getAttachmentsUrl but with ".2" appended to each URL, e.g. "x" becomes "x.2"; this
	 * list feeds the image gallery.
	 */
	public ArrayList<String> getAttachmentsUrl2(){
		ArrayList<String> urls = new ArrayList<String>();
		for(int i=0;i<mCurrentLiving.attachments.size();i++){
			urls.add(i, mCurrentLiving.attachments.get(i).url+".2");
		}
		return urls;
	}
	/**
	 * 添加事件监听
	 */
	private void initListHeaderListener(){
		// Toggles the hidden part of the header, with the label and icon following the visibility
		// it switches to.
		vHeaderSpread.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vHeaderHide.getVisibility() == View.GONE ){
					vSpread.setText("收起");
					vSpreadIcon.setBackgroundResource(R.drawable.icon_spread_no);
					vHeaderHide.setVisibility(View.VISIBLE);
				}else{
					vSpread.setText("展开");
					vSpreadIcon.setBackgroundResource(R.drawable.icon_spread);
					vHeaderHide.setVisibility(View.GONE);
				}
			}
		});
		// The tapped grid position becomes the gallery's starting index into the ".2" URL list.
		vGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(mContext,ImageGalleryActivity.class);
				i.putStringArrayListExtra("urls", getAttachmentsUrl2());
				i.putExtra("position", position);
				startActivity(i);
			}
		});
	}

	/**
	 * 从网络加载数据
	 */
	private void getDataFromNet(final boolean isRefreshData){
		// Without a network only a toast appears, and start keeps whatever value the caller gave
		// it.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "请检查您的网络设置", 1000).show();
		} else {
			FinalHttp finalHttp = new FinalHttp();
			// The current location is sent with every page request.
			double la = readApp.locationUtil.getLatitude();
			double lo = readApp.locationUtil.getLongitude();
			// start and countPerPage pick the page, e.g. start 10 with count 10 asks for items 10
			// to 19.
			AjaxParams params = SeeHelper.getSeeListParams("0",mCurrentLiving.fileId,start,countPerPage,la,lo);
			Log.d("INTERFACE", "GET URL = "+FinalHttp.getUrlWithQueryString(server+"liveView", params));
			finalHttp.get(server+"liveView", params, new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.d("INTERFACE", "liveView failer: "+strMsg);
					// The page did not come, so the next load-more asks for it again.
					if(!isRefreshData){
						// Undoes onLoadMore's advance, e.g. start moved from 10 to 20 drops back
						// to 10, so a retry asks for the same page.
						start -= countPerPage;
					}
					Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), 1000).show();
				}

				@Override
				public void onSuccess(String result) {
					Log.d("INTERFACE", result==null?"null":"liveView result: "+result);
					if(!TextUtils.isEmpty(result)){
						// Parsed to a generic object first, then re-serialized and bound to
						// SeeLivingGroup.
						JSONObject jsonObject = (JSONObject)JSONObject.parse(result);
						if(jsonObject== null){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), 1000).show();
						}else{
							SeeLivingGroup data = JSONObject.parseObject(jsonObject.toJSONString(),SeeLivingGroup.class);
							Log.d("INTERFACE", "get data : "+(data==null?"data null": data.toString()));
							// A null list ends paging and leaves the displayed items and the cache
							// untouched.
							if(data.list == null){
								hasMoreData = false;
								vListView.setFooterVisible(View.GONE);
							}else{
								// With countPerPage 10, a page of 10 items shows the footer and a
								// page of 7 hides it; more than 10 leaves both the flag and the
								// footer as they were.
								if(data.list.size() == countPerPage){
									hasMoreData = true;
									vListView.setFooterVisible(View.VISIBLE);
								}else if(data.list.size()<countPerPage){
									hasMoreData = false;
									vListView.setFooterVisible(View.GONE);
								}
								// A refresh replaces the items with the first page, while a
								// load-more appends the new page after the existing ones.
								if(isRefreshData){
									mDataList.clear(); //数据加载前先清空显示的数据；否则供显示的数据会越来越多
									mDataList.addAll(data.list);
								}else{
									mDataList.addAll(data.list);
								}
								mAdapter.notifyDataSetChanged();
								//cache 数据保存
								if(isRefreshData){
									SeeHelper.saveSeeCache(sp_cache,SeeHelper.cacheSPKey2+"_"+mCurrentLiving.fileId,mDataList);
								}
								
							}
						}
					}else{
						Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), 1000).show();
					}
				}
				
			});
		}
	}
	/**
	 * Stops both indicators, stores the current time under slot 1, and shows it as a relative time
	 * in the list header.
	 */
	private void onLoad() {
		vListView.stopRefresh();
		vListView.stopLoadMore();
		SeeHelper.setLastRefreshTime(sp_time_cache,System.currentTimeMillis(),1);
		lastRefreshTime = SeeHelper.getLastRefreshTime(sp_time_cache, 1);
		vListView.setRefreshTime(DateUtils.transRelativeTime(DateUtils.transLongToString(lastRefreshTime,"yyyy-MM-dd HH:mm:ss")));
	}
	
	@Override
	public void onRefresh() {
		// Runs after a 2000 ms delay on the main thread through mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					Toast.makeText(mContext, "请检查您的网络设置", 1000).show();
					vListView.stopRefresh();
					vListView.stopLoadMore();
				}else{
					// Refresh always restarts from the first page.
					start = 0;
					getDataFromNet(true);
					// Called right after the request is queued, so the stored refresh time is the
					// time of sending.
					onLoad();
				}
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					Toast.makeText(mContext, "请检查您的网络设置", 1000).show();
					vListView.stopRefresh();
					vListView.stopLoadMore();
				}else{
					// The flag comes from the previous response, so the first load-more after a
					// cache-only start sees false.
					if(hasMoreData){
						// Advances to the next page, e.g. 0 becomes 10, before the request;
						// onFailure in getDataFromNet moves it back.
						start += countPerPage;
						getDataFromNet(false);
						vListView.stopRefresh();
						vListView.stopLoadMore();
					}else{
						// Leaves start unchanged, so no request is made.
						vListView.setFootersState(3);
					}
				}
			}
		}, 2000);
	}
	
}
