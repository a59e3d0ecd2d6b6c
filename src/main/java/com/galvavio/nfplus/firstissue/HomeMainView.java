/*
 * Builds the app's home screen from an inflated layout and switches content fragments in one
 * container as the user taps a five-tab bottom bar. A tab click sets currentIndex, picks or builds
 * a Column, and passes it to performClickForScrollModel, which sets the title and calls
 * showHomeView. showHomeView hides every cached fragment, then shows or creates the one matching
 * the column style, and registers new fragments in HomeSideShowActivity.addedFragments. Many views
 * are held in static fields that initNewView fills, so the static title helpers work only after a
 * full constructor has run.
 */
package com.galvavio.nfplus.firstissue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.BaoLiaoActivity;
import com.galvavio.nfplus.activity.SearchNewsActivity;
import com.galvavio.nfplus.activity.SortChannelActivity;
import com.galvavio.nfplus.activity.SplashActivity;
import com.galvavio.nfplus.activity.SwitchLocationActivity;
import com.galvavio.nfplus.adapter.DataAdapterFactory;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.fragment.MeFragment;
import com.galvavio.nfplus.fragment.SideSeeFragment;
import com.galvavio.nfplus.sideshow.SideBBSActivity;
import com.galvavio.nfplus.sideshow.SideCoverFlowNewFragment;
import com.galvavio.nfplus.sideshow.SideCustomerizeNewsFragment;
import com.galvavio.nfplus.sideshow.SideLocalServiceFragment;
import com.galvavio.nfplus.sideshow.SideMshdFragment2;
import com.galvavio.nfplus.sideshow.SideNewsLocCurrentColumnFragment;
import com.galvavio.nfplus.sideshow.SideNewsMainColumnFragment;
import com.galvavio.nfplus.sideshow.SideNewsMorePageFragment;
import com.galvavio.nfplus.sideshow.SideOutWebViewFragment;
import com.galvavio.nfplus.store.SideStoreFragment;
import com.galvavio.nfplus.view.MyListView;
import com.galvavio.nfplus.view.NewUIRoundImageView;
import com.galvavio.nfplus.weather.DataService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A ViewGroup only in type: the real UI is the separate tree in mainView, which callers fetch
 * through getView and attach themselves. This group never measures or places children of its own.
 */
public class HomeMainView extends ViewGroup {

    private String TAG = "HomeMainView";
    private Context context;
    // new home view
    public static MyListView mListView;
    public static GridView mGridView;
    public static DrawerLayout mDrawerLayout;
    public static View blackView;

    public String[] pagetitles;
    public static TextView mLeftMoreBtn;
    /**
     * Kept from the constructor argument as given; none of the shown methods read it after that.
     */
    private ArrayList<HashMap<String, String>> itemsList = null;//要闻名称列表
    private static NewUIRoundImageView photo;
    public static TextView titleView = null;
    public static View title_bar_view = null;
    public static View title_bar_bg = null;//首页以外需要隐藏的title View
    public static View title_bar_selfbg = null;
    public static RelativeLayout show_right_bn;
    private RelativeLayout show_left_bn;
    public static LinearLayout titleBarView = null;
    public static ImageView logoImageView = null;
    public static View titleProgressView = null;
    public static ImageView titleRefreshBtn = null;
    public static WebView weatherWebView = null;
    public static Button weatherinfo = null;
    public static Button btnBackColumn = null;
    public static String strWeatherHtml = "file:///data/data/com.galvavio.nfplus/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";

    private Activity activity;
    private FragmentManager fm;
    private FragmentManager fmtemp;
    public static LinearLayout sideContainer;
    private SharedPreferences sp;
    /**
     * Passed as a Parcelable into several fragment argument bundles. initView also asks it for its
     * state and slides it between the left and main positions.
     */
    private HomeSideShowView myMoveView;
    private ReaderApplication readApp = null;

    Location location = null;

    private SharedPreferences sharedPreferences = null;
    private String activityName = "ImageGridActivity";
    /**
     * Copied from the column on every showHomeView call and mirrored into the shared
     * HomeLeftView.thisAttID. It stays -1 until the first column is shown.
     */
    private int thisAttID = -1;
    /**
     * Index of the selected bottom tab: 0 news, 1 customized news, 2 on-site, 3 local city, 4 me.
     * Tab clicks compare against it to skip reselecting the current tab. The store fragment also
     * uses it as an index into readApp.columns.
     */
    public int currentIndex = 0;
    private ArrayList<HashMap<String, String>> itemsListr_serverbased;
    private HashMap<String, String> noticeDataMap;
    PointF downP = new PointF();
    PointF curP = new PointF();
    private String imageUrl = "";
    private ArrayList<HashMap<String, String>> dataList2 = new ArrayList<>();

    // 显示当前栏目的父栏目id
    private int theParentColumnId = 0;
    // 显示当前栏目的父栏目name
    private String theParentColumnName = "";
    private int oldPosition = 0;
    /**
     * Static hand-off between performClickForScrollModel, which sets it for style 106 or 206, and
     * showHomeView, which copies it into the web fragment's arguments. The copy happens only when
     * that fragment is first created.
     */
    public static String webUrl = "";

    private View mainView;
    private int currentCounter;
    private String columnId;
    /**
     * Each cached fragment below starts null and is created at most once by showHomeView. After
     * that it is only shown or hidden, so its arguments keep the values from the first column of
     * that style.
     */
    private Fragment cityFragment;//新闻地方城市
    private String cityName;//定位城市名称
    private SideNewsMorePageFragment newsMoreFragment;//要闻
    private SideCoverFlowNewFragment newCoverFlow;//精选
    private SideStoreFragment store;//逛逛Fragment
    private SideSeeFragment mSeeFragment;//现场Fragment
    private MeFragment mMeFragment;//我的Fragment
    private SideCustomerizeNewsFragment cstFragment;//订阅
    private SideMshdFragment2 mshdFragment;//民声Fragment
    private SideLocalServiceFragment localService;//便民服务
    private SideOutWebViewFragment outWebView;//自定义栏目
    private LinearLayout bottomNew;
    private LinearLayout bottomQuic;
    private LinearLayout bottomSee;
    private LinearLayout bottomCity;
    private LinearLayout bottomUser;
    private ImageView img_bottom_new;
    private ImageView img_bottom_quic;
    private ImageView img_bottom_see;
    private ImageView img_bottom_city;
    private ImageView img_bottom_user;
    private TextView text_bottom_new;
    private TextView text_bottom_quic;
    private TextView text_bottom_see;
    public static TextView text_bottom_city;
    private TextView text_bottom_user;
    private TextView topTitle;
    private LinearLayout leftSearchBtn;
    private LinearLayout leftBaoliaoBtn;
    private LinearLayout leftBBSBtn;
    private TextView title_bar;
    private View.OnClickListener menuClickListener;
    private DataService dataService;
    private String activitytype;
    private ArrayList<HashMap<String, String>> dataList;
    private AsyncTask<Void, Void, Void> weatherTask;
    /**
     * Fades an image in only the first time its URI finishes loading with a bitmap. The record of
     * shown URIs is static, so it spans every image view that uses any instance of this listener.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * A synchronized list, because loader callbacks may add to it while other code reads it.
         * Entries are only ever added, never removed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        public ImageLoader imageLoader=null;
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            // When an ImageLoader has been assigned, a failed load re-requests the same URI into
            // the same view with this listener attached, so the outcome of the retry reports back
            // here as well.
            if(imageLoader!=null){
                imageLoader.displayImage(imageUri, (ImageView) view, null, this);
            }
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = false;
            // A completion with a null bitmap leaves firstDisplay false, so nothing fades and the
            // URI is not recorded.
            if(loadedImage!=null){
                firstDisplay = ((!displayedImages.contains(imageUri))?true:false);
            }

            // Example: URI A completes for the first time, fades in over 100 ms and is recorded. A
            // later completion of A in any view shows the image with no animation.
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 100);
                displayedImages.add(imageUri);
            }
        }
    }

    /**
     * The short constructor only resets the shared HomeLeftView.thisAttID. It inflates no layout
     * and leaves mainView, the fragment manager and every view field unset.
     */
    public HomeMainView(Context context) {
        super(context);
        HomeLeftView.thisAttID = -1;
    }

    /**
     * The full constructor stores its collaborators, inflates the home layout, loads the top-image
     * list, marks the side-show activity as running, and then builds the UI. It casts context to
     * Activity, and it reads readApp.columns.get(0), so the column list must be non-empty.
     */
    public HomeMainView(Context context, HomeSideShowView myMoveView, ArrayList<HashMap<String, String>> itemsList, ReaderApplication readApp, FragmentManager fm, int currentCounter, String columnId) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        this.myMoveView = myMoveView;
        this.itemsList = itemsList;
        this.readApp = readApp;
        this.fm = fm;
        // Both fields start out as the same manager. setFragmentManager later replaces only fm,
        // the one that showHomeView uses.
        this.fmtemp = fm;
        this.currentCounter = currentCounter;
        this.columnId = columnId;
        Log.i(TAG, "currentIndex===" + currentIndex);
        // Resets the shared id before any column is shown. showHomeView then sets it to the id of
        // the column it displays.
        HomeLeftView.thisAttID = -1;
        // Inflated with no parent, so the layout params of the root stay unresolved until a caller
        // adds getView() to a container.
        mainView = LayoutInflater.from(context).inflate(R.layout.home_mainview, null);

        animateFirstListener = new AnimateFirstDisplayListener();

        // 设置顶图
        dataList = DataAdapterFactory.getDataList(activity, readApp.columns.get(0).getColumnID());
        Log.i(TAG, "columnId===" + readApp.columns.get(0).getColumnID());
        Log.i(TAG, "dataList==" + dataList.size());
        if (dataList.size() == 0) {
            dataList = SplashActivity.dataTopList;
        }
        // Static flags on HomeSideShowActivity are raised here, before the UI exists, so code that
        // checks them sees the screen as alive during initNewView.
        HomeSideShowActivity.isRunning = true;
        HomeSideShowActivity.isDestory = false;
        // 新样式初始化
        initNewView();
    }

    private AnimateFirstDisplayListener animateFirstListener;

    /**
     * Looks up views, wires the left-drawer buttons and the bottom tabs, then shows the first
     * column. The static title views are found before the performClickForScrollModel call, because
     * setHomeTitle and setTitleStyle write to them. show_left_bn and show_right_bn are looked up
     * later; menuClickListener reads them only when a tab is clicked.
     */
    private void initNewView() {
        // 测试 首页新增样式
        titleView=(TextView) mainView.findViewById(R.id.home_sidetitle_bar_tv);
        title_bar_view=mainView.findViewById(R.id.title_bar);
        title_bar_bg=mainView.findViewById(R.id.title_bar_bg);
        title_bar_selfbg=mainView.findViewById(R.id.title_bar_selfbg);
        mLeftMoreBtn=(TextView) mainView.findViewById(R.id.rmq_more_textview);
        bottomNew = (LinearLayout) mainView.findViewById(R.id.bottom_new);
        bottomQuic = (LinearLayout) mainView.findViewById(R.id.bottom_quic);
        bottomSee= (LinearLayout) mainView.findViewById(R.id.bottom_see);
        bottomCity = (LinearLayout) mainView.findViewById(R.id.bottom_city);
        bottomUser = (LinearLayout) mainView.findViewById(R.id.bottom_user);
        img_bottom_new = (ImageView) mainView.findViewById(R.id.img_bottom_new);
        img_bottom_quic = (ImageView) mainView.findViewById(R.id.img_bottom_quic);
        img_bottom_see = (ImageView) mainView.findViewById(R.id.img_bottom_see);
        img_bottom_city = (ImageView) mainView.findViewById(R.id.img_bottom_city);
        img_bottom_user = (ImageView) mainView.findViewById(R.id.img_bottom_user);
        text_bottom_new = (TextView) mainView.findViewById(R.id.text_bottom_new);
        text_bottom_quic = (TextView) mainView.findViewById(R.id.text_bottom_quic);
        text_bottom_see = (TextView) mainView.findViewById(R.id.text_bottom_see);
        text_bottom_city = (TextView) mainView.findViewById(R.id.text_bottom_city);
        getContext().getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
        // The city tab label is the location name saved on the application object, so it matches
        // the title shown for style 205.
        text_bottom_city.setText(readApp.savedLocName);

        text_bottom_user = (TextView) mainView.findViewById(R.id.text_bottom_user);
        TextView my_tv = (TextView) mainView.findViewById(R.id.my_columns_text);
        TextView rmq_tv = (TextView) mainView.findViewById(R.id.rmq_textview);
        TextView more_tv = (TextView) mainView.findViewById(R.id.rmq_more_textview);
        //设置栏目拖动排序不可见
        TextView sort_mycolums_text = (TextView) mainView.findViewById(R.id.sort_mycolums_text);
        // The sort entry is hidden, so its listener can fire only if something makes the view
        // visible again.
        sort_mycolums_text.setVisibility(View.GONE);
        sort_mycolums_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SortChannelActivity.class);
                activity.startActivity(intent);
            }
        });

        // 左边栏 搜索、报料中心、圈子
        leftSearchBtn = (LinearLayout)mainView.findViewById(R.id.left_search_btn);
        TextView left_search_text = (TextView) mainView.findViewById(R.id.left_search_text);
        leftSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Search is opened with the column id passed as the string "0", not as an int
                // extra.
                intent.putExtra("columnId","0");
                intent.setClass(context, SearchNewsActivity.class);
                activity.startActivity(intent);
            }
        });
        leftBaoliaoBtn = (LinearLayout)mainView.findViewById(R.id.left_baoliao_btn);
        TextView left_baoliao_text = (TextView) mainView.findViewById(R.id.left_baoliao_text);
        leftBaoliaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BaoLiaoActivity.class);
                Bundle mBundle = new Bundle();
                // An empty Bundle is attached, so the activity receives an extras object with no
                // keys.
                intent.putExtras(mBundle);
                activity.startActivity(intent);
            }
        });
        leftBBSBtn = (LinearLayout)mainView.findViewById(R.id.left_BBS_btn);
        TextView left_bbs_text = (TextView) mainView.findViewById(R.id.left_BBS_text);
        leftBBSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SideBBSActivity.class);
                Bundle mBundle = new Bundle();
                intent.putExtras(mBundle);
                activity.startActivity(intent);
            }
        });

        mDrawerLayout = (DrawerLayout) mainView.findViewById(R.id.newsmorepage_drawerlayout);

        // One listener serves all five tabs and dispatches on the view id. Each branch first sets
        // the side buttons and the drawer lock, even when it then returns early because the tab is
        // already selected. Only the news tab leaves the drawer unlocked.
        menuClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // 1要闻
                    case R.id.bottom_new:
                        show_left_bn.setVisibility(View.VISIBLE);
                        show_right_bn.setVisibility(View.VISIBLE);
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        // Tapping the news tab again sends the news fragment back to page 0 and
                        // refreshes it, with no fragment transaction.
                        if (currentIndex == 0) {
                            if (newsMoreFragment != null) {
                                newsMoreFragment.setPage(0);
                                newsMoreFragment.refreashMainView();
                            }
                            return;
                        }
                        // currentIndex changes before the switch, so a store fragment created
                        // during this call sees the new tab index in its arguments.
                        currentIndex = 0;
                        // The news tab shows the first configured column. Its style, not the tab,
                        // decides which fragment showHomeView picks.
                        performClickForScrollModel(readApp.columns.get(0));
                        setBottomIcon(currentIndex);
                        // 刷新GridView
                        if(newsMoreFragment != null) {
                            newsMoreFragment.refreashMainView();
                        }
                        break;
                    // 2新闻定制
                    case R.id.bottom_quic:
                        show_left_bn.setVisibility(View.INVISIBLE);
                        show_right_bn.setVisibility(View.INVISIBLE);
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        if (currentIndex == 1) {
                            return;
                        }
                        currentIndex = 1;
                        // A Column built only so that style 5000 routes showHomeView to the
                        // customized-news fragment. Its name is used as the title.
                        Column c = new Column();
                        c.setColumnName("新闻定制");
                        c.setColumnStyle(5000);
                        performClickForScrollModel(c);
                        // Set again after the switch, because performClickForScrollModel prefers a
                        // non-blank SideNewsMorePageFragment.titleName. Example: with titleName
                        // "X" the title would read "X" without this call.
                        setHomeTitle("新闻定制");
                        setBottomIcon(currentIndex);
                        setTitleStyle(TitleStyle.MainPageWithTitle);
                        break;
                    // 3现场
                    case R.id.bottom_see:
                        show_left_bn.setVisibility(View.INVISIBLE);
                        show_right_bn.setVisibility(View.INVISIBLE);
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        if (currentIndex == 2) {
                            return;
                        }
                        currentIndex = 2;
                        // Style 5001 routes to the on-site fragment. This tab hides the title bar
                        // completely.
                        Column cs = new Column();
                        cs.setColumnName("现场");
                        cs.setColumnStyle(5001);
                        performClickForScrollModel(cs);
                        setBottomIcon(currentIndex);
                        setTitleStyle(TitleStyle.HiddenTitle);
                        break;
                    // 本地城市
                    case R.id.bottom_city:
                        show_left_bn.setVisibility(View.INVISIBLE);
                        show_right_bn.setVisibility(View.INVISIBLE);
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        if (currentIndex == 3) {
                            return;
                        }
                        currentIndex = 3;
                        // performClickForScrollModel reads the returned column at once, so the
                        // app's columns must include one with style 205. Its title becomes the
                        // saved location with a tap-to-switch action.
                        Column cc = readApp.getColumnByStyleType(205);
                        performClickForScrollModel(cc);
                        setBottomIcon(currentIndex);
                        setTitleStyle(TitleStyle.MainPageWithTitle);
                        break;
                    //我的
                    case R.id.bottom_user:
                        show_left_bn.setVisibility(View.INVISIBLE);
                        show_right_bn.setVisibility(View.INVISIBLE);
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        if (currentIndex == 4) {
                            return;
                        }
                        currentIndex = 4;
                        // Style 5003 routes to the me fragment. No name is set, and the title bar
                        // is hidden anyway.
                        Column cd = new Column();
                        cd.setColumnStyle(5003);
                        performClickForScrollModel(cd);
                        setBottomIcon(currentIndex);
                        setTitleStyle(TitleStyle.HiddenTitle);
                        break;
                    default:
                        break;
                }
            }
        };
        bottomNew.setOnClickListener(menuClickListener);
        bottomQuic.setOnClickListener(menuClickListener);
        bottomSee.setOnClickListener(menuClickListener);
        bottomCity.setOnClickListener(menuClickListener);
        bottomUser.setOnClickListener(menuClickListener);
        // The first column is shown while the UI is still being built, before the drawer listener
        // and the side buttons are wired.
        performClickForScrollModel(readApp.columns.get(0));
        // Both callbacks only call their super methods, so opening or closing the drawer changes
        // no state here.
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        });

        // 设置侧边栏内容  左侧标题栏
        show_left_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideleft);
        // Opens the left drawer. A later initView call replaces this listener with one that slides
        // myMoveView instead.
        show_left_bn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });


        // 设置右侧侧边栏内容
        show_right_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideright);

        mGridView = (GridView) mainView.findViewById(R.id.newsmorepage_gv);
        mListView = (MyListView) mainView.findViewById(R.id.rmq_listview);

        blackView = mainView.findViewById(R.id.black_view);
    }

    /**
     * Gives the tab at the given index its pressed icon and focus text color, and gives the other
     * four their normal icon and text color. Example: 3 marks the city tab. Any index outside 0 to
     * 4 changes nothing.
     */
    private void setBottomIcon(int currentIndex) {
        switch (currentIndex) {
            case 0:
                img_bottom_new.setImageResource(R.drawable.bottom_new_press);
                img_bottom_quic.setImageResource(R.drawable.bottom_quic_nomal);
                img_bottom_see.setImageResource(R.drawable.bottom_see_nomal);
                img_bottom_city.setImageResource(R.drawable.bottom_city_nomal);
                img_bottom_user.setImageResource(R.drawable.bottom_user_nomal);
                text_bottom_new.setTextColor(getResources().getColor(R.color.bottom_bar_text_focus));
                text_bottom_quic.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_see.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_city.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_user.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                break;
            case 1:
                img_bottom_new.setImageResource(R.drawable.bottom_new_nomal);
                img_bottom_quic.setImageResource(R.drawable.bottom_quic_press);
                img_bottom_see.setImageResource(R.drawable.bottom_see_nomal);
                img_bottom_city.setImageResource(R.drawable.bottom_city_nomal);
                img_bottom_user.setImageResource(R.drawable.bottom_user_nomal);
                text_bottom_new.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_quic.setTextColor(getResources().getColor(R.color.bottom_bar_text_focus));
                text_bottom_see.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_city.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_user.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                break;
            case 2:
                img_bottom_new.setImageResource(R.drawable.bottom_new_nomal);
                img_bottom_quic.setImageResource(R.drawable.bottom_quic_nomal);
                img_bottom_see.setImageResource(R.drawable.bottom_see_press);
                img_bottom_city.setImageResource(R.drawable.bottom_city_nomal);
                img_bottom_user.setImageResource(R.drawable.bottom_user_nomal);
                text_bottom_new.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_quic.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_see.setTextColor(getResources().getColor(R.color.bottom_bar_text_focus));
                text_bottom_city.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_user.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                break;
            case 3:
                img_bottom_new.setImageResource(R.drawable.bottom_new_nomal);
                img_bottom_quic.setImageResource(R.drawable.bottom_quic_nomal);
                img_bottom_see.setImageResource(R.drawable.bottom_see_nomal);
                img_bottom_city.setImageResource(R.drawable.bottom_city_press);
                img_bottom_user.setImageResource(R.drawable.bottom_user_nomal);
                text_bottom_new.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_quic.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_see.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_city.setTextColor(getResources().getColor(R.color.bottom_bar_text_focus));
                text_bottom_user.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                break;
            case 4:
                img_bottom_new.setImageResource(R.drawable.bottom_new_nomal);
                img_bottom_quic.setImageResource(R.drawable.bottom_quic_nomal);
                img_bottom_see.setImageResource(R.drawable.bottom_see_nomal);
                img_bottom_city.setImageResource(R.drawable.bottom_city_nomal);
                img_bottom_user.setImageResource(R.drawable.bottom_user_press);
                text_bottom_new.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_quic.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_see.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_city.setTextColor(getResources().getColor(R.color.bottom_bar_text));
                text_bottom_user.setTextColor(getResources().getColor(R.color.bottom_bar_text_focus));
                break;

            default:
                break;
        }
    }

    /**
     * Builds one transaction that hides every cached fragment, then shows or creates the fragment
     * for the column style. 5000 maps to customize, 5001 to on-site, 205 to city, 5003 to me, 103
     * to local service, 106 and 206 to the web view, 102 to the cover flow, 105 to the store, 104
     * to the mshd fragment, and any other style to the news pages. A new fragment is tagged with
     * the column id as text and also stored under that id in HomeSideShowActivity.addedFragments.
     */
    public void showHomeView(Column column) {

        int pos = activityName.lastIndexOf(".");
        thisAttID = column.getColumnID();
        String title = column.getColumnName();

        Log.i(TAG, "showHomeView===activityName===" + activityName + ",thisAttID===" + thisAttID);

        FragmentTransaction ft = fm.beginTransaction();
        // Keeps the left view's shared id in step with the column being shown.
        HomeLeftView.thisAttID = thisAttID;
        // Hiding everything first means that, once this transaction runs, only the fragment chosen
        // below is visible.
        hideFragments(ft);

        // The fragment tag and the map key, for example column id 12 gives "12".
        String id = "" + thisAttID;
        Log.e("AAA", "AAA-column.getColumnStyle():" + column.getColumnStyle());
        if (column.getColumnStyle() == 5000)//订阅
        {
            if (cstFragment != null) {
                ft.show(cstFragment);
            } else {
                cstFragment = new SideCustomerizeNewsFragment();
                Bundle args1 = new Bundle();
                args1.putInt("thisAttID", thisAttID);
                args1.putString("theParentColumnName", title);
                args1.putParcelable("myMoveView", myMoveView);
                args1.putSerializable("column",column);
                cstFragment.setArguments(args1);
                // Created with the synthetic column's id and name, and the column itself is passed
                // whole as a Serializable.
                ft.add(R.id.home_side_container, cstFragment, id);
                HomeSideShowActivity.addedFragments.put(id, cstFragment);
            }
        } else if (column.getColumnStyle() == 5001)//现场
        {
            if (mSeeFragment != null) {
                ft.show(mSeeFragment);
            } else {
                mSeeFragment = new SideSeeFragment();
                ft.add(R.id.home_side_container, mSeeFragment, id);
                HomeSideShowActivity.addedFragments.put(id, mSeeFragment);
            }
        } else if (column.getColumnStyle() == 205)//新闻地方城市栏目
        {
            if (cityFragment != null) {
                ft.show(cityFragment);
            } else {
                cityFragment = new SideNewsLocCurrentColumnFragment();
                Bundle args3 = new Bundle();
                args3.putInt("theParentColumnID", column.getColumnID());
                args3.putString("theParentColumnName", column.getColumnName());
                args3.putSerializable("column",column);
                cityFragment.setArguments(args3);
                ft.add(R.id.home_side_container, cityFragment, id);
                HomeSideShowActivity.addedFragments.put(id, cityFragment);
            }
        } else if (column.getColumnStyle() == 5003)//我的页面
        {
            if (mMeFragment != null) {
                ft.show(mMeFragment);
            } else {
                mMeFragment = new MeFragment();
                ft.add(R.id.home_side_container, mMeFragment, id);
                HomeSideShowActivity.addedFragments.put(id, mMeFragment);
            }
        } else if (column.getColumnStyle() == 103) {
            if (localService != null) {
                ft.show(localService);
            } else {
                localService = new SideLocalServiceFragment();
                Bundle args3 = new Bundle();
                // activitytype is whatever setActivitytype stored before this first creation.
                // Later changes do not reach the existing fragment.
                args3.putString("activitytype", activitytype);
                args3.putInt("thisAttID", thisAttID);
                args3.putParcelable("myMoveView", myMoveView);
                localService.setArguments(args3);
                ft.add(R.id.home_side_container, localService, id);
                HomeSideShowActivity.addedFragments.put(id, localService);
            }
        } else if (column.getColumnStyle() == 106 || column.getColumnStyle() == 206) {
            if (outWebView != null) {
                ft.show(outWebView);
            } else {
                outWebView = new SideOutWebViewFragment();
                Bundle args4 = new Bundle();
                args4.putInt("thisAttID", thisAttID);
                args4.putParcelable("myMoveView", myMoveView);
                args4.putString("theParentColumnName", title);
                // Carries the URL that performClickForScrollModel has just stored. Example: a
                // style-106 column and then a style-206 column share one fragment, which keeps the
                // first URL.
                args4.putString("url", webUrl);
                outWebView.setArguments(args4);
                ft.add(R.id.home_side_container, outWebView, id);
                HomeSideShowActivity.addedFragments.put(id, outWebView);
            }
        } else if (column.getColumnStyle() == 102)//精选
        {
            if (newCoverFlow != null) {
                ft.show(newCoverFlow);
            } else {
                newCoverFlow = new SideCoverFlowNewFragment();
                Bundle newcover = new Bundle();
                newcover.putInt("thisAttID", thisAttID);
                newCoverFlow.setArguments(newcover);
                ft.add(R.id.home_side_container, newCoverFlow, id);
                HomeSideShowActivity.addedFragments.put(id, newCoverFlow);
            }
        } else if (column.getColumnStyle() == 105)//逛逛
        {
            if (store != null) {
                ft.show(store);
            } else {
                store = new SideStoreFragment();
                Bundle args1 = new Bundle();
                args1.putInt("thisAttID", thisAttID);
                args1.putInt("currentIndex", currentIndex);
                // Indexes readApp.columns by the bottom-tab index, so columns must have more
                // entries than currentIndex when the store is first created.
                args1.putInt("thisColumnTopNum", readApp.columns.get(currentIndex).getColumnTopNum());
                args1.putParcelable("myMoveView", myMoveView);
                store.setArguments(args1);
                ft.add(R.id.home_side_container, store, id);
                HomeSideShowActivity.addedFragments.put(id, store);
            }
        } else if (column.getColumnStyle() == 104) {
            if (mshdFragment != null) {
                ft.show(mshdFragment);
            } else {
                mshdFragment = new SideMshdFragment2();
                Bundle args1 = new Bundle();
                args1.putInt("thisAttID", thisAttID);
                args1.putString("theParentColumnName", title);
                args1.putParcelable("myMoveView", myMoveView);
                mshdFragment.setArguments(args1);
                ft.add(R.id.home_side_container, mshdFragment, id);
                HomeSideShowActivity.addedFragments.put(id, mshdFragment);
            }
        } else {
            if (newsMoreFragment != null) {
                ft.show(newsMoreFragment);
                int currentPosition = newsMoreFragment.getCurrentPosition();
                // Showing the news fragment again sends it back to page 0 and restores the
                // main-page title style.
                newsMoreFragment.setPage(0);
                setTitleStyle(TitleStyle.MainPage);
            } else {
                newsMoreFragment = new SideNewsMorePageFragment();
                Bundle args1 = new Bundle();
                args1.putInt("thisAttID", thisAttID);
                args1.putString("theParentColumnName", title);
                args1.putParcelable("myMoveView", myMoveView);
                newsMoreFragment.setArguments(args1);
                ft.add(R.id.home_side_container, newsMoreFragment, id);
                HomeSideShowActivity.addedFragments.put(id, newsMoreFragment);
                setTitleStyle(TitleStyle.MainPage);
            }
        }
        // commit schedules the transaction instead of running it at once, so the hide and show
        // take effect when the fragment manager next executes pending work.
        ft.commit();
    }

    /**
     * Hides every cached fragment that exists. A fragment type added to showHomeView must also be
     * hidden here, or it stays visible under the next one.
     */
    public void hideFragments(FragmentTransaction ft) {
        if (newsMoreFragment != null) {
            ft.hide(newsMoreFragment);
        }
        if (localService != null) {
            ft.hide(localService);
        }
        if (outWebView != null) {
            ft.hide(outWebView);
        }
        if (newCoverFlow != null) {
            ft.hide(newCoverFlow);
        }
        if (store != null) {
            ft.hide(store);
        }
        if (mshdFragment != null) {
            ft.hide(mshdFragment);
        }
        if (mSeeFragment != null) {
            ft.hide(mSeeFragment);
        }
        if(cstFragment != null) {
            ft.hide(cstFragment);
        }
        if (cityFragment != null) {
            ft.hide(cityFragment);
        }
        if (mMeFragment != null) {
            ft.hide(mMeFragment);
        }
    }

    /**
     * Only transactions built after this call use the new manager. Fragments already cached were
     * added through the old one.
     */
    public void setFragmentManager(FragmentManager fm) {
        this.fm = fm;
    }

    /**
     * Passing null drawables and a null listener clears both the title icons and the tap action,
     * leaving plain text.
     */
    public static void setHomeTitle(String title) {
        setHomeTitle(title, null, null, null);
        titleView.setOnClickListener(null);
    }

    /**
     * Does nothing when the title view has not been found yet. Each drawable gets bounds equal to
     * its minimum size because setCompoundDrawables uses the bounds as given. Example: only left
     * set gives a left icon and no right icon.
     */
    public static void setHomeTitle(String title, Drawable left, Drawable right, OnClickListener onClickListener) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setOnClickListener(onClickListener);
            if (left == null && right == null) {
                titleView.setCompoundDrawables(null, null, null, null);
            } else {
                if (left != null) {
                    left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                }


                if (right != null) {
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                }

                titleView.setCompoundDrawables(left, null, right, null);
            }

        }
    }

    /**
     * Read only when the local-service fragment is first created in showHomeView.
     */
    public void setActivitytype(String activitytype) {
        this.activitytype = activitytype;
    }

    /**
     * Changes the stored index only. It switches no fragment and updates no tab icon.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * A second setup path: the left button hides the soft keyboard and then toggles myMoveView
     * between its main and left positions. This path also loads the user photo and shows the first
     * column again, reusing any cached fragment.
     */
    public void initView() {
        // 设置侧边栏内容
        show_left_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideleft);
        show_left_bn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // peekDecorView returns null while the window has no decor, and in that case the
                // keyboard step is skipped.
                View curView = activity.getWindow().peekDecorView();
                if (curView != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputMethodManager.hideSoftInputFromWindow(
                            curView.getWindowToken(), 0);
                }

                int now_state = myMoveView.getNowState();//获取当前状态
                if (now_state == 0) {//当前为首页，移动到左侧

                    myMoveView.moveToLeft(true);
                } else {//首页偏移，移回首页
                    myMoveView.moveToMain(true);
                }
            }
        });

        // 设置右侧侧边栏内容
        show_right_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideright);

        // Stored in a static field so that refreshMainPhoto can update it later without an
        // instance.
        photo = (NewUIRoundImageView) mainView.findViewById(R.id.home_main_persion);
        showUserPhoto();

        // sideContainer is static. setViewFouse uses it without a null check, so setViewFouse must not run
        // before this line.
        sideContainer = (LinearLayout) mainView.findViewById(R.id.home_side_container);
        performClickForScrollModel(readApp.columns.get(0));
    }

    /**
     * Returns the tree that the constructor inflated, until onLayout swaps in a new one.
     */
    public View getView() {
        return mainView;
    }

    /**
     * Inflates the layout with no parent, so the result is detached and its root layout params are
     * unresolved.
     */
    private View makeView(int layoutID) {
        View view = View.inflate(context, layoutID, null);
        return view;
    }

    /**
     * Each layout pass swaps mainView for a new, unattached inflation of sidemain. No child is
     * measured or placed. Views found earlier still point into the previous tree.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mainView = LayoutInflater.from(context).inflate(R.layout.sidemain, null);//显示侧边栏
    }

    /**
     * Always returns false, so every touch goes on to the children and this group never takes over
     * a gesture.
     */
    @Override

    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return false;
    }

    /**
     * The Boolean is unboxed on each call, so passing null throws a NullPointerException. The
     * container and mainView change together.
     */
    public void setViewFouse(Boolean b) {
        sideContainer.setFocusable(b);
        sideContainer.setEnabled(b);
        sideContainer.setClickable(b);
        mainView.setEnabled(b);
        mainView.setClickable(b);
    }

    /**
     * Sets the title, records the URL of a style 206 or 106 column, then shows the matching fragment.
     * Style -1 is treated as a network error: a toast is shown and no fragment switch happens, but
     * the title has already changed by then.
     */
    private void performClickForScrollModel(final Column column) {
        String title = column.getColumnName();
        // A local-city column shows the saved location name between a location icon and a spread
        // icon. Tapping the title opens SwitchLocationActivity.
        if (column.getColumnStyle() == 205) {//本地栏目
            OnClickListener onClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, SwitchLocationActivity.class);
                    context.startActivity(intent);
                }
            };
            Drawable left;
            Drawable right;
            left=getResources().getDrawable(R.drawable.location);
            right=getResources().getDrawable(R.drawable.icon_spread);
            setHomeTitle(readApp.savedLocName,left,right,onClickListener);
        } else {
            // For other styles, a non-blank static title from the news fragment takes priority
            // over the column name. Example: titleName "X" with column "Y" shows "X".
            if(StringUtils.isBlank(SideNewsMorePageFragment.titleName)){
                setHomeTitle(title);
            }else{
                setHomeTitle(SideNewsMorePageFragment.titleName);

            }

        }

        /*
         * 自定义：URL
         */
        if (206 == column.getColumnStyle() || 106 == column.getColumnStyle()) {//自定义/活动
            // Stored in the static webUrl, which showHomeView reads just below when it creates the
            // web fragment.
            webUrl = column.getColumnValue();

            Log.i(TAG, "url===" + webUrl);
        }

        if (column.getColumnStyle() != -1) {
            showHomeView(column);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示左上角个人照片
     */
    public void showUserPhoto() {
        // Runs only when logged in. A logged-out user's photo view is left as it is, not reset to
        // the default.
        if (ReaderApplication.isLogin) {
            sp = activity
                    .getSharedPreferences("user_info", Activity.MODE_PRIVATE);
            if (sp != null) {
                // A missing key gives an empty string, which refreshMainPhoto treats as blank and
                // answers with the default avatar.
                String img = sp.getString("userPhoto", "");
                refreshMainPhoto(img);
            }
        }
    }

    /**
     * 更换左上角个人照片
     *
     * @param imageUrl
     */
    public static void refreshMainPhoto(String imageUrl) {
        // 更新新版UI的左上角个人头像
        if (photo != null) {
            // Does nothing until initView has stored the photo view. A null or blank URL shows the
            // default drawable. Any other URL loads asynchronously through ImageLoader with no
            // options and no listener. Center crop is set in both cases.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (imageUrl == null
                    || StringUtils.isBlank(imageUrl)) {
                photo.setImageResource(R.drawable.persion);
            } else {
                imageLoader.displayImage(imageUrl, photo, null, null);
            }
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * 更换当前栏目标题
     *
     * @param columnName
     */
    public static void changeHomeTitleTest(String columnName) {
        // Changes only the text. Drawables and the click listener from an earlier setHomeTitle
        // stay. It needs the title view that initNewView finds.
        titleView.setText(columnName);
    }

    /**
     * The four title-bar modes that setTitleStyle maps to visibility settings.
     */
    public enum TitleStyle {
        MainPage,
        MainPageWithTitle,
        DisplayTitle,
        HiddenTitle

    }

    /**
     * MainPage shows the bar, hides the text and shows the self background at
     * SideNewsMainColumnFragment.titleAlpha. MainPageWithTitle shows the bar and the text.
     * DisplayTitle also shows the plain background. HiddenTitle hides all four views.
     * View.setAlpha needs API 11, hence the lint suppression. The static views must already be set
     * by initNewView.
     */
    @SuppressLint("NewApi")
    public static void setTitleStyle(TitleStyle style) {
        switch (style) {
            case MainPage: {
                title_bar_bg.setVisibility(View.GONE);
                title_bar_view.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                title_bar_selfbg.setAlpha(SideNewsMainColumnFragment.titleAlpha);
                title_bar_selfbg.setVisibility(View.VISIBLE);
                break;

            }
            case MainPageWithTitle: {
                title_bar_bg.setVisibility(View.GONE);
                title_bar_view.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                title_bar_selfbg.setVisibility(View.GONE);
                break;

            }
            case DisplayTitle: {
                title_bar_bg.setVisibility(View.VISIBLE);
                title_bar_view.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                title_bar_selfbg.setVisibility(View.GONE);
                break;

            }
            case HiddenTitle: {
                title_bar_bg.setVisibility(View.GONE);
                title_bar_view.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                title_bar_selfbg.setVisibility(View.GONE);
                break;

            }
        }
    }
}
