/*
 * Shows a paged feed of live posts fetched from the server, lets the user switch between the
 * latest and hot feeds, and starts publishing a new post from the album or the camera.
 * onCreateView builds the views, then initData loads the current feed through getDataFromNet,
 * whose callback fills mDataList, the list SeeAdapter draws; onLoad then stops the spinners and
 * stores the refresh time. Pull-to-refresh and load-more arrive through the XListView listener
 * methods, which are gated by canLoadMoreFlag and move the start offset in steps of countPerPage.
 * The two inner popups share the fragment's fields: the filter popup changes index and actionUrl
 * before reloading, and the publish popup stores cameraUri so onActivityResult can read the photo
 * back.
 */
package com.galvavio.nfplus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.SeeListItemDetailActivity;
import com.galvavio.nfplus.activity.SeeLiveSubmitActivity;
import com.galvavio.nfplus.adapter.SeeAdapter;
import com.galvavio.nfplus.bean.SeeLiving;
import com.galvavio.nfplus.bean.SeeLivingGroup;
import com.galvavio.nfplus.common.DateUtils;
import com.galvavio.nfplus.common.ToastUtils;
import com.galvavio.nfplus.helper.SeeHelper;
import com.galvavio.nfplus.sideshow.SideOutWebViewActivity;
import com.galvavio.nfplus.util.NetworkUtils;
import com.galvavio.nfplus.util.multiplechoicealbun.AlbumActivity;
import com.galvavio.nfplus.util.multiplechoicealbun.util.FileUtils;
import com.galvavio.nfplus.util.multiplechoicealbun.util.ImageUtils;
import com.galvavio.nfplus.view.NfProgressBar;
import com.galvavio.nfplus.view.markmao.pulltorefresh.widget.XListView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 围观列表
 *
 */
public class SideSeeFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Tag for the log line written when the handler swaps in a new adapter.
     */
    private static final String TAG = "SideSeeFragment";

    private Context mContext;

    /**
     * Message code that mHandler answers by hiding the progress bar and attaching a new adapter
     * over mDataList.
     */
    private static final int UPDATE_ADAPTER_WITH_CACHE_DATA = 1001;

    private ReaderApplication readApp;

    /**
     * Base server address read from a string resource; actionUrl is this plus the feed path,
     * liveView for the latest feed and liveHot for the hot one.
     */
    private String server;
    private String actionUrl;

    private XListView vXListView;
    private ImageView vPublish;
    private NfProgressBar vProgress;

    private ImageView vTitleRightView;
    private TextView vTitle;
    private View vTitleView;

    private SeeAdapter mAdapter;
    /**
     * The one list SeeAdapter draws; it is cleared and refilled in place on refresh and appended
     * to on load-more, so the adapter keeps seeing the same object.
     */
    private ArrayList<SeeLiving> mDataList = new ArrayList<SeeLiving>();
    private View mParentView;

    /**
     * Paging state: start is the offset sent to the server and grows by countPerPage on each
     * load-more, so pages are requested at 0, 10, 20 and so on; hasMoreData records whether the
     * last page came back full.
     */
    private int start = 0;
    private int countPerPage = 10;
    private boolean hasMoreData = false;
    /**
     * Gate against overlapping requests: the refresh and load-more runnables clear it before
     * fetching, and onLoad sets it again when a request ends, so pulls made while it is false are
     * ignored. It starts false, so pulls made before the first load finishes are ignored too.
     */
    private boolean canLoadMoreFlag = false;
    /**
     * Feed selector sent with the request and used in the cache names: "0" for latest, "2" for
     * hot; "1" is only checked by the success toast.
     */
    private String index = "0";
    private long lastRefreshTime;
    /**
     * sp_cache is reopened for each feed in initData, while sp_time_cache holds one last refresh
     * time shared by all feeds.
     */
    private SharedPreferences sp_cache;
    private SharedPreferences sp_time_cache;

    /**
     * Created on the first tap of the title or the arrow, then reused and shown again on later
     * taps.
     */
    private MyTitlePopupWindw mTitlePopup;

    /**
     * Where the camera writes its photo; set by the publish popup before the camera starts and
     * read back in onActivityResult.
     */
    private Uri cameraUri;
    
    //帮助界面的图片资源
    private Bitmap helpBitmap;
    /**
     * Holds the seeHelp flag that decides whether the first-run help image is shown.
     */
    private SharedPreferences helpMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
        readApp = (ReaderApplication) getActivity().getApplication();

        // Read here, before onCreateView, because the request URL is built from it and initView
        // labels the list with lastRefreshTime.
        server = readApp.getString(R.string.app_global_address);
        actionUrl = server + "liveView";

        sp_time_cache = mContext.getSharedPreferences("seeLastRefreshTime", Context.MODE_PRIVATE);
        lastRefreshTime = SeeHelper.getLastRefreshTime(sp_time_cache, 0);
        helpMsg = mContext.getSharedPreferences("helpMsg", Context.MODE_PRIVATE);
        
        // Only warns; requests still go out with whatever coordinates the application's location
        // helper holds.
        if (!NetworkUtils.gPSIsOPen(mContext)) {
            ToastUtils.toastShow(mContext, "定位失败,请开启您的GPS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate first, since initView, initData and initListener all look up views in
        // mParentView; initData must follow initView because its callbacks and onLoad use
        // mAdapter, vProgress and vXListView.
        mParentView = inflater.inflate(R.layout.see_list, container, false);               
        initView(mParentView);
        initData();
        initListener();        
        return mParentView;
    }

    private void initListener() {
        //点击发起
        vPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's constructor shows itself at the bottom of mParentView, so no
                // reference is kept.
                new MyPopupWindow(mContext, mParentView);
            }
        });

        vXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	 // Position 0 is skipped and the rest are shifted by one, so tapping position 3
            	 // opens mDataList entry 2 in the detail screen.
            	 if (position != 0) {
                    Intent i = new Intent(mContext, SeeListItemDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("seeLiving", mDataList.get(position - 1));
                    i.putExtras(b);
                    startActivity(i);
            	 }
            }
        });

        vTitleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap builds the popup, whose constructor already shows it; later taps
                // show the same window at the same offset. Since its width was set to FILL_PARENT
                // (-1), a 720-pixel title row gives an x offset of (720 - 1) / 2 = 359 and a y
                // offset of minus the title height, which places it over the title row.
                if (null == mTitlePopup) {
                    changeSpreadStatus(true);
                    mTitlePopup = new MyTitlePopupWindw(mContext, vTitleView);
                } else {
                    changeSpreadStatus(true);
                    mTitlePopup.showAsDropDown(vTitleView, (vTitleView.getWidth() + mTitlePopup.getWidth()) / 2, -vTitleView.getHeight());
                }
            }
        });

        // The title text opens the same popup as the arrow icon, with the same logic.
        vTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == mTitlePopup) {
                    changeSpreadStatus(true);
                    mTitlePopup = new MyTitlePopupWindw(mContext, vTitleView);
                } else {
                    changeSpreadStatus(true);
                    mTitlePopup.showAsDropDown(vTitleView, (vTitleView.getWidth() + mTitlePopup.getWidth()) / 2, -vTitleView.getHeight());
                }
            }
        });
    }

    private void initView(View view) {
    	   //判断是不是第一次使用，决定帮助界面信息
       boolean needCustomerHelp = helpMsg.getBoolean("seeHelp", true);
       // The flag defaults to true, so the help overlay shows until the user taps it once, which
       // stores false.
       if(needCustomerHelp){
      	 final ImageView helpImage = (ImageView) view.findViewById(R.id.help);      	 
           InputStream is = getResources().openRawResource(R.drawable.see_help);
           BitmapFactory.Options options=new BitmapFactory.Options();
           options.inJustDecodeBounds = false;
           // Decodes at half width and half height, so a 1080 by 1920 image becomes 540 by 960 and
           // takes a quarter of the memory.
           options.inSampleSize = 2;
           helpBitmap=BitmapFactory.decodeStream(is,null,options);
           helpImage.setImageBitmap(helpBitmap);
           helpImage.setVisibility(View.VISIBLE);
           helpImage.setOnClickListener(new View.OnClickListener() {
   			
       			@Override
       			public void onClick(View v) {
       				helpImage.setVisibility(View.GONE);
       				 helpMsg.edit().putBoolean("seeHelp", false).commit();
       				
       			  	// The view is hidden first so it no longer draws the bitmap when its pixels
       			  	// are freed; the isRecycled check stops a second recycle.
       			  	if (!helpBitmap.isRecycled()) {
       						helpBitmap.recycle();
       							System.gc();
       						}
       			}
       		});
       }
        vTitleView = view.findViewById(R.id.title_view);

        vTitle = (TextView) view.findViewById(R.id.title);
        vTitle.setText("最新");

        ImageView back = (ImageView) view.findViewById(R.id.title_view_left_view);
        back.setVisibility(View.GONE);
        vTitleRightView = (ImageView) view.findViewById(R.id.title_view_title_right_view);
        vTitleRightView.setVisibility(View.VISIBLE);
        vTitleRightView.setBackgroundResource(R.drawable.icon_spread);

        vPublish = (ImageView) view.findViewById(R.id.main_see_list_btn_publish);

        vProgress = (NfProgressBar) view.findViewById(R.id.see_progressbar);
        // The progress bar stays visible until the first request ends in onLoad.
        vProgress.setVisibility(View.VISIBLE);

        vXListView = (XListView) mParentView.findViewById(R.id.main_see_list_XListView);
        vXListView.setPullRefreshEnable(true);
        vXListView.setPullLoadEnable(true);
        // Both pull directions are on; the footer stays hidden until a full page arrives in
        // getDataFromNet.
        vXListView.setAutoLoadEnable(true);
        vXListView.setFooterDividersEnabled(false);
        vXListView.setXListViewListener(this);
        vXListView.setFooterVisible(View.GONE);
        // A stored time of 0 means no refresh has been saved yet, so a fixed label is shown
        // instead of a relative time.
        if (lastRefreshTime == 0) {
            vXListView.setRefreshTime("从未更新");
        } else {
            vXListView.setRefreshTime(DateUtils.transRelativeTime(DateUtils.transLongToString(lastRefreshTime, "yyyy-MM-dd HH:mm:ss")));
        }
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is bound to mDataList itself, so later changes to that list only need
        // notifyDataSetChanged.
        mAdapter = new SeeAdapter(mContext, mDataList);
        vXListView.setAdapter(mAdapter);
    }

    private void initData() {
        // Resets paging and opens the cache file for the current feed, for example
        // SeeHelper.cacheSPKey + "_2" for the hot feed, then fetches the first page as a refresh
        // so the list is replaced rather than extended.
        start = 0;
        sp_cache = mContext.getSharedPreferences(SeeHelper.cacheSPKey + "_" + index, Context.MODE_PRIVATE);
        SeeHelper.getSeeCache(sp_cache, SeeHelper.SEE_LIST_KEY + "_" + index);
        getDataFromNet(true, index); //联网获取数据
    }

    /**
     * isRefreshData chooses between replacing and appending the list, and whether the result is
     * cached; index is sent to the server and names the cache key.
     */
    private void getDataFromNet(final boolean isRefreshData, final String index) {
        //若网络不可用，则提示检查网络
        if(!NetworkUtils.isNetworkAvailable(mContext)) {
            // No request is made without a network, but onLoad still runs so the spinners stop and
            // the gate reopens.
            Toast.makeText(mContext, "请检查您的网络设置", 1000).show();
            onLoad();
        } else {
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.configTimeout(10 * 1000);
            // Coordinates are read at request time from the application's location helper and sent
            // with each page request.
            double la = readApp.locationUtil.getLatitude();
            double lo = readApp.locationUtil.getLongitude();
            AjaxParams params = SeeHelper.getSeeListParams(index, "0", start, countPerPage, la, lo);

            Log.d("INTERFACE", "GET URL = " + FinalHttp.getUrlWithQueryString(actionUrl, params));
            finalHttp.get(actionUrl, params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Failure also goes through onLoad, so the spinners stop and canLoadMoreFlag
                    // is set again; the list keeps its old items.
                    onLoad();
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), 1000).show();
                    Log.d("INTERFACE", "liveView failer: " + strMsg);
                }

                @Override
                public void onSuccess(String result) {
                    // onLoad runs before the body is checked, so every outcome, even an empty or
                    // unparsable reply, releases the gate and stops the spinners.
                    onLoad();
                    Log.d("INTERFACE", result == null ? "null" : "liveView result: " + result);

                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), 1000).show();
                        return;
                    }
                    // The body is parsed once to check that it is a JSON object, then
                    // re-serialized and mapped onto SeeLivingGroup.
                    JSONObject jsonObject = (JSONObject)JSONObject.parse(result);
                    if ( null == jsonObject) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), 1000).show();
                        return;
                    }
                    SeeLivingGroup data = JSONObject.parseObject(jsonObject.toJSONString(), SeeLivingGroup.class);
                    // A reply without a list hides the footer and stops load-more, leaving
                    // mDataList unchanged.
                    if (null == data.list) {
                        vXListView.setFooterVisible(View.GONE);
                        hasMoreData = false;
                        return;
                    }

                    // A full page means more may follow: with countPerPage 10, a reply of 10 items
                    // shows the footer and allows another load-more, while 7 items hides it. A
                    // reply longer than 10 matches neither branch and leaves the footer and
                    // hasMoreData as they were.
                    if (data.list.size() == countPerPage) {
                        vXListView.setFooterVisible(View.VISIBLE);
                        hasMoreData = true;
                    } else if (data.list.size() < countPerPage) {
                        vXListView.setFooterVisible(View.GONE);
                        hasMoreData = false;
                    }

                    // Refresh replaces the contents in place; load-more appends the next page
                    // after the existing items.
                    if (isRefreshData) {
                        mDataList.clear();
                        mDataList.addAll(data.list);
                    } else {
                        mDataList.addAll(data.list);
                    }

                    mAdapter.notifyDataSetChanged();
                    // Only refreshes are cached, so the cache holds the first page of the selected
                    // feed as last fetched; only refreshes show a success toast naming the feed.
                    if (isRefreshData) {
                        SeeHelper.saveSeeCache(sp_cache, SeeHelper.SEE_LIST_KEY + "_" + index, mDataList);
                        if("0".equals(index)) {
                            Toast.makeText(mContext, "最新数据获取成功", 1000).show();
                        } else if ("1".equals(index)) {
                            Toast.makeText(mContext, "最近数据获取成功", 1000).show();
                        } else {
                            Toast.makeText(mContext, "最热数据获取成功", 1000).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shared end step for every request path. It reopens the gate, hides the first-load progress
     * bar, stops the pull and load-more spinners, and stores the current time as the last refresh
     * time, reading it back to relabel the list header; this runs even when the request failed.
     */
    private void onLoad() {
        canLoadMoreFlag = true;
        vProgress.setVisibility(View.GONE);
        vXListView.stopRefresh();
        vXListView.stopLoadMore();

        SeeHelper.setLastRefreshTime(sp_time_cache, System.currentTimeMillis(), 0);
        lastRefreshTime = SeeHelper.getLastRefreshTime(sp_time_cache, 0);
        vXListView.setRefreshTime(DateUtils.transRelativeTime(DateUtils.transLongToString(lastRefreshTime, "yyyy-MM-dd HH:mm:ss")));
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; it also runs the delayed
     * refresh and load-more runnables.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_ADAPTER_WITH_CACHE_DATA:
                    vProgress.setVisibility(View.GONE);
                    // A new adapter is built over the same mDataList rather than notifying the old
                    // one.
                    mAdapter = new SeeAdapter(mContext, mDataList);
                    vXListView.setAdapter(mAdapter);
                    Log.d(TAG, "update list cachedata success!");
                    break;

            }
        }
    };

    @Override
    public void onRefresh() {
        // Pulls are ignored while a request is in flight. After a 500 ms delay the gate is closed,
        // the offset is reset to 0 and the first page is fetched as a refresh; with no network,
        // onLoad reopens the gate straight away.
        if (canLoadMoreFlag) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canLoadMoreFlag = false;
                    if(!NetworkUtils.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, "请检查您的网络设置", 1000).show();
                        onLoad();
                    } else {
                        start = 0;
                        getDataFromNet(true, index);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onLoadMore() {
        // Also gated and delayed by 500 ms. With hasMoreData true the offset moves one page, for
        // example from 10 to 20, and the next page is appended; otherwise the footer is given
        // state 3 and the gate is reopened here, since no request will call onLoad.
        if (canLoadMoreFlag) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canLoadMoreFlag = false;
                    if (hasMoreData) {
                        start = start + countPerPage;
                        getDataFromNet(false, index);
                    } else {
                        vXListView.setFootersState(3);
                        canLoadMoreFlag = true;
                    }
                }
            }, 500);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; for any other result code nothing is done and super
        // is not called.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent;
            Bundle b;
            switch (requestCode) {
                // Request code 100 is the camera launch from the publish popup. The photo at
                // cameraUri is passed to ImageUtils.getUriBitmap with 400 and 400, saved again
                // under a millisecond timestamp name, and its path is handed to the submit screen
                // as a one-item list with the publish extras the album buttons send, plus
                // mediaType.
                case 100:
                    ArrayList<String> selectedDataList = new ArrayList<String>();
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Bitmap bitmap = ImageUtils.getUriBitmap(mContext, cameraUri, 400, 400);
                        String cameraImagePath = FileUtils.saveBitToSD(bitmap, System.currentTimeMillis()+".jpg");
                        selectedDataList.add(cameraImagePath);
                        intent = new Intent(mContext, SeeLiveSubmitActivity.class);
                        b = new Bundle();
                        b.putStringArrayList("dataList", selectedDataList);
                        b.putString("activityType", "SeeLiveSubmitActivity");
                        b.putString("doWhat", "publishNewLiving");
                        b.putString("whoCalled", "picture");
                        b.putString("mediaType", "picture");
                        intent.putExtras(b);
                        startActivity(intent);
                    } else {
                        return;
                    }
                    break;

                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * true shows the open-arrow icon while the filter popup is up; false restores the normal icon.
     * Each filter button and the shadow call this with false before dismissing.
     */
    private void changeSpreadStatus(boolean isSpreading) {
        if (isSpreading) {
            vTitleRightView.setBackgroundResource(R.drawable.icon_spread_no);
        } else {
            vTitleRightView.setBackgroundResource(R.drawable.icon_spread);
        }
    }

    /**
     * 刷新数据
     */
    public void notifyDataSetChanged() {
        // For callers outside the fragment; the adapter reads mDataList directly, so this redraws
        // whatever the list now holds. It needs onCreateView to have built the adapter first.
        mAdapter.notifyDataSetChanged();
    }

    //选择获取图片的popwindow
    public class MyPopupWindow extends PopupWindow {
        /**
         * An inner class so its buttons can reach cameraUri and the fragment's
         * startActivityForResult. The constructor shows the window at once at the bottom of
         * parent, full size and focusable, and outside touches do not dismiss it.
         */
        public MyPopupWindow(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.see_select_images_popupwindow, null);
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.see_select_images_popupwindow_ll);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in2));
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            setFocusable(true);
            setOutsideTouchable(false);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            // The first two buttons open the album with the same extras and differ only in
            // whoCalled, picture for the first and video for the second; the album is started
            // without a request code, so no result comes back here.
            Button bt1 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_1);
            Button bt2 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_2);
            Button bt3 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_3);
            Button bt5 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_5);

            //从本地获取图片视频
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SideSeeFragment.this.mContext, AlbumActivity.class);
                    Bundle b = new Bundle();
                    b.putString("activityType", "SeeLiveSubmitActivity");
                    b.putString("doWhat", "publishNewLiving");
                    b.putString("whoCalled", "picture");
                    i.putExtras(b);
                    startActivity(i);
                    dismiss();
                }
            });

            //从本地获取图片视频
            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SideSeeFragment.this.mContext, AlbumActivity.class);
                    Bundle b = new Bundle();
                    b.putString("activityType", "SeeLiveSubmitActivity");
                    b.putString("doWhat", "publishNewLiving");
                    b.putString("whoCalled", "video");
                    i.putExtras(b);
                    startActivity(i);
                    dismiss();
                }
            });

            //相机获取图片
            bt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to one fixed file: an old copy is deleted first, and on
                    // first use its folders are created.
                    File vFile = new File(Environment.getExternalStorageDirectory() + "/southerndaily/images/"+"temp.jpg");
                    if (!vFile.exists()){
                        File vDirPath = vFile.getParentFile();
                        vDirPath.mkdirs();
                    }
                    else{
                        if (vFile.exists()) {
                            vFile.delete();
                        }
                    }
                    cameraUri = Uri.fromFile(vFile);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    // Started through the fragment with code 100, so the result arrives in
                    // onActivityResult above.
                    startActivityForResult(openCameraIntent, 100);
                    dismiss();
                }
            });

            // The last button only closes the window.
            bt5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    //列表筛选的popwindow
    public class MyTitlePopupWindw extends PopupWindow {

        /**
         * Shown as soon as it is built, dropped over the title row, and outside touches may
         * dismiss it. Each feed button compares vTitle with its feed name, so choosing the current
         * feed only shows a toast and closes the popup.
         */
        public MyTitlePopupWindw(final Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.see_list_filter_popupwindow, null);
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.see_list_filter_popupwindow_ll);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in2));
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAsDropDown(parent, (parent.getWidth() + getWidth()) / 2, -parent.getHeight());
            update();

            changeSpreadStatus(true);

            Button bt1 = (Button) view.findViewById(R.id.see_list_filter_popupwindow_btn_1);
            Button bt3 = (Button) view.findViewById(R.id.see_list_filter_popupwindow_btn_3);
            Button bt4 = (Button) view.findViewById(R.id.see_list_filter_popupwindow_btn_4);

            //最新
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching to latest sets index "0" and the liveView path before initData,
                    // because initData reads both to pick the cache file and the request URL.
                    if ("最新".equals(vTitle.getText())) {
                        ToastUtils.toastShow(mContext, "当前就是最新");
                        changeSpreadStatus(false);
                        dismiss();
                    } else {
                        vTitle.setText("最新");
                        index = "0";
                        actionUrl = server + "liveView";
                        initData();
                        changeSpreadStatus(false);
                        dismiss();
                    }
                }
            });

            //最热
            bt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hot uses index "2" with the liveHot path, set in the same order before
                    // reloading.
                    if ("最热".equals(vTitle.getText())) {
                        ToastUtils.toastShow(mContext, "当前就是最热");
                        changeSpreadStatus(false);
                        dismiss();
                    } else {
                        vTitle.setText("最热");
                        index = "2";
                        actionUrl = server + "liveHot";
                        initData();
                        changeSpreadStatus(false);
                        dismiss();
                    }
                }
            });

            //帮助
            bt4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the help page from the same server in the web view activity.
                    Intent i = new Intent(getActivity(), SideOutWebViewActivity.class);
                    Bundle b = new Bundle();
                    b.putString("URL", server + "resources/other/see_help.html");
                    i.putExtras(b);
                    startActivity(i);
                    changeSpreadStatus(false);
                    dismiss();
                }
            });

            //点阴影关闭POPWIndow
            View shadow = view.findViewById(R.id.see_list_filter_popupwindow_shadow);
            // The shadow area around the menu closes the popup and restores the arrow icon.
            shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeSpreadStatus(false);
                    dismiss();
                }
            });
        }
    }
}
