/*
 * Binds a column's article entries, each a map of string fields, to list rows of twelve view
 * types, and opens the matching screen when a row is tapped. The constructor and setData call
 * InitTopListIndex, which splits dataList into leading header entries and the remaining list
 * indices. getCount, getItemViewType and getView then agree on positions through GetListIndex.
 * getItemViewType picks the row type from the entry's articleType; getView builds or reuses the
 * layout through a holder kept in the view tag, fills it, and sets a listener that calls one of
 * the deal methods. Images go through the shared ImageLoader and are skipped when the static flags
 * isChecked and is2Gor3G are both set.
 */
package com.galvavio.nfplus.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.galvavio.dpsstore.HTTPUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.ImageViewActivity;
import com.galvavio.nfplus.activity.NewsContentViewActivity;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.common.DateUtils;
import com.galvavio.nfplus.common.MapUtils;
import com.galvavio.nfplus.common.ReadStatusHelper;
import com.galvavio.nfplus.common.RegexStringUtils;
import com.galvavio.nfplus.digital.JsonUtils;
import com.galvavio.nfplus.firstissue.BallotActivity;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;
import com.galvavio.nfplus.firstissue.HomeSideShowView;
import com.galvavio.nfplus.firstissue.SpecialActivity;
import com.galvavio.nfplus.live.LiveRoomActivity;
import com.galvavio.nfplus.sideshow.SideOutWebViewActivity;
import com.galvavio.nfplus.view.ChannelHeaderView;
import com.galvavio.nfplus.view.HeaderView;
import com.galvavio.nfplus.view.NewHeaderView;
import com.galvavio.nfplus.view.SelfadaptionImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for a column's article list. Row positions are not dataList indices. The first
 * topArticleNum entries go into a single header row (TYPE_HEADER), and the column styles in
 * COLUMSTYLE_CHANNEL and LOCATION_CHANNEL add a subcolumn row (TYPE_SUBCOLUMN). GetListIndex maps
 * every other row back to its dataList index, and getCount, getItemViewType and getView must agree
 * on that mapping.
 */
public class NewsAdapter extends ArrayAdapter<HashMap<String, String>> {
    private static final String TAG = "NewsAdapter";
    /**
     * getViewTypeCount returns VIEW_COUNTER, and the ListView recycler needs every value from
     * getItemViewType to be below it. The constants run from 0 to 11, so a new row type needs a
     * new constant and a larger VIEW_COUNTER, or recycled views of different types get mixed up.
     */
    final int VIEW_COUNTER = 12, TYPE_HEADER = 0, TYPE_NEWS = 1, TYPE_ACTIVITY = 2,
            TYPE_AD = 3, TYPE_LINK = 4, TYPE_IMAGE = 5, TYPE_SPECIAL = 6, TYPE_BALLOT = 7,
            TYPE_INTEGRAL_MALL = 8, TYPE_VIEW_SPOT = 9, TYPE_LIVE = 10, TYPE_SUBCOLUMN = 11;
    final String COLUMTYPE_IMAGE = "NewsImagePage";
    /**
     * Both styles are compared as strings against String.valueOf(columnStyle). Either one adds the
     * subcolumn row, which shifts every list row by one more position in GetListIndex, getCount
     * and getItemViewType.
     */
    final String COLUMSTYLE_CHANNEL = String.valueOf(209);
    final String LOCATION_CHANNEL = String.valueOf(205);
    private LayoutInflater inflater = null;
    Activity activity;
    Context mContext;
    /**
     * Each map holds string fields such as title, articleType, picSmall, extproperty, contentUrl
     * and fileId, which getView and the click handlers read. The same list object is handed to the
     * ArrayAdapter superclass, but setData replaces only this field, and getCount and getItem read
     * this field.
     */
    private ArrayList<HashMap<String, String>> dataList = null;
    /**
     * Filled by the header branch of getView, one map per header entry each time the header row
     * binds, and handed out by getTopData.
     */
    private ArrayList<HashMap<String, String>> topDataList = null;
    /**
     * Prefix from the application, put in front of image names that contain no "http" so that
     * relative names become full URLs.
     */
    private String pubServer = null;
    private int thisParentColumnId = 0;
    private String thisParentColumnName = "";
    private ReaderApplication readApp = null;
    /**
     * Query suffixes built in the constructor from string resources and the screen resolution.
     * imageListSize plus columnId is appended to image URLs of live, integral mall, view spot and
     * ballot rows, and of ad rows only when isChecked is set and is2Gor3G is not.
     */
    private String imageTopSize = "&size=", imageListSize = "&size=";
    /**
     * After construction this holds "&columnId=" followed by the id. The same string serves as a
     * URL suffix, as the columnId value put into launch bundles, and as the id passed to the
     * header views.
     */
    private String columnId = "&columnId=";
    private int topNum = 0;
    /**
     * Raw list of Integer dataList indices that are not in the header, in ascending order.
     * InitTopListIndex fills it and GetListIndex reads it.
     */
    private List arrForIndex = new ArrayList();
    /**
     * dataList indices shown in the header row. After InitTopListIndex they are always 0 up to
     * topArticleNum - 1.
     */
    private List<Integer> topArticleListIndex = new ArrayList<Integer>();
    private boolean isFromVideo = false;
    private boolean isFromMaintain = false;
    /**
     * String form of the dataList index of the first ended activity row that showed the end
     * divider. It stays empty until such a row binds.
     */
    private String endActivity = "";
    /**
     * When non-empty, news and image rows use the search layout with highlighted titles, and the
     * article and image click handlers mark the launch as a search result.
     */
    private List<String> mKeyWords = null;
    /**
     * Subcolumns given to the ChannelHeaderView of the TYPE_SUBCOLUMN row when that view is
     * created.
     */
    private ArrayList<Column> itemColumns = new ArrayList<Column>();
    /**
     * Side view shared with the header views and the special and ballot screens. When it exists
     * and reports state 1 or 2, a row tap calls moveToMain instead of opening the entry.
     */
    private HomeSideShowView myMoveView;
    private Column currentColumn;
    private String fullNodeName;
    /**
     * Public field sent by dealLive as the currentID extra. The currentID locals in getView shadow
     * it, and nothing in this class writes it.
     */
    public int currentID;
    /**
     * Header images and titles, rebuilt every time the header row binds and then pushed into the
     * header view.
     */
    public String[] pagetitles;
    public List<ImageView> imageViews;
    /**
     * Written by every getItemViewType call that reaches a branch. When that call finds no entry
     * for a position, it returns the value left by the previous call.
     */
    public int type;
    /**
     * Ids read by dealLive, dealSpecial and dealBallot. They are kept as fields, so dealBallot
     * reuses the previous vote values for an entry without extproperty.
     */
    private String specialnodeid;
    private int votenodeid;
    private int votetype;
    /**
     * Process-wide loader from the universal image loader library, paired with a listener that
     * fades a URL in the first time it finishes loading.
     */
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    /**
     * Static, so every adapter shares it. The constructor ends up setting it to true. Together
     * with isChecked it makes image rows show placeholders instead of loading images.
     */
    public static boolean is2Gor3G = false;
    /**
     * Static and shared. While it is false, images load no matter what is2Gor3G holds.
     */
    public static boolean isChecked = false;// 用于标识是否选择了流量优化，true为选择了，false为没有选择
    public static final String SMALL_TYPE_IMAGE = "";
    public static final String Middle_TYPE_IMAGE = "";
    public static final String BIG_TYPE_IMAGE = "";
    /**
     * Recomputed by dealItemClick on each tap and read right after; nothing else reads it.
     */
    private boolean isScore;

    private File fontfile;
    private SharedPreferences fontStyleMsg;
    /**
     * The constructor resets it to -1, so the typeface branches in getView run only after
     * something sets it to 0 or 1. Branch 1 loads the typeface from assets on every row binding.
     */
    public static int fontStyle;//字体样式0代表系统默认字体，1代表方正兰亭
    /**
     * Raw column id for ChannelHeaderView. The columnId string field carries the query prefix
     * instead.
     */
    private int channelParentColumnId;
    /**
     * String resource value. "yes" selects NewHeaderView for the header row and anything else
     * selects HeaderView. getView tests it the same way when it creates the header and when it
     * reuses it, so both tests have to stay in step.
     */
    private String isNewHeaderView;

    /**
     * Holder stored as the tag of news, link, special and live rows so that rebinding skips
     * findViewById. Fields stay null where the chosen layout lacks that view, which is why getView
     * null-checks several of them.
     */
    private static final class ViewCache {
        TextView readCountTV = null;
        TextView commentCountTV = null;
        TextView titleView = null;
        TextView abstractView = null;
        ImageView imageView = null;
        TextView timeView = null;
        TextView tag = null;
        View news_item_right = null;
    }

    /**
     * Tag wrappers for the header and subcolumn rows. A non-null tag is what lets getView reuse a
     * recycled view instead of building a new one.
     */
    private static final class ViewCacheHeadLine {
        HeaderView headerView = null;
    };

    private static final class ViewCacheHeadChannel {
        ChannelHeaderView channelHeaderView = null;
    };

    private static final class ViewNewCacheHead {
        NewHeaderView newHeaderView = null;
    };

    /**
     * Holder for ad rows, whose image is a SelfadaptionImageView that gets its ratio set on every
     * binding.
     */
    private static final class AdViewCache {
        TextView titleView = null;
        TextView tag = null;
        TextView readCountTV = null;
        SelfadaptionImageView image1 = null;
    }

    /**
     * Holder for view spot rows. Compared with the news holder it adds the discount badge and the
     * position text.
     */
    private static final class ViewSpotItemViewCache {
        TextView readCountTV = null;
        TextView titleView = null;
        TextView abstractView = null;
        ImageView imageView = null;
        TextView timeView = null;
        TextView tag = null;
        TextView discount = null;
        TextView position = null;
    }

    /**
     * Holder for activity rows: top image, title, start time, status badge, and the pair of end
     * divider views.
     */
    private static final class ActivityItemViewCache {
        ImageView imageView_top = null;
        TextView news_item_title = null;
        TextView activity_start_end_time = null;
        TextView activity_status = null;
        TextView end_line = null;
        TextView end_assist = null;
    }

    private static final class CouponItemViewCache {
        ImageView coupon_imageView = null;
        TextView coupon_item_title = null;
        TextView coupon_start_end_time = null;
    }

    private static final class FoodViewCache {
        TextView titleView = null;
        TextView phoneView = null;
        ImageView imageView = null;
        TextView addressView = null;
    }

    /**
     * Holder for image rows. With the search layout only image_title and timeView are set.
     */
    private static final class ImageItemViewCache {
        TextView image_title = null;
        TextView timeView = null;
        TextView tag = null;
        TextView readCountTV = null;
        public TextView commentCountTV;
        ImageView imagelist_image1 = null;
        ImageView imagelist_image2 = null;
        ImageView imagelist_image3 = null;
    }

    /**
     * Holder for ballot rows. ballotStatusView is never looked up, so it stays null.
     */
    private static final class BallotItemViewCaceh {
        TextView ballotTitleView = null;
        TextView ballotAbstractView = null;
        ImageView ballotImageView = null;
        TextView ballotStatusView = null;
    }

    /**
     * Holder for integral mall rows: hot badge, image, title, score and remaining count.
     */
    private static final class IntgralMallItemViewCache {
        TextView IntgralMallTitle;
        ImageView IntgralMallImage;
        Button IntgralMallHotSign;
        TextView IntgralMallScore;
        TextView IntgralMallSurplus;
    }

    /**
     * Set through isMainView or hiddenTopViewpager. It makes the header prefer picBig, skips
     * header placeholders, and restyles a newly created NewHeaderView.
     */
    private boolean isMainView;// 判断是否是首页，首页不显示默认图片
    /**
     * Number of header entries. InitTopListIndex caps it at dataList.size(), and 0 means there is
     * no header row.
     */
    private int topArticleNum;
    /**
     * 209 and 205 are compared as strings for the subcolumn row, while getView compares 202 and
     * 203 directly when it picks a news layout.
     */
    private int columnStyle = 0;

    /**
     * Delegates with columnStyle 0, so this adapter never has a subcolumn row.
     */
    public NewsAdapter(Activity activity,
                       ArrayList<HashMap<String, String>> dataList, int iParentId,
                       String iParentName, int topArticleNum, int columnId, Column column) {
        this(activity, dataList, iParentId, iParentName, topArticleNum,
                columnId, 0, column);
    }

    /**
     * Delegates with topArticleNum 0 and columnStyle 0, which gives a plain list with neither
     * header nor subcolumn row.
     */
    public NewsAdapter(Activity activity,
                       ArrayList<HashMap<String, String>> dataList, int iParentId,
                       String iParentName, int columnId, Column column) {
        this(activity, dataList, iParentId, iParentName, 0, columnId,
                0, column);
    }

    public void setMyMoveView(HomeSideShowView myMoveView) {
        this.myMoveView = myMoveView;
    }

    /**
     * Video mode, like columnStyle 203, picks the video row layout, which has no abstract view, so
     * getView skips the abstract text for it.
     */
    public void setFormVideo(boolean isFormVideo) {
        this.isFromVideo = isFormVideo;
    }

    /**
     * Maintain mode picks the maintain row layout, skips the thumbnail logic, and gives abstracts
     * their own unread colour.
     */
    public void setFromMaintain(boolean isFromMaintain) {
        this.isFromMaintain = isFromMaintain;
    }

    /**
     * Read only when the subcolumn row view is first created. A recycled ChannelHeaderView keeps
     * the columns it was built with, and the reuse path does not update them.
     */
    public void setChannelColumns(ArrayList<Column> columns) {
        this.itemColumns = columns;
    }

    /**
     * Main constructor. The order matters: dataList and topArticleNum must be set before
     * InitTopListIndex runs, and the application, resources and image loader must be ready before
     * any row is bound.
     */
    public NewsAdapter(Activity activity,
                       ArrayList<HashMap<String, String>> dataList, int iParentId,
                       String iParentName, int topArticleNum, int columnId,
                       int columnStyle, Column column) {
        // Passes dataList to ArrayAdapter. Counts and items still come from the overridden
        // getCount and getItem, which read the dataList field.
        super(activity, 0, dataList);
        this.columnStyle = columnStyle;

        if (this.COLUMTYPE_IMAGE.equals(columnStyle)) {
            topArticleNum = 0;
        }

        if (this.COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle))) {
            Log.i(TAG, "columnStyle:" + columnStyle);
        }

        // When this activity is embedded in a parent, the parent is used for startActivity,
        // getApplication and overridePendingTransition. mContext stays the given activity and is
        // used for inflation and resources.
        this.activity = activity.getParent() == null ? activity : activity
                .getParent();
        mContext = activity;
        inflater = LayoutInflater.from(mContext);
        this.dataList = dataList;
        // Resets a static flag on HomeSideShowActivity each time an adapter is built.
        HomeSideShowActivity.isMainView = false;
        this.topArticleNum = topArticleNum;
        Log.e("AAA", "AAA-this.topArticleNum:" + topArticleNum);
        // The cast relies on the application being a ReaderApplication, which supplies pubServer,
        // screenResolution, mainViewRatio and eventSubmitUtil.
        readApp = (ReaderApplication) this.activity.getApplication();
        pubServer = readApp.pubServer;
        thisParentColumnId = iParentId;
        thisParentColumnName = iParentName;
        this.channelParentColumnId = columnId;
        // Example: a columnId of 12 leaves this.columnId as "&columnId=12", and
        // channelParentColumnId keeps the plain 12.
        this.columnId += columnId;
        // With a resource value R and a resolution Q, imageListSize becomes
        // "&size=R&resolution=Q". imageTopSize is built the same way from the top-size resource.
        imageTopSize += mContext.getString(R.string.NewsListTopImageSize)
                + "&resolution=" + readApp.screenResolution;
        imageListSize += mContext.getString(R.string.NewsListImageSize)
                + "&resolution=" + readApp.screenResolution;
        isNewHeaderView = mContext.getString(R.string.isNewHeaderView);

        imageLoader = ImageLoader.getInstance();
        animateFirstListener = new AnimateFirstDisplayListener();
        // If the device is offline when the adapter is built, the shared loader refuses network
        // downloads from then on, so only cached images appear until the setting changes.
        imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
        // getNetType also writes is2Gor3G. The next assignment overrides it with true whatever the
        // network type is.
        is2Gor3G = NewsAdapter.getNetType(mContext);
        // 强行进行流量优化
        is2Gor3G = true;
        Log.i(TAG, "is2Gor3G===" + is2Gor3G);


        // Must run after dataList and topArticleNum are assigned, because it reads both and may
        // lower topArticleNum.
        InitTopListIndex();
        fontStyleMsg = activity.getSharedPreferences("fontSytleMsg",
                activity.MODE_PRIVATE);
        fontStyle = -1;
        currentColumn = column;
        // The deal methods send fullNodeName with each click event. It comes from the column, or
        // from the parent column name when there is no column.
        if (currentColumn != null)
            fullNodeName = currentColumn.getFullNodeName();
        else
            fullNodeName = thisParentColumnName;

        // Created last; only the header branch of getView appends to it.
        topDataList = new ArrayList<HashMap<String, String>>();
    }

    /**
     * Splits dataList into header indices and list indices. The first loop takes indices from 0
     * until it has topArticleNum of them or the data runs out, and topArticleNum is then lowered
     * to the count actually taken. Example: five entries with topArticleNum 2 give header [0, 1]
     * and list [2, 3, 4]. Seven requested over three entries give header [0, 1, 2], topArticleNum
     * 3 and an empty list.
     */
    public void InitTopListIndex() {
        // Both lists are cleared first so that repeated calls from setData do not stack old
        // indices.
        topArticleListIndex.clear();
        arrForIndex.clear();
        for (int j = 0; j < dataList.size(); j++) {
            // The size is checked before anything is added, so topArticleNum 0 adds nothing and
            // every entry becomes a list index.
            if (topArticleListIndex.size() == topArticleNum)
                break;

            topArticleListIndex.add(new Integer(j));
        }
        // Because this assignment only lowers topArticleNum, a later call with more data cannot
        // raise it again.
        topArticleNum = topArticleListIndex.size();

        Iterator<Integer> itTop;
        Integer intvalue;
        // A set copy of the header indices gives quick membership tests in the loop below.
        Set st = new HashSet();
        itTop = topArticleListIndex.iterator();
        while (itTop.hasNext()) {
            intvalue = itTop.next();
            st.add(new Integer(intvalue));
        }
        int nIndex = 0;
        // nIndex counts entries in order, so arrForIndex keeps the ascending dataList order of the
        // non-header entries.
        for (HashMap<String, String> item : dataList) {
            if (!st.contains(nIndex))
                arrForIndex.add(new Integer(nIndex));

            nIndex++;
        }
    }

    /**
     * Returns the dataList index for header slot nIndex, or -1 past the header. The header binding
     * loop only asks for slots below topArticleNum.
     */
    public int GetTopIndex(int nIndex) {
        if (topArticleListIndex.size() <= nIndex)
            return -1;
        else
            return topArticleListIndex.get(nIndex);
    }

    /**
     * Maps a row offset, already reduced by the header row, to a dataList index. Channel styles
     * take one more off for the subcolumn row, without a bounds check. Example: in a channel style
     * with no header, row 3 gives nIndex 3 and index 2. With two header entries and five items,
     * row 4 gives nIndex 3 and returns arrForIndex[2], which is 4.
     */
    public int GetListIndex(int nIndex) {
        if (this.COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle))
                || this.LOCATION_CHANNEL.equals(String.valueOf(columnStyle))) {
            // Without a header every entry is a list row, so the offset minus one is already the
            // dataList index.
            if (topArticleNum == 0)
                return nIndex - 1;
            else
                return (Integer) arrForIndex.get(nIndex - 1);
        }

        // Outside channel styles an offset past the list gives -1, which getItemViewType turns
        // into TYPE_NEWS.
        if (nIndex >= arrForIndex.size())
            return -1;
        else
            return (Integer) arrForIndex.get(nIndex);
    }

    /**
     * Works in two passes. The first switch builds a row view and holder for the type, or takes
     * the holder from a recycled view's tag. The second switch binds the entry's data and sets the
     * click listener. Every row type except header and subcolumn finds its entry through
     * GetListIndex(position - nCnt). The listener is reset on each call, so a recycled view never
     * keeps a previous row's handler.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewItem = convertView;
        ViewCache viewCache = null;
        ViewCacheHeadLine viewCacheHeadLine = null;
        ViewNewCacheHead viewNewCacheHead = null;
        AdViewCache adCache = null;
        ImageItemViewCache imageItemCache = null;
        ActivityItemViewCache viewActivityItemCache = null;// 活动
        BallotItemViewCaceh ballotItemCache = null;// 投票
        IntgralMallItemViewCache intgralMallItemCache = null;// 积分商城
        ViewSpotItemViewCache viewspotItemCache = null;// 景点
        // headIndex stays 0, so the ad row's listener gets a null title view and the ad title is
        // not greyed when tapped.
        final int headIndex = 0;
        String imageUrl = "";
        int nCnt = 0;
        ViewCacheHeadChannel viewCacheChannel = null;
        // nCnt is the one row the header takes before the list rows. It is subtracted before
        // GetListIndex, just as in getItemViewType.
        if (this.topArticleNum > 0)
            nCnt = 1;

        // The type is computed before the recycled view is inspected, because the holder class to
        // cast the tag to depends on it.
        int type = getItemViewType(position);

        // A recycled view without a tag is handled like no view at all and a new one is built,
        // because the holder is the only link to its child views.
        if ((convertView == null) || (convertView.getTag() == null)) {
            switch (type) {
                case TYPE_HEADER:
                    // Both header classes receive the current dataList and header indices only at
                    // construction. Later bindings push new images and titles through
                    // updateDataSet.
                    if (isNewHeaderView != null && isNewHeaderView.equals("yes")) {
                        viewItem = new NewHeaderView(mContext, imageViews,
                                pagetitles, dataList, this.thisParentColumnId,
                                this.thisParentColumnName, columnId,
                                this.topArticleNum, myMoveView,
                                topArticleListIndex, currentColumn);
                        viewNewCacheHead = new ViewNewCacheHead();
                        viewNewCacheHead.newHeaderView = (NewHeaderView) viewItem;
                        viewItem.setTag(viewNewCacheHead);
                        // On the main page the new header gets a dark background, the
                        // application's ratio and another vignette drawable. These are set only
                        // when the view is created.
                        if (isMainView) {
                            viewNewCacheHead.newHeaderView.isDarkBackGround(true);
                            viewNewCacheHead.newHeaderView
                                    .setRatio(readApp.mainViewRatio);
                            viewNewCacheHead.newHeaderView
                                    .setVignetResource(R.drawable.vignetting2);
                        }
                    } else {
                        viewItem = new HeaderView(mContext, imageViews,
                                pagetitles, dataList, this.thisParentColumnId,
                                this.thisParentColumnName, columnId,
                                this.topArticleNum, myMoveView,
                                topArticleListIndex, currentColumn);
                        viewCacheHeadLine = new ViewCacheHeadLine();
                        viewCacheHeadLine.headerView = (HeaderView) viewItem;
                        viewItem.setTag(viewCacheHeadLine);
                    }
                    break;

                case TYPE_SUBCOLUMN:
                    // The subcolumn row is a ChannelHeaderView built from itemColumns, the side
                    // view and the raw parent column id.
                    viewItem = new ChannelHeaderView(mContext, itemColumns,
                            myMoveView, channelParentColumnId);
                    viewCacheChannel = new ViewCacheHeadChannel();
                    viewCacheChannel.channelHeaderView = (ChannelHeaderView) viewItem;
                    viewItem.setTag(viewCacheChannel);
                    break;
                case TYPE_BALLOT:// 投票
                    // Ballot rows use their own layout with image, title and abstract.
                    viewItem = inflater.inflate(R.layout.ballotlistview_item,
                            parent, false);
                    ballotItemCache = new BallotItemViewCaceh();
                    ballotItemCache.ballotImageView = (ImageView) viewItem
                            .findViewById(R.id.ballot_imageView_top);
                    ballotItemCache.ballotTitleView = (TextView) viewItem
                            .findViewById(R.id.ballot_item_title);
                    ballotItemCache.ballotAbstractView = (TextView) viewItem
                            .findViewById(R.id.ballot_item_abstract);
                    viewItem.setTag(ballotItemCache);
                    break;
                case TYPE_AD:// 广告稿件
                    // Ad rows use the store ad layout with title, read count, tag and the
                    // self-adapting image.
                    viewItem = inflater.inflate(R.layout.store_ad_item, parent,
                            false);
                    adCache = new AdViewCache();
                    adCache.titleView = (TextView) viewItem
                            .findViewById(R.id.imagelist_tv);
                    adCache.readCountTV = (TextView) viewItem
                            .findViewById(R.id.readCount_tv);
                    adCache.image1 = (SelfadaptionImageView) viewItem
                            .findViewById(R.id.iamgelist_iv1);
                    adCache.tag = (TextView) viewItem
                            .findViewById(R.id.tv_newsitem_tag);

                    viewItem.setTag(adCache);
                    break;
                case TYPE_LINK: // 新闻稿件
                case TYPE_NEWS:
                    // With search keywords a single search layout is used, holding only title and
                    // time, so the binding code further down has to tolerate missing views.
                    if (mKeyWords != null && mKeyWords.size() > 0) {
                        viewItem = inflater.inflate(R.layout.search_listview_item,
                                parent, false);
                        viewCache = new ViewCache();
                        viewCache.titleView = (TextView) viewItem
                                .findViewById(R.id.news_item_title);
                        viewCache.timeView = (TextView) viewItem
                                .findViewById(R.id.time);
                    } else {
                        // Layout choice goes in this order: video mode or style 203 first, then
                        // maintain mode, then style 202 with the newsimage_item layout, and
                        // otherwise the standard news layout with tag, counts and the right-hand
                        // image block.
                        if (isFromVideo || this.columnStyle == 203) {
                            viewItem = inflater.inflate(
                                    R.layout.video_listview_item, parent, false);
                            viewCache = new ViewCache();
                            viewCache.titleView = (TextView) viewItem
                                    .findViewById(R.id.video_item_title);
                            viewCache.imageView = (ImageView) viewItem
                                    .findViewById(R.id.video_imageView);
                            viewCache.timeView = (TextView) viewItem
                                    .findViewById(R.id.video_time);
                            viewItem.setTag(viewCache);
                        } else if (isFromMaintain) {
                            viewItem = inflater.inflate(
                                    R.layout.maintain_listview_item, parent, false);
                            viewCache = new ViewCache();
                            viewCache.titleView = (TextView) viewItem
                                    .findViewById(R.id.fix_listview_title);
                            viewCache.imageView = (ImageView) viewItem
                                    .findViewById(R.id.fix_listview_image);
                            viewCache.abstractView = (TextView) viewItem
                                    .findViewById(R.id.fix_listview_fee);
                            viewItem.setTag(viewCache);
                        } else {
                            // Only the standard news layout below fills tag, counts and
                            // news_item_right. The 202 layout leaves them null.
                            if (this.columnStyle == 202) {
                                viewItem = inflater.inflate(
                                        R.layout.newsimage_item, parent, false);
                                viewCache = new ViewCache();
                                viewCache.imageView = (ImageView) viewItem
                                        .findViewById(R.id.imageView_top);
                                viewCache.titleView = (TextView) viewItem
                                        .findViewById(R.id.news_item_title);
                                viewCache.timeView = (TextView) viewItem
                                        .findViewById(R.id.time);
                                viewCache.abstractView = (TextView) viewItem
                                        .findViewById(R.id.news_item_abstract);
                                viewItem.setTag(viewCache);

                            } else {
                                viewItem = inflater.inflate(
                                        R.layout.newslistview_item, parent, false);
                                viewCache = new ViewCache();
                                viewCache.titleView = (TextView) viewItem
                                        .findViewById(R.id.news_item_title);
                                viewCache.abstractView = (TextView) viewItem
                                        .findViewById(R.id.news_item_abstract);
                                viewCache.imageView = (ImageView) viewItem
                                        .findViewById(R.id.news_item_image);
                                viewCache.timeView = (TextView) viewItem
                                        .findViewById(R.id.time);
                                viewCache.tag = (TextView) viewItem
                                        .findViewById(R.id.tv_newsitem_tag);
                                viewCache.readCountTV = (TextView) viewItem
                                        .findViewById(R.id.readCount_tv);
                                viewCache.commentCountTV = (TextView) viewItem
                                        .findViewById(R.id.commentCount_tv);
                                viewCache.news_item_right = viewItem
                                        .findViewById(R.id.news_item_right);
                                viewItem.setTag(viewCache);
                            }
                        }
                    }
                    break;
                case TYPE_SPECIAL:// 专题
                    // Special and live rows share one layout. The live holder leaves readCountTV
                    // unset.
                    viewItem = inflater.inflate(
                            R.layout.newslistview_item_special, parent, false);
                    viewCache = new ViewCache();
                    viewCache.titleView = (TextView) viewItem
                            .findViewById(R.id.news_item_title);
                    viewCache.abstractView = (TextView) viewItem
                            .findViewById(R.id.news_item_abstract);
                    viewCache.imageView = (ImageView) viewItem
                            .findViewById(R.id.news_item_image);
                    viewCache.timeView = (TextView) viewItem
                            .findViewById(R.id.time);
                    viewCache.tag = (TextView) viewItem
                            .findViewById(R.id.tv_newsitem_tag);
                    viewCache.readCountTV = (TextView) viewItem
                            .findViewById(R.id.readCount_tv);
                    viewItem.setTag(viewCache);
                    break;
                case TYPE_LIVE:// 直播
                    viewItem = inflater.inflate(
                            R.layout.newslistview_item_special, parent, false);
                    viewCache = new ViewCache();
                    viewCache.titleView = (TextView) viewItem
                            .findViewById(R.id.news_item_title);
                    viewCache.abstractView = (TextView) viewItem
                            .findViewById(R.id.news_item_abstract);
                    viewCache.imageView = (ImageView) viewItem
                            .findViewById(R.id.news_item_image);
                    viewCache.timeView = (TextView) viewItem
                            .findViewById(R.id.time);
                    viewCache.tag = (TextView) viewItem
                            .findViewById(R.id.tv_newsitem_tag);
                    viewItem.setTag(viewCache);
                    break;
                case TYPE_VIEW_SPOT:// 景点
                    // View spot rows add the discount and position views to the usual news fields.
                    viewItem = inflater.inflate(
                            R.layout.newslistview_item_viewspot, parent, false);
                    viewspotItemCache = new ViewSpotItemViewCache();
                    viewspotItemCache.titleView = (TextView) viewItem
                            .findViewById(R.id.news_item_title);
                    viewspotItemCache.abstractView = (TextView) viewItem
                            .findViewById(R.id.news_item_abstract);
                    viewspotItemCache.imageView = (ImageView) viewItem
                            .findViewById(R.id.news_item_image);
                    viewspotItemCache.timeView = (TextView) viewItem
                            .findViewById(R.id.time);

                    viewspotItemCache.tag = (TextView) viewItem
                            .findViewById(R.id.tv_newsitem_tag);
                    viewspotItemCache.readCountTV = (TextView) viewItem
                            .findViewById(R.id.readCount_tv);
                    viewspotItemCache.discount = (TextView) viewItem
                            .findViewById(R.id.tv_newsitem_discount);
                    viewspotItemCache.position = (TextView) viewItem
                            .findViewById(R.id.tv_newsitem_position);

                    viewItem.setTag(viewspotItemCache);
                    break;
                case TYPE_ACTIVITY:// 活动稿件
                    // Activity rows look up six views, including the end line and its assist view.
                    viewItem = inflater.inflate(R.layout.activitylist_item,
                            parent, false);
                    viewActivityItemCache = new ActivityItemViewCache();
                    viewActivityItemCache.imageView_top = (ImageView) viewItem
                            .findViewById(R.id.imageView_top);
                    viewActivityItemCache.news_item_title = (TextView) viewItem
                            .findViewById(R.id.news_item_title);
                    viewActivityItemCache.activity_start_end_time = (TextView) viewItem
                            .findViewById(R.id.activity_start_end_time);
                    viewActivityItemCache.end_line = (TextView) viewItem
                            .findViewById(R.id.end_line);
                    viewActivityItemCache.end_assist = (TextView) viewItem
                            .findViewById(R.id.end_assist);
                    viewActivityItemCache.activity_status = (TextView) viewItem
                            .findViewById(R.id.activity_status);
                    viewItem.setTag(viewActivityItemCache);
                    break;
                case TYPE_IMAGE:// 图片稿件
                    // Image rows follow the same search rule as news rows. The normal layout has
                    // three image slots.
                    if (mKeyWords != null && mKeyWords.size() > 0) {
                        viewItem = inflater.inflate(R.layout.search_listview_item,
                                parent, false);
                        imageItemCache = new ImageItemViewCache();
                        imageItemCache.image_title = (TextView) viewItem
                                .findViewById(R.id.news_item_title);
                        imageItemCache.timeView = (TextView) viewItem
                                .findViewById(R.id.time);
                    } else {
                        viewItem = inflater.inflate(R.layout.imagelistview_item,
                                parent, false);
                        imageItemCache = new ImageItemViewCache();
                        imageItemCache.image_title = (TextView) viewItem
                                .findViewById(R.id.imagelist_tv);
                        imageItemCache.imagelist_image1 = (ImageView) viewItem
                                .findViewById(R.id.iamgelist_iv1);
                        imageItemCache.imagelist_image2 = (ImageView) viewItem
                                .findViewById(R.id.iamgelist_iv2);
                        imageItemCache.imagelist_image3 = (ImageView) viewItem
                                .findViewById(R.id.iamgelist_iv3);
                        imageItemCache.timeView = (TextView) viewItem
                                .findViewById(R.id.time);
                        imageItemCache.tag = (TextView) viewItem
                                .findViewById(R.id.tv_newsitem_tag);
                        imageItemCache.readCountTV = (TextView) viewItem
                                .findViewById(R.id.readCount_tv);
                        imageItemCache.commentCountTV = (TextView) viewItem
                                .findViewById(R.id.commentCount_tv);
                        viewItem.setTag(imageItemCache);
                    }
                    break;
                case TYPE_INTEGRAL_MALL:// 积分商城
                    // Integral mall rows reuse the grid item layout with hot badge, image, title,
                    // score and remaining count.
                    viewItem = inflater.inflate(
                            R.layout.integralmall_gridview_item, parent, false);
                    intgralMallItemCache = new IntgralMallItemViewCache();
                    intgralMallItemCache.IntgralMallHotSign = (Button) viewItem
                            .findViewById(R.id.integralmall_griditem_hotsign);
                    intgralMallItemCache.IntgralMallImage = (ImageView) viewItem
                            .findViewById(R.id.integralmall_griditem_image);
                    intgralMallItemCache.IntgralMallTitle = (TextView) viewItem
                            .findViewById(R.id.integralmall_griditem_title);
                    intgralMallItemCache.IntgralMallScore = (TextView) viewItem
                            .findViewById(R.id.integralmall_griditem_integral);

                    intgralMallItemCache.IntgralMallSurplus = (TextView) viewItem
                            .findViewById(R.id.integralmall_griditem_surplus);
                    viewItem.setTag(intgralMallItemCache);
                    break;
            }
        } else {
            // Recycled view: the tag cast has to match the type, which holds because the recycler
            // only returns views of the same view type. The header cast uses the same
            // isNewHeaderView test as creation.
            switch (type) {
                case TYPE_BALLOT:
                    ballotItemCache = (BallotItemViewCaceh) viewItem.getTag();
                    break;
                case TYPE_HEADER:
                    if (isNewHeaderView != null
                            && isNewHeaderView.equals("yes")) {
                        viewNewCacheHead = (ViewNewCacheHead) viewItem.getTag();
                    } else {
                        viewCacheHeadLine = (ViewCacheHeadLine) viewItem.getTag();
                    }
                    break;
                case TYPE_ACTIVITY:
                    viewActivityItemCache = (ActivityItemViewCache) viewItem
                            .getTag();
                    break;
                case TYPE_AD:
                    adCache = (AdViewCache) viewItem.getTag();
                    break;
                case TYPE_IMAGE:
                    imageItemCache = (ImageItemViewCache) viewItem.getTag();
                    break;
                case TYPE_SPECIAL:
                    viewCache = (ViewCache) viewItem.getTag();
                    break;
                case TYPE_INTEGRAL_MALL:
                    intgralMallItemCache = (IntgralMallItemViewCache) viewItem
                            .getTag();
                    break;
                case TYPE_VIEW_SPOT:
                    viewspotItemCache = (ViewSpotItemViewCache) viewItem.getTag();
                    break;
                case TYPE_LIVE:
                    viewCache = (ViewCache) viewItem.getTag();
                    break;
                case TYPE_SUBCOLUMN:
                    viewCacheChannel = (ViewCacheHeadChannel) viewItem.getTag();
                    break;
                case TYPE_NEWS:
                case TYPE_LINK:
                    viewCache = (ViewCache) viewItem.getTag();
                    break;
            }
        }

        int currentID;
        HashMap<String, String> thisMap;
        switch (type) {
            case TYPE_HEADER:
                Log.e("AAA", "AAA-city-type:0");
                // The header binding builds a new ImageView for each header entry on every call
                // and replaces the public imageViews and pagetitles fields.
                imageViews = new ArrayList<ImageView>();
                pagetitles = new String[this.topArticleNum];
                for (int index = 0; index < this.topArticleNum; index++) {
                    // Here GetTopIndex(index) equals index, because the header indices are 0 to
                    // topArticleNum - 1.
                    currentID = GetTopIndex(index);

                    thisMap = dataList.get(currentID);
                    topDataList.add(thisMap);
                    String imageName = null;

                    // The main page prefers the big picture and falls back to middle, then small.
                    // Other pages try middle, then small.
                    if (this.isMainView) {
                        imageName = MapUtils.getString(thisMap, "picBig");
                        if (StringUtils.isBlank(imageName)) {
                            imageName = MapUtils.getString(thisMap, "picMiddle");
                        }
                        if (StringUtils.isBlank(imageName)) {
                            imageName = MapUtils.getString(thisMap, "picSmall");
                        }
                    } else {
                        imageName = MapUtils.getString(thisMap, "picMiddle");
                        if (StringUtils.isBlank(imageName)) {
                            imageName = MapUtils.getString(thisMap, "picSmall");
                        }
                    }

                    // Header URLs are used exactly as stored, with no pubServer prefix and no size
                    // query, unlike the list rows.
                    final HashMap<String, String> data = thisMap;
                    // 如果得到的是空
                    if (StringUtils.isBlank(imageName)) {
                        imageUrl = null;
                    } else {
                        imageUrl = imageName;
                    }
                    // Each header image gets wrap-content frame layout params, because the header
                    // views hold their pages in frame layouts.
                    ImageView imageView = new ImageView(mContext);

                    imageView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                    // With isChecked and is2Gor3G both set, no header image loads. Otherwise a
                    // blank URL gets the header placeholder and anything else loads. On the main
                    // page the placeholder is never set.
                    if (isChecked) {
                        if (is2Gor3G) {
                            if(!isMainView){
                                imageView
                                        .setImageResource(R.drawable.list_image_default_header);
                            }
                        } else {
                            if (StringUtils.isBlank(imageUrl)) {
                                if(!isMainView){
                                    imageView
                                            .setImageResource(R.drawable.list_image_default_header);
                                }
                            } else {
                                imageLoader.displayImage(imageUrl, imageView, null,
                                        animateFirstListener);
                            }
                        }
                    } else {
                        Log.d("dbg", "NewsAdapter imageUrl == " + imageUrl);
                        if (StringUtils.isBlank(imageUrl)) {
                            if(!isMainView){
                                imageView
                                        .setImageResource(R.drawable.list_image_default_header);
                            }
                        } else {
                            imageLoader.displayImage(imageUrl, imageView, null,
                                    animateFirstListener);
                        }
                    }

                    imageView
                            .setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Taps on header images go three ways: articleType 61 opens the image viewer,
                    // a contentUrl containing getArticleContent opens the article screen with the
                    // header URL, and anything else goes to the link or video handler.
                    String headerType = MapUtils
                            .getString(data, "articleType");
                    if (headerType.equalsIgnoreCase("61")) {
                        final int currentID1 = currentID;
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dealImageItemClick(null, null, data,
                                        currentID1);
                            }
                        });
                    } else {
                        final String contentUrl = MapUtils.getString(data,
                                "contentUrl");
                        // The same getArticleContent test decides between the article screen and
                        // the link handler for activity rows as well.
                        if (contentUrl.contains("getArticleContent")) {
                            final int currentID1 = currentID;
                            final String url = imageUrl;
                            imageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dealItemClick(null, null, data,
                                            currentID1, url);
                                }
                            });
                        } else {
                            final int currentID1 = currentID;
                            imageView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dealAdItemClick(null, null, data,
                                            currentID1);
                                }
                            });
                        }
                    }
                    imageViews.add(imageView);
                    pagetitles[index] = MapUtils.getString(thisMap, "title");
                }
                // Pushes the new images and titles into the header view held in the row's tag. The
                // same isNewHeaderView test picks which holder field is set.
                if (isNewHeaderView != null && isNewHeaderView.equals("yes")) {
                    viewNewCacheHead.newHeaderView.updateDataSet(imageViews,
                            pagetitles);
                } else {
                    viewCacheHeadLine.headerView.updateDataSet(imageViews,
                            pagetitles);
                }
                break;
            case TYPE_LINK:
            case TYPE_NEWS: // 新闻列表
                // News and link rows share binding and layout. Only the handler chosen on tap
                // differs.
                Log.e("AAA", "AAA-city-type:1");
                Log.e("AAA", "AAA-city-nCnt:" + nCnt);
                // Example: with a header present, position 3 gives GetListIndex(2).
                currentID = this.GetListIndex(position - nCnt);
                Log.e("AAA", "AAA-city-currentID:" + currentID);
                Log.e("AAA", "AAA-city-dataListsize:" + this.dataList.size());
                thisMap = this.dataList.get(currentID);

                String titleStr = MapUtils.getString(thisMap, "title");
                String publishtimeStr = MapUtils.getString(thisMap,
                        "publishtime");
                // The publish time is shown as a relative time.
                String displayTime = DateUtils
                        .transRelativeTime(publishtimeStr);
                // The null check is needed because the maintain layout has no time view.
                if (viewCache.timeView != null) {
                    viewCache.timeView.setText(displayTime);
                }

                // Read and comment counts are read here but only shown outside search mode.
                String readCount = MapUtils.getString(thisMap, "countClick");
                String commentCount = MapUtils
                        .getString(thisMap, "commentCount");

                setViewDispaly(viewCache, true, true, true);

                // Search mode marks keyword matches with RegexStringUtils and renders the title as
                // HTML. No other fields are filled in that mode.
                if (mKeyWords != null && mKeyWords.size() > 0) {
                    titleStr = RegexStringUtils.markString(mKeyWords, titleStr);
                    viewCache.titleView.setText(Html.fromHtml(titleStr));
                } else {
                    // The read count is followed by a fixed reader suffix. Layouts without that
                    // view skip it.
                    if (viewCache.readCountTV != null) {
                        viewCache.readCountTV.setText(readCount + "人阅读");
                    }
                    if (viewCache.commentCountTV != null) {
                        viewCache.commentCountTV.setText(commentCount);
                    }
                    viewCache.titleView.setText(titleStr);

                    // News rows take the tag from the tag field. A blank value makes the view
                    // INVISIBLE, so it keeps its space.
                    if (viewCache.tag != null) {
                        String category = MapUtils.getString(thisMap, "tag");

                        if (!StringUtils.isBlank(category)) {
                            viewCache.tag.setText(category);
                            viewCache.tag.setVisibility(View.VISIBLE);
                        } else {
                            viewCache.tag.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (isFromMaintain) {
                        switch (currentID % 2) {
                            case 0:
                                viewItem.setBackgroundColor(mContext
                                        .getResources().getColor(R.color.white));
                                break;
                            case 1:
                                viewItem.setBackgroundColor(mContext
                                        .getResources().getColor(
                                                R.color.fix_item));
                                break;
                        }
                    } else {
                        // News thumbnails use picSmall only. A blank value collapses the
                        // right-hand block; otherwise the logo is set before loading so a recycled
                        // row does not keep the old image while the new one arrives.
                        String imageName = MapUtils
                                .getString(thisMap, "picSmall");
                        // 正常情况下只有一个图片
                        if (!StringUtils.isBlank(imageName)) {
                            imageName = imageName + SMALL_TYPE_IMAGE;
                            viewCache.imageView.setVisibility(View.VISIBLE);
                            if (isChecked) {
                                if (is2Gor3G) {
                                    viewCache.imageView
                                            .setImageResource(R.drawable.nflogo);
                                } else {
                                    // A name without "http" anywhere is treated as relative, so
                                    // pubServer plus "a.jpg" gives the full URL. A name containing
                                    // "http" is used as it is.
                                    if (imageName.indexOf("http") < 0)
                                        imageUrl = pubServer + imageName;
                                    else
                                        imageUrl = imageName;

                                    // When both flags block loading, the row keeps the logo set by
                                    // the branch above and no URL is computed.
                                    viewCache.imageView
                                            .setImageResource(R.drawable.nflogo);
                                    if (!StringUtils.isBlank(imageUrl)) {
                                        Log.d("dbg", "NewsAdapter imageUrl == "
                                                + imageUrl);
                                        imageLoader.displayImage(imageUrl,
                                                viewCache.imageView, null,
                                                animateFirstListener);
                                    }
                                }
                            } else {
                                if (imageName.indexOf("http") < 0)
                                    imageUrl = pubServer + imageName;
                                else
                                    imageUrl = imageName;

                                viewCache.imageView
                                        .setImageResource(R.drawable.nflogo);
                                if (!StringUtils.isBlank(imageUrl)) {
                                    Log.d("dbg", "NewsAdapter imageUrl == "
                                            + imageUrl);
                                    imageLoader.displayImage(imageUrl,
                                            viewCache.imageView, null,
                                            animateFirstListener);
                                }
                            }
                            // The right-hand block is shown again when there is an image, because
                            // a recycled row may have hidden it.
                            if (viewCache.news_item_right != null) {
                                viewCache.news_item_right.setVisibility(View.VISIBLE);
                            }
                        } else if (viewCache.news_item_right != null) {
                            viewCache.news_item_right.setVisibility(View.GONE);
                        }
                    }
                    // The abstract block is skipped for video rows because their layout has no
                    // abstract view.
                    if (this.isFromVideo || (this.columnStyle == 203)) {
                        // do nothing
                    } else {
                        // A string resource of "false" turns the abstract off. A blank attAbstract
                        // falls back to the title. Any exception is printed and binding goes on.
                        try {
                            String showAbstract = mContext
                                    .getString(R.string.show_news_item_abstract);
                            if (!"false".equals(showAbstract)) {
                                String attAbstract = MapUtils.getString(thisMap,
                                        "attAbstract");
                                if (!StringUtils.isBlank(attAbstract)) {
                                    viewCache.abstractView.setText(attAbstract);
                                } else {
                                    viewCache.abstractView.setText(MapUtils
                                            .getString(thisMap, "title"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The typeface calls skip views each layout lacks: video rows have no abstract
                    // view and maintain rows no time view.
                    if (fontStyle == 0) {
                        // 系统字体
                        if (isFromVideo || this.columnStyle == 203) {
                            viewCache.titleView.setTypeface(Typeface.DEFAULT);
                            viewCache.timeView.setTypeface(Typeface.DEFAULT);
                        } else if (isFromMaintain) {
                            viewCache.titleView.setTypeface(Typeface.DEFAULT);
                            viewCache.abstractView.setTypeface(Typeface.DEFAULT);
                        } else {
                            viewCache.titleView.setTypeface(Typeface.DEFAULT);
                            viewCache.abstractView.setTypeface(Typeface.DEFAULT);
                            viewCache.timeView.setTypeface(Typeface.DEFAULT);
                        }
                    } else if (fontStyle == 1) {
                        // 方正兰亭
                        Typeface typeface = Typeface.createFromAsset(
                                activity.getAssets(),
                                "fonts/FZLTZHUNH_GB18030_YS.ttf");
                        // The custom typeface is applied only to the standard layouts, which have
                        // all three text views.
                        if (!isFromVideo && this.columnStyle != 203
                                && !isFromMaintain) {
                            viewCache.titleView.setTypeface(typeface);
                            viewCache.abstractView.setTypeface(typeface);
                            viewCache.timeView.setTypeface(typeface);
                        }
                    }
                }
                // Captured for the listener. The holder was filled in the first pass, so these are
                // the current row's views.
                final TextView titleView = viewCache == null ? null
                        : viewCache.titleView;
                final TextView abstractView = viewCache == null ? null
                        : viewCache.abstractView;

                final int currentID1 = currentID;
                final HashMap<String, String> myMap = this.dataList
                        .get(currentID);
                // The listener captures the imageUrl computed above, and dealItemClick passes it
                // on as the imageUrl extra.
                final String url = imageUrl;
                // This listener is installed for search rows too, so tapping a search result opens
                // the entry the same way.
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // TYPE_LINK rows open through dealAdItemClick and TYPE_NEWS rows through
                        // dealItemClick.
                        if (TYPE_LINK == type) {
                            dealAdItemClick(titleView, abstractView, myMap,
                                    currentID1);
                        } else {
                            dealItemClick(titleView, abstractView, myMap,
                                    currentID1, url);
                        }
                    }
                });
                // When read marking is on, entries whose fileId has been read get the read colours
                // and the others the unread colours. Maintain rows use their own abstract colour.
                if (ReadStatusHelper.isReadStatusMarked(mContext)) {
                    if (ReadStatusHelper
                            .isRead(
                                    activity,
                                    mContext,
                                    MapUtils.getInteger(myMap,
                                            "fileId"))) {
                        if (viewCache.titleView != null) {
                            viewCache.titleView.setTextColor(Color
                                    .parseColor("#a7a7a7"));
                        }
                        if (viewCache.abstractView != null) {
                            viewCache.abstractView.setTextColor(Color
                                    .parseColor("#a7a7a7"));
                        }
                    } else {
                        if (viewCache.titleView != null) {
                            viewCache.titleView.setTextColor(Color
                                    .parseColor("#414347"));
                        }
                        if (isFromMaintain) {
                            if (viewCache.abstractView != null) {
                                viewCache.abstractView.setTextColor(Color
                                        .parseColor("#3D7FBE"));
                            }
                        } else {
                            if (viewCache.abstractView != null) {
                                viewCache.abstractView.setTextColor(Color
                                        .parseColor("#8A8D94"));
                            }
                        }
                    }
                }
                break;
            case TYPE_ACTIVITY:// 活动稿件
                // Activity rows look up their entry the same way as news rows.
                currentID = this.GetListIndex(position - nCnt);
                thisMap = this.dataList.get(currentID);

                viewActivityItemCache.news_item_title.setText(MapUtils
                        .getString(thisMap, "title"));

                // Activity rows follow the news image rules but set no placeholder before loading.
                // When images are suppressed they use a default_grid background, and a blank
                // picSmall hides the image.
                String imageName1 = MapUtils.getString(thisMap, "picSmall");
                if (!StringUtils.isBlank(imageName1)) {
                    imageName1 = imageName1 + SMALL_TYPE_IMAGE;
                    viewActivityItemCache.imageView_top.setVisibility(View.VISIBLE);

                    if (isChecked) {
                        if (is2Gor3G) {
                            viewActivityItemCache.imageView_top
                                    .setBackgroundResource(R.drawable.default_grid);
                        } else {
                            if (imageName1.indexOf("http") < 0)
                                imageUrl = pubServer + imageName1;
                            else
                                imageUrl = imageName1;
                            if (!StringUtils.isBlank(imageUrl)) {
                                imageLoader.displayImage(imageUrl,
                                        viewActivityItemCache.imageView_top,
                                        null, animateFirstListener);
                            }
                        }
                    } else {
                        if (imageName1.indexOf("http") < 0)
                            imageUrl = pubServer + imageName1;
                        else
                            imageUrl = imageName1;
                        if (!StringUtils.isBlank(imageUrl)) {
                            imageLoader.displayImage(imageUrl,
                                    viewActivityItemCache.imageView_top, null,
                                    animateFirstListener);
                        }
                    }
                } else {
                    viewActivityItemCache.imageView_top.setVisibility(View.GONE);
                }

                // extproperty carries the activity times. An empty value hides the time line and
                // leaves the status as it was.
                String extproperty = MapUtils.getString(thisMap, "extproperty");

                // The value is expected to be wrapped in one extra character on each side, which
                // substring removes before JSON parsing. For example "[{...}]" becomes "{...}".
                if (extproperty.length() > 0) {
                    extproperty = extproperty.substring(1,
                            extproperty.length() - 1);
                    // If parsing fails, jo stays null and the getString calls below throw into
                    // their catch, leaving both times null. A missing key has the same effect on
                    // the times after it.
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(extproperty);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String endTime = null;
                    String stratTime = null;
                    try {
                        endTime = jo.getString("endTime");
                        stratTime = jo.getString("stratTime");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The time line shows the start time after a fixed label and always uses the
                    // activity time colour.
                    viewActivityItemCache.activity_start_end_time
                            .setVisibility(View.VISIBLE);
                    viewActivityItemCache.activity_start_end_time.setText("活动时间:"
                            + stratTime);
                    viewActivityItemCache.activity_start_end_time
                            .setTextColor(activity.getResources().getColor(
                                    R.color.activity_start_end_time));

                    // The end time is parsed with the pattern yyyy-MM-dd HH:mm and compared to the
                    // current time. The divider views are hidden first so that a recycled row does
                    // not keep them.
                    Date date = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    viewActivityItemCache.end_line.setVisibility(View.GONE);
                    viewActivityItemCache.end_assist.setVisibility(View.GONE);
                    try {
                        // parse throws for a null or badly formatted end time. The empty catch
                        // then leaves the status text from the previous binding.
                        Date endDate = df.parse(endTime);
                        String strStatus;
                        // An end time later than now gives the running status with the status
                        // background colour. Any other end time gives the ended status on grey.
                        if (endDate.after(date)) {
                            strStatus = "进行中";
                            viewActivityItemCache.activity_status
                                    .setBackgroundColor(activity.getResources()
                                            .getColor(
                                                    R.color.activity_status_background));
                        } else {
                            strStatus = "已结束";
                            viewActivityItemCache.activity_status
                                    .setBackgroundColor(Color.GRAY);
                            // Only one ended row shows the end divider. The first one bound
                            // records its dataList index in endActivity, and after that only rows
                            // with that same index show it. Example: if indices 3 and 5 have both
                            // ended and 3 binds first, 5 never shows the divider.
                            String tmp = "" + currentID;
                            if ("".equals(endActivity) || tmp.equals(endActivity)) {
                                viewActivityItemCache.end_line
                                        .setVisibility(View.VISIBLE);
                                viewActivityItemCache.end_assist
                                        .setVisibility(View.VISIBLE);
                                endActivity = tmp;
                            }
                        }
                        viewActivityItemCache.activity_status.setText(strStatus);

                    } catch (Exception e) {
                    }
                } else {
                    viewActivityItemCache.activity_start_end_time
                            .setVisibility(View.GONE);
                }
                // Only the title, time, status and end line change typeface. end_assist keeps its
                // own.
                if (fontStyle == 0) {
                    // 系统
                    viewActivityItemCache.news_item_title
                            .setTypeface(Typeface.DEFAULT);
                    viewActivityItemCache.activity_start_end_time
                            .setTypeface(Typeface.DEFAULT);
                    viewActivityItemCache.activity_status
                            .setTypeface(Typeface.DEFAULT);
                    viewActivityItemCache.end_line.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {
                    // 方正兰亭
                    Typeface typeface = Typeface.createFromAsset(
                            activity.getAssets(),
                            "fonts/FZLTZHUNH_GB18030_YS.ttf");
                    viewActivityItemCache.news_item_title.setTypeface(typeface);
                    viewActivityItemCache.activity_start_end_time
                            .setTypeface(typeface);
                    viewActivityItemCache.activity_status.setTypeface(typeface);
                    viewActivityItemCache.end_line.setTypeface(typeface);
                }
                final String contentUrl = MapUtils.getString(thisMap,
                        "contentUrl");
                final int currentID2 = currentID;
                final HashMap<String, String> myMap1 = this.dataList
                        .get(currentID);
                final TextView titleView1 = viewActivityItemCache == null ? null
                        : viewActivityItemCache.news_item_title;
                // Activity rows open as an article when contentUrl contains getArticleContent, and
                // otherwise as a link.
                if (contentUrl.contains("getArticleContent")) {
                    final String url1 = imageUrl;
                    viewItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dealItemClick(titleView1, null, myMap1, currentID2,
                                    url1);
                        }
                    });
                } else {
                    viewItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dealAdItemClick(titleView1, null, myMap1,
                                    currentID2);
                        }
                    });
                }
                // Read marking greys the title and time line. Unread rows get the usual title
                // colour and the grey-blue time colour.
                if (ReadStatusHelper.isReadStatusMarked(mContext)) {
                    if (ReadStatusHelper
                            .isRead(
                                    activity,
                                    mContext,
                                    MapUtils.getInteger(myMap1,
                                            "fileId"))) {
                        if (viewActivityItemCache.news_item_title != null) {
                            viewActivityItemCache.news_item_title
                                    .setTextColor(Color.parseColor("#a7a7a7"));
                        }
                        if (viewActivityItemCache.activity_start_end_time != null) {
                            viewActivityItemCache.activity_start_end_time
                                    .setTextColor(Color.parseColor("#a7a7a7"));
                        }
                    } else {
                        if (viewActivityItemCache.news_item_title != null) {
                            viewActivityItemCache.news_item_title
                                    .setTextColor(Color.parseColor("#414347"));
                        }
                        if (viewActivityItemCache.activity_start_end_time != null) {
                            viewActivityItemCache.activity_start_end_time
                                    .setTextColor(Color.parseColor("#8A8D94"));
                        }
                    }
                }
                break;
            case TYPE_AD:// 广告稿件
                // Ad rows always show a fixed promotion label as their tag.
                currentID = this.GetListIndex(position - nCnt);
                thisMap = this.dataList.get(currentID);

                adCache.titleView.setText(MapUtils.getString(thisMap, "title"));

                adCache.readCountTV.setText(MapUtils.getString(thisMap,
                        "countClick") + "人阅读");
                adCache.tag.setText("推广");
                // Ad rows use picMiddle instead of picSmall.
                String imageName4 = MapUtils.getString(thisMap, "picMiddle");
                adCache.image1.setRatio(3f);
                if (!StringUtils.isBlank(imageName4)) {
                    imageName4 = imageName4 + BIG_TYPE_IMAGE;
                    adCache.image1.setVisibility(View.VISIBLE);

                    if (isChecked) {
                        if (is2Gor3G) {
                            adCache.image1
                                    .setImageResource(R.drawable.list_image_default_logo);
                        } else {
                            if (imageName4.indexOf("http") < 0)
                                imageUrl = pubServer + imageName4;
                            else
                                imageUrl = imageName4;
                            // Only this branch adds the list size and column suffix. The
                            // isChecked-off branch loads the plain URL.
                            if (!StringUtils.isBlank(imageUrl)) {
                                imageUrl += imageListSize + this.columnId;
                                Log.d("dbg", "NewsAdapter imageUrl == "
                                        + imageUrl);
                                imageLoader.displayImage(imageUrl,
                                        adCache.image1, null,
                                        animateFirstListener);
                            }
                        }
                    } else {
                        if (imageName4.indexOf("http") < 0)
                            imageUrl = pubServer + imageName4;
                        else
                            imageUrl = imageName4;
                        adCache.image1
                                .setImageResource(R.drawable.list_image_default_logo);
                        if (!StringUtils.isBlank(imageUrl)) {

                            imageLoader.displayImage(imageUrl, adCache.image1,
                                    null, animateFirstListener);
                        }
                    }
                } else {
                    // Without picMiddle, the default logo is set as the background, not as the
                    // image.
                    adCache.image1
                            .setBackgroundResource(R.drawable.list_image_default_logo);
                }
                // Ad rows always open through dealAdItemClick, which shows a web page or plays a
                // video.
                final HashMap<String, String> myMap2 = this.dataList
                        .get(currentID);
                final TextView titleView2 = headIndex == 0 ? null
                        : adCache.titleView;
                final int currentID3 = currentID;
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dealAdItemClick(titleView2, null, myMap2, currentID3);
                    }
                });
                if (ReadStatusHelper.isReadStatusMarked(mContext)) {
                    if (ReadStatusHelper
                            .isRead(
                                    activity,
                                    mContext,
                                    MapUtils.getInteger(myMap2,
                                            "fileId"))) {
                        if (adCache.titleView != null) {
                            adCache.titleView.setTextColor(Color
                                    .parseColor("#a7a7a7"));
                        }
                    } else {
                        if (adCache.titleView != null) {
                            adCache.titleView.setTextColor(Color
                                    .parseColor("#414347"));
                        }
                    }
                }
                break;
            case TYPE_IMAGE: // 新闻图片列表
                // Image rows look up their entry like news rows and open the image viewer.
                currentID = this.GetListIndex(position - nCnt);
                thisMap = this.dataList.get(currentID);

                String titleStr4 = MapUtils.getString(thisMap, "title");
                // In search mode only the highlighted title and the relative time are shown.
                if (mKeyWords != null && mKeyWords.size() > 0) {
                    titleStr4 = RegexStringUtils
                            .markString(mKeyWords, titleStr4);
                    imageItemCache.image_title.setText(Html.fromHtml(titleStr4));
                    String publishtimeStr4 = MapUtils.getString(thisMap,
                            "publishtime");
                    imageItemCache.timeView.setText(DateUtils.transRelativeTime(publishtimeStr4));
                } else {
                    imageItemCache.image_title.setText(titleStr4);
                    displayTime = DateUtils.transRelativeTime(MapUtils
                            .getString(thisMap, "publishtime"));
                    imageItemCache.timeView.setText(displayTime);

                    // Image rows take the tag from the category field, while news rows read tag.
                    String category = MapUtils.getString(thisMap, "category");
                    if (!StringUtils.isBlank(category)) {
                        imageItemCache.tag.setText(category);
                        imageItemCache.tag.setVisibility(View.VISIBLE);
                    } else {
                        imageItemCache.tag.setVisibility(View.INVISIBLE);
                    }

                    // The read count gets the same reader suffix as news rows, and the comment
                    // count is shown bare.
                    String readCount4 = MapUtils.getString(thisMap, "countClick");
                    if (imageItemCache.readCountTV != null) {
                        imageItemCache.readCountTV.setText(readCount4 + "人阅读");
                    }

                    String commentCount4 = MapUtils.getString(thisMap,
                            "commentCount");
                    if (imageItemCache.commentCountTV != null) {
                        imageItemCache.commentCountTV.setText(commentCount4);
                    }

                    // Up to three names, pic0, pic1 and pic2, are collected with ".0" appended,
                    // skipping blanks, and fill the image slots in order without a pubServer
                    // prefix. Example: with only pic0 and pic2 present, slots 1 and 2 are filled
                    // and slot 3 is not touched.
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    ArrayList<ImageView> imageN = new ArrayList<ImageView>();

                    imageN.add(imageItemCache.imagelist_image1);
                    imageN.add(imageItemCache.imagelist_image2);
                    imageN.add(imageItemCache.imagelist_image3);

                    String imgUrl0 = MapUtils.getString(thisMap, "pic0");
                    if (!StringUtils.isBlank(imgUrl0)) {
                        imageUrls.add(imgUrl0 + ".0");
                    }
                    String imgUrl1 = MapUtils.getString(thisMap, "pic1");
                    if (!StringUtils.isBlank(imgUrl1)) {
                        imageUrls.add(imgUrl1 + ".0");
                    }
                    String imgUrl2 = MapUtils.getString(thisMap, "pic2");
                    if (!StringUtils.isBlank(imgUrl2)) {
                        imageUrls.add(imgUrl2 + ".0");
                    }

                    if (imageUrls != null && imageUrls.size() > 0) {
                        for (int imageIndex = 0; imageIndex < imageUrls.size(); imageIndex++) {
                            // Each filled slot gets the logo first, which the loaded image
                            // replaces. With both flags set only the logo remains.
                            imageN.get(imageIndex).setImageResource(
                                    R.drawable.nflogo);
                            if (isChecked) {
                                if (!is2Gor3G) {
                                    imageUrl = imageUrls.get(imageIndex);
                                    if (!imageUrl.equals(""))
                                        imageLoader.displayImage(imageUrl,
                                                imageN.get(imageIndex), null,
                                                animateFirstListener);
                                }
                            } else {
                                String imageUrl1 = imageUrls.get(imageIndex);
                                if (!imageUrl1.equals(""))
                                    imageLoader.displayImage(imageUrl1,
                                            imageN.get(imageIndex), null,
                                            animateFirstListener);
                            }
                        }
                    }
                }
                // Only the title changes typeface in image rows.
                if (fontStyle == 0) {
                    // 系统
                    imageItemCache.image_title.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {
                    // 方正兰亭
                    Typeface typeface = Typeface.createFromAsset(
                            activity.getAssets(),
                            "fonts/FZLTZHUNH_GB18030_YS.ttf");
                    imageItemCache.image_title.setTypeface(typeface);
                }
                // The title view is captured so the tap handler can grey it at once.
                final TextView titleView6 = imageItemCache.image_title;
                final int currentID6 = currentID;
                final HashMap<String, String> myMap6 = this.dataList
                        .get(currentID);
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dealImageItemClick(titleView6, null, myMap6, currentID6);
                    }
                });
                // Image rows grey only the title when read.
                if (ReadStatusHelper.isReadStatusMarked(mContext)) {
                    if (ReadStatusHelper
                            .isRead(
                                    activity,
                                    mContext,
                                    MapUtils.getInteger(myMap6,
                                            "fileId"))) {
                        if (imageItemCache.image_title != null) {
                            imageItemCache.image_title
                                    .setTextColor(Color.parseColor("#a7a7a7"));
                        }
                    } else {
                        if (imageItemCache.image_title != null) {
                            imageItemCache.image_title
                                    .setTextColor(Color.parseColor("#414347"));
                        }
                    }
                }
                break;
            case TYPE_SPECIAL: // 专题
                // Special rows look up their entry like news rows and open SpecialActivity on tap.
                currentID = this.GetListIndex(position - nCnt);
                thisMap = this.dataList.get(currentID);

                viewCache.titleView
                        .setText(MapUtils.getString(thisMap, "title"));
                // Special rows hide the time and show a fixed label as their tag.
                viewCache.timeView.setVisibility(View.GONE);
                // Special rows follow the same image rules. Without picSmall they show the logo,
                // whereas live rows hide their image.
                String imageName6 = MapUtils.getString(thisMap, "picSmall");
                if (!StringUtils.isBlank(imageName6)) {
                    imageName6 = imageName6 + SMALL_TYPE_IMAGE;
                    viewCache.imageView.setVisibility(View.VISIBLE);

                    if (isChecked) {
                        if (is2Gor3G) {
                            viewCache.imageView
                                    .setImageResource(R.drawable.list_image_default_logo);
                        } else {
                            if (imageName6.indexOf("http") < 0)
                                imageUrl = pubServer + imageName6;
                            else
                                imageUrl = imageName6;
                            if (!StringUtils.isBlank(imageUrl)) {
                                imageLoader.displayImage(imageUrl,
                                        viewCache.imageView, null,
                                        animateFirstListener);
                            }
                        }
                    } else {
                        if (imageName6.indexOf("http") < 0)
                            imageUrl = pubServer + imageName6;
                        else
                            imageUrl = imageName6;
                        if (!StringUtils.isBlank(imageUrl)) {
                            imageLoader.displayImage(imageUrl,
                                    viewCache.imageView, null,
                                    animateFirstListener);
                        }
                    }
                } else {
                    viewCache.imageView
                            .setImageResource(R.drawable.nflogo);
                }

                // A blank attAbstract falls back to the title, as in news rows.
                String absText = MapUtils.getString(thisMap, "attAbstract");
                if (!StringUtils.isBlank(absText)) {
                    viewCache.abstractView.setText(absText);
                } else {
                    viewCache.abstractView.setText(MapUtils.getString(thisMap,
                            "title"));
                }
                viewCache.tag.setText("专题");
                String readCount6 = MapUtils.getString(thisMap, "countClick");
                setViewDispaly(viewCache, true, true, true);
                if (viewCache.readCountTV != null) {
                    viewCache.readCountTV.setText(readCount6 + "人阅读");
                }
                if (fontStyle == 0) {
                    // 系统
                    viewCache.titleView.setTypeface(Typeface.DEFAULT);
                    viewCache.abstractView.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {
                    // 方正兰亭
                    Typeface typeface = Typeface.createFromAsset(
                            activity.getAssets(),
                            "fonts/FZLTZHUNH_GB18030_YS.ttf");
                    viewCache.titleView.setTypeface(typeface);
                    viewCache.abstractView.setTypeface(typeface);
                }

                MapUtils.getString(thisMap, "contentUrl");
                final HashMap<String, String> myMap7 = this.dataList
                        .get(currentID);
                // Special rows open SpecialActivity through the entry's linkID, never the article
                // screen.
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dealSpecial(myMap7);

                    }
                });
                if (ReadStatusHelper.isReadStatusMarked(mContext)) {
                    if (ReadStatusHelper
                            .isRead(
                                    activity,
                                    mContext,
                                    MapUtils.getInteger(myMap7,
                                            "fileId"))) {
                        if (viewCache.titleView != null) {
                            viewCache.titleView.setTextColor(Color
                                    .parseColor("#a7a7a7"));
                        }
                        if (viewCache.abstractView != null) {
                            viewCache.abstractView.setTextColor(Color
                                    .parseColor("#a7a7a7"));
                        }
                    } else {
                        if (viewCache.titleView != null) {
                            viewCache.titleView.setTextColor(Color
                                    .parseColor("#414347"));
                        }
                        if (viewCache.abstractView != null) {
                            viewCache.abstractView.setTextColor(Color
                                    .parseColor("#8A8D94"));
                        }
                    }
                }
                break;
            case TYPE_LIVE: // 直播的item
                // Live rows look up their entry like news rows and open LiveRoomActivity on tap.
                currentID = this.GetListIndex(position - nCnt);
                thisMap = this.dataList.get(currentID);

                viewCache.titleView
                        .setText(MapUtils.getString(thisMap, "title"));
                // Live rows hide the time. Their holder has no read count view to fill.
                viewCache.timeView.setVisibility(View.GONE);
                String imageName7 = MapUtils.getString(thisMap, "picSmall");
                if (!StringUtils.isBlank(imageName7)) {
                    imageName7 = imageName7 + SMALL_TYPE_IMAGE;
                    viewCache.imageView.setVisibility(View.VISIBLE);

                    if (isChecked) {
                        if (is2Gor3G) {
                            viewCache.imageView
                                    .setImageResource(R.drawable.list_image_default_logo);
                        } else {
                            if (imageName7.indexOf("http") < 0)
                                imageUrl = pubServer + imageName7;
                            else
                                imageUrl = imageName7;
                            // Live images always get the list size and column suffix when they
                            // load.
                            if (!StringUtils.isBlank(imageUrl)) {
                                imageUrl += imageListSize + this.columnId;
                                imageLoader.displayImage(imageUrl,
                                        viewCache.imageView, null,
                                        animateFirstListener);
                            }
                        }
                    } else {
                        if (imageName7.indexOf("http") < 0)
                            imageUrl = pubServer + imageName7;
                        else
                            imageUrl = imageName7;
                        if (!StringUtils.isBlank(imageUrl)) {
                            imageUrl += imageListSize + this.columnId;
                            imageLoader.displayImage(imageUrl,
                                    viewCache.imageView, null,
                                    animateFirstListener);
                        }
                    }
                } else {
                    viewCache.imageView.setVisibility(View.GONE);
                }

                String absText1 = MapUtils.getString(thisMap, "attAbstract");
                if (!StringUtils.isBlank(absText1)) {
                    viewCache.abstractView.setText(absText1);
                } else {
                    viewCache.abstractView.setText(MapUtils.getString(thisMap,
                            "title"));
                }
                // Live rows show a fixed live label as their tag.
                viewCache.tag.setText("直播");

                if (fontStyle == 0) {
                    viewCache.titleView.setTypeface(Typeface.DEFAULT);
                    viewCache.abstractView.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {
                    // 方正兰亭
                    Typeface typeface = Typeface.createFromAsset(
                            activity.getAssets(),
                            "fonts/FZLTZHUNH_GB18030_YS.ttf");
                    viewCache.titleView.setTypeface(typeface);
                    viewCache.abstractView.setTypeface(typeface);
                }

                MapUtils.getString(thisMap, "contentUrl");
                final HashMap<String, String> myMap10 = this.dataList
                        .get(currentID);
                // Live rows always open through dealLive, which reads the room id from
                // extproperty.
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dealLive(myMap10);
                    }
                });
                if (ReadStatusHelper.isReadStatusMarked(mContext)) {
                    if (ReadStatusHelper
                            .isRead(
                                    activity,
                                    mContext,
                                    MapUtils.getInteger(myMap10,
                                            "fileId"))) {
                        if (viewCache.titleView != null) {
                            viewCache.titleView.setTextColor(Color
                                    .parseColor("#a7a7a7"));
                        }
                        if (viewCache.abstractView != null) {
                            viewCache.abstractView.setTextColor(Color
                                    .parseColor("#a7a7a7"));
                        }
                    } else {
                        if (viewCache.titleView != null) {
                            viewCache.titleView.setTextColor(Color
                                    .parseColor("#414347"));
                        }
                        if (viewCache.abstractView != null) {
                            viewCache.abstractView.setTextColor(Color
                                    .parseColor("#8A8D94"));
                        }
                    }
                }

                break;
            case TYPE_INTEGRAL_MALL:
                // Integral mall rows open the article screen. Read marking is not applied to them.
                currentID = this.GetListIndex(position - nCnt);
                thisMap = this.dataList.get(currentID);
                // The hot badge appears only on the entry at dataList index 0.
                if (currentID == 0) {
                    intgralMallItemCache.IntgralMallHotSign
                            .setVisibility(View.VISIBLE);
                } else {
                    intgralMallItemCache.IntgralMallHotSign
                            .setVisibility(View.GONE);
                }
                intgralMallItemCache.IntgralMallTitle.setText(MapUtils
                        .getString(thisMap, "title"));

                // 图片
                String imageName8 = MapUtils.getString(thisMap, "picSmall");
                // Same image rules as ballot rows, with a default logo background when images are
                // suppressed or missing.
                if (!StringUtils.isBlank(imageName8)) {
                    imageName8 = imageName8 + SMALL_TYPE_IMAGE;
                    intgralMallItemCache.IntgralMallImage
                            .setVisibility(View.VISIBLE);

                    if (isChecked) {
                        if (is2Gor3G) {
                            intgralMallItemCache.IntgralMallImage
                                    .setBackgroundResource(R.drawable.list_image_default_logo);
                        } else {
                            if (imageName8.indexOf("http") < 0)
                                imageUrl = pubServer + imageName8;
                            else
                                imageUrl = imageName8;
                            if (!StringUtils.isBlank(imageUrl)) {
                                imageUrl += imageListSize + this.columnId;
                                imageLoader.displayImage(imageUrl,
                                        intgralMallItemCache.IntgralMallImage,
                                        null, animateFirstListener);
                            }
                        }
                    } else {
                        if (imageName8.indexOf("http") < 0)
                            imageUrl = pubServer + imageName8;
                        else
                            imageUrl = imageName8;
                        if (!StringUtils.isBlank(imageUrl)) {
                            imageUrl += imageListSize + this.columnId;
                            imageLoader.displayImage(imageUrl,
                                    intgralMallItemCache.IntgralMallImage, null,
                                    animateFirstListener);
                        }
                    }
                } else {
                    intgralMallItemCache.IntgralMallImage
                            .setBackgroundResource(R.drawable.list_image_default_logo);
                }

                // 积分&份数
                String extproperty8 = MapUtils
                        .getString(thisMap, "extproperty");
                // Score and remaining count come from the inteScore and inteCount keys of the
                // parsed extproperty. Both stay empty when it is blank or parses to nothing.
                String score = "";
                String surplus = "";
                if (extproperty8 != null && !StringUtils.isBlank(extproperty8)) {
                    HashMap<String, String> ext = JsonUtils
                            .toHashMap(extproperty8);
                    if (ext != null && ext.size() > 0) {
                        score = MapUtils.getString(ext, "inteScore");
                        surplus = MapUtils.getString(ext, "inteCount");
                    }
                }
                intgralMallItemCache.IntgralMallScore.setText(score);
                intgralMallItemCache.IntgralMallSurplus.setText(surplus);

                final int currentID8 = currentID;
                final HashMap<String, String> myMap8 = this.dataList
                        .get(currentID);
                final String url8 = imageUrl;
                final TextView titleView8 = intgralMallItemCache == null ? null
                        : intgralMallItemCache.IntgralMallTitle;
                // dealItemClick sets isScore when extproperty contains the word integral, which
                // also puts the whole dataList into the bundle.
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dealItemClick(titleView8, null, myMap8, currentID8,
                                url8);
                    }
                });
                break;
            case TYPE_VIEW_SPOT:
                // View spot rows look up their entry like news rows and open the article screen.
                currentID = this.GetListIndex(position - nCnt);
                thisMap = this.dataList.get(currentID);
                String titleStr9 = MapUtils.getString(thisMap, "title");
                displayTime = DateUtils.transRelativeTime(MapUtils.getString(
                        thisMap, "publishtime"));

                String ext = MapUtils.getString(thisMap, "extproperty");
                // The keyWord field is shown as the position text and hidden when blank.
                String positionStr = MapUtils.getString(thisMap, "keyWord");
                if (!StringUtils.isBlank(positionStr)) {
                    viewspotItemCache.position.setText(positionStr);
                    viewspotItemCache.position.setVisibility(View.VISIBLE);
                } else {
                    viewspotItemCache.position.setVisibility(View.GONE);
                }
                HashMap<String, String> extproperty9 = null;
                // The discount badge shows only when extproperty parses and holds a non-blank
                // discountUrl.
                if (!StringUtils.isBlank(ext)) {
                    extproperty9 = JsonUtils.json2Map(ext);
                }
                if (extproperty9 != null) {
                    String discountUrl = MapUtils.getString(extproperty9,
                            "discountUrl");
                    if (!StringUtils.isBlank(discountUrl)) {
                        viewspotItemCache.discount.setVisibility(View.VISIBLE);
                    } else {
                        viewspotItemCache.discount.setVisibility(View.GONE);
                    }
                } else {
                    viewspotItemCache.discount.setVisibility(View.GONE);
                }

                viewspotItemCache.timeView.setText(displayTime);

                // View spot rows read readCount instead of countClick and show it without a
                // suffix.
                String readCount9 = MapUtils.getString(thisMap, "readCount");
                if (viewspotItemCache.readCountTV != null) {
                    viewspotItemCache.readCountTV.setText(readCount9);
                }
                // Search keywords are highlighted here as well, although view spot rows always use
                // their own layout.
                if (mKeyWords != null && mKeyWords.size() > 0) {
                    titleStr9 = RegexStringUtils.markString(mKeyWords,
                            titleStr9);
                    viewspotItemCache.titleView.setText(Html.fromHtml(titleStr9));
                } else {
                    viewspotItemCache.titleView.setText(titleStr9);
                }
                // A blank category hides the tag with GONE, so it takes no space, unlike news
                // rows.
                if (viewspotItemCache.tag != null) {
                    String category = MapUtils.getString(thisMap, "category");

                    if (!StringUtils.isBlank(category)) {
                        viewspotItemCache.tag.setText(category);
                        viewspotItemCache.tag.setVisibility(View.VISIBLE);
                    } else {
                        viewspotItemCache.tag.setVisibility(View.GONE);
                    }

                }
                // A blank picSmall hides the image. Otherwise the default logo is set before
                // loading.
                String imageName9 = MapUtils.getString(thisMap, "picSmall");
                // 正常情况下只有一个图片
                if (!StringUtils.isBlank(imageName9)) {
                    imageName9 = imageName9 + SMALL_TYPE_IMAGE;
                    viewspotItemCache.imageView.setVisibility(View.VISIBLE);
                    if (isChecked) {
                        if (is2Gor3G) {
                            viewspotItemCache.imageView
                                    .setImageResource(R.drawable.list_image_default_logo);
                        } else {
                            if (imageName9.indexOf("http") < 0)
                                imageUrl = pubServer + imageName9;
                            else
                                imageUrl = imageName9;

                            viewspotItemCache.imageView
                                    .setImageResource(R.drawable.list_image_default_logo);
                            if (!StringUtils.isBlank(imageUrl)) {
                                imageUrl += imageListSize + this.columnId;
                                Log.d("dbg", "NewsAdapter imageUrl == "
                                        + imageUrl);
                                imageLoader.displayImage(imageUrl,
                                        viewspotItemCache.imageView, null,
                                        animateFirstListener);
                            }
                        }
                    } else {
                        if (imageName9.indexOf("http") < 0)
                            imageUrl = pubServer + imageName9;
                        else
                            imageUrl = imageName9;

                        viewspotItemCache.imageView
                                .setImageResource(R.drawable.list_image_default_logo);
                        if (!StringUtils.isBlank(imageUrl)) {
                            imageUrl += imageListSize + this.columnId;
                            Log.d("dbg", "NewsAdapter imageUrl == "
                                    + imageUrl);
                            imageLoader.displayImage(imageUrl,
                                    viewspotItemCache.imageView, null,
                                    animateFirstListener);
                        }
                    }
                } else {
                    viewspotItemCache.imageView.setVisibility(View.GONE);
                }
                try {
                    // The resource is read, but unlike in news rows its value does not turn the
                    // abstract off.
                    mContext.getString(R.string.show_news_item_abstract);
                    String attAbstract = MapUtils.getString(thisMap,
                            "attAbstract");
                    if (!StringUtils.isBlank(attAbstract)) {
                        viewspotItemCache.abstractView.setText(attAbstract);
                    } else {
                        viewspotItemCache.abstractView.setText(MapUtils
                                .getString(thisMap, "title"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the video and maintain flags are checked here. Style 203 makes no
                // difference for view spot rows.
                if (fontStyle == 0) {
                    // 系统字体
                    if (isFromVideo) {
                        viewspotItemCache.titleView
                                .setTypeface(Typeface.DEFAULT);
                        viewspotItemCache.timeView
                                .setTypeface(Typeface.DEFAULT);
                    } else if (isFromMaintain) {
                        viewspotItemCache.titleView
                                .setTypeface(Typeface.DEFAULT);
                        viewspotItemCache.abstractView
                                .setTypeface(Typeface.DEFAULT);
                    } else {
                        viewspotItemCache.titleView
                                .setTypeface(Typeface.DEFAULT);
                        viewspotItemCache.abstractView
                                .setTypeface(Typeface.DEFAULT);
                        viewspotItemCache.timeView
                                .setTypeface(Typeface.DEFAULT);
                    }
                } else if (fontStyle == 1) {
                    // 方正兰亭
                    final Typeface typeface = Typeface.createFromAsset(
                            activity.getAssets(),
                            "fonts/FZLTZHUNH_GB18030_YS.ttf");
                    if (!isFromVideo && !isFromMaintain) {
                        viewspotItemCache.titleView.setTypeface(typeface);
                        viewspotItemCache.abstractView.setTypeface(typeface);
                        viewspotItemCache.timeView.setTypeface(typeface);
                    }
                }
                final TextView titleView9 = viewspotItemCache == null ? null
                        : viewspotItemCache.titleView;
                final TextView abstractView9 = viewspotItemCache == null ? null
                        : viewspotItemCache.abstractView;
                final int currentID9 = currentID;
                final HashMap<String, String> myMap9 = this.dataList
                        .get(currentID);
                final String url9 = imageUrl;
                // The listener captures this row's views so that dealItemClick can grey the title.
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dealItemClick(titleView9, abstractView9, myMap9,
                                currentID9, url9);
                    }
                });
                // Same read colouring as news rows, including the maintain abstract colour.
                if (ReadStatusHelper.isReadStatusMarked(mContext)) {
                    if (ReadStatusHelper
                            .isRead(
                                    activity,
                                    mContext,
                                    MapUtils.getInteger(myMap9,
                                            "fileId"))) {
                        if (viewspotItemCache.titleView != null) {
                            viewspotItemCache.titleView.setTextColor(Color
                                    .parseColor("#a7a7a7"));
                        }
                        if (viewspotItemCache.abstractView != null) {
                            viewspotItemCache.abstractView.setTextColor(Color
                                    .parseColor("#a7a7a7"));
                        }
                    } else {
                        if (viewspotItemCache.titleView != null) {
                            viewspotItemCache.titleView.setTextColor(Color
                                    .parseColor("#414347"));
                        }
                        if (isFromMaintain) {
                            if (viewspotItemCache.abstractView != null) {
                                viewspotItemCache.abstractView.setTextColor(Color
                                        .parseColor("#3D7FBE"));
                            }
                        } else {
                            if (viewspotItemCache.abstractView != null) {
                                viewspotItemCache.abstractView.setTextColor(Color
                                        .parseColor("#8A8D94"));
                            }
                        }
                    }
                }
                break;
            case TYPE_BALLOT:
                // Ballot rows look up their entry like news rows and open BallotActivity on tap.
                currentID = this.GetListIndex(position - nCnt);
                thisMap = this.dataList.get(currentID);

                ballotItemCache.ballotTitleView.setText(MapUtils.getString(
                        thisMap, "title"));

                // A blank attAbstract falls back to the title.
                String absText2name8 = MapUtils
                        .getString(thisMap, "attAbstract");
                if (!StringUtils.isBlank(absText2name8)) {
                    ballotItemCache.ballotAbstractView.setText(absText2name8);
                } else {
                    ballotItemCache.ballotAbstractView.setText(MapUtils
                            .getString(thisMap, "title"));
                }

                // A blank picSmall hides the ballot image. With both flags set, the default logo
                // becomes its background.
                String imageName8_1 = MapUtils.getString(thisMap, "picSmall");
                if (!StringUtils.isBlank(imageName8_1)) {
                    imageName8_1 = imageName8_1 + SMALL_TYPE_IMAGE;
                    ballotItemCache.ballotImageView.setVisibility(View.VISIBLE);

                    if (isChecked) {
                        if (is2Gor3G) {
                            ballotItemCache.ballotImageView
                                    .setBackgroundResource(R.drawable.list_image_default_logo);
                        } else {
                            if (imageName8_1.indexOf("http") < 0)
                                imageUrl = pubServer + imageName8_1;
                            else
                                imageUrl = imageName8_1;
                            if (!StringUtils.isBlank(imageUrl)) {
                                imageUrl += imageListSize + this.columnId;
                                imageLoader.displayImage(imageUrl,
                                        ballotItemCache.ballotImageView, null,
                                        animateFirstListener);
                            }
                        }
                    } else {
                        if (imageName8_1.indexOf("http") < 0)
                            imageUrl = pubServer + imageName8_1;
                        else
                            imageUrl = imageName8_1;
                        if (!StringUtils.isBlank(imageUrl)) {
                            imageUrl += imageListSize + this.columnId;
                            imageLoader.displayImage(imageUrl,
                                    ballotItemCache.ballotImageView, null,
                                    animateFirstListener);
                        }
                    }
                } else {
                    ballotItemCache.ballotImageView.setVisibility(View.GONE);
                }

                // Title and abstract switch typeface together.
                if (fontStyle == 0) {
                    // 设置系统默认字体
                    ballotItemCache.ballotTitleView.setTypeface(Typeface.DEFAULT);
                    ballotItemCache.ballotAbstractView
                            .setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {
                    // 方正兰亭
                    Typeface typeface = Typeface.createFromAsset(
                            activity.getAssets(),
                            "fonts/FZLTZHUNH_GB18030_YS.ttf");
                    ballotItemCache.ballotTitleView.setTypeface(typeface);
                    ballotItemCache.ballotAbstractView.setTypeface(typeface);
                }

                final HashMap<String, String> myMap3_2 = this.dataList
                        .get(currentID);
                // Ballot rows always open through dealBallot, whatever their contentUrl.
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dealBallot(myMap3_2);
                    }
                });
                if (ReadStatusHelper.isReadStatusMarked(mContext)) {
                    if (ReadStatusHelper
                            .isRead(
                                    activity,
                                    mContext,
                                    MapUtils.getInteger(myMap3_2,
                                            "fileId"))) {
                        if (ballotItemCache.ballotTitleView != null) {
                            ballotItemCache.ballotTitleView.setTextColor(Color
                                    .parseColor("#a7a7a7"));
                        }
                        if (ballotItemCache.ballotAbstractView != null) {
                            ballotItemCache.ballotAbstractView
                                    .setTextColor(Color.parseColor("#a7a7a7"));
                        }
                    } else {
                        if (ballotItemCache.ballotTitleView != null) {
                            ballotItemCache.ballotTitleView.setTextColor(Color
                                    .parseColor("#414347"));
                        }
                        if (ballotItemCache.ballotAbstractView != null) {
                            ballotItemCache.ballotAbstractView
                                    .setTextColor(Color.parseColor("#8A8D94"));
                        }
                    }
                }
                break;
        }

        // Every row, the header and subcolumn rows included, ends with the list selector
        // background.
        viewItem.setBackgroundResource(R.drawable.list_selector);

        return viewItem;
    }

    /**
     * 直播 调用接口实现跳转
     */
    protected void dealLive(HashMap<String, String> thisMap) {
        // Records the click for analytics under fullNodeName, then opens LiveRoomActivity. The
        // room id comes from specialnodeid in extproperty and is sent as both thisAttID and
        // theParentColumnID. The title fills the name and news title extras.
        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(thisMap, "fileId"),
                fullNodeName);
        HashMap<String, String> extproperty;
        String ext = MapUtils.getString(thisMap, "extproperty");
        extproperty = null;
        // Without extproperty the room id stays 0.
        int columnID = 0;
        if (!StringUtils.isBlank(ext)) {

            extproperty = JsonUtils.toHashMap(ext);
        }
        Log.i(TAG, "extproperty===" + extproperty);
        if (extproperty != null) {
            specialnodeid = MapUtils.getString(extproperty, "specialnodeid");
            // Integer.valueOf throws NumberFormatException when specialnodeid is not a number, and
            // the tap then fails before the launch.
            columnID = Integer.valueOf(specialnodeid);
        }

        Intent intent = new Intent(activity, LiveRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("thisAttID", columnID);
        bundle.putInt("theParentColumnID", columnID);
        bundle.putString("theParentColumnName", MapUtils.getString(thisMap, "title"));
        bundle.putString("theCurrentColumnName", MapUtils.getString(thisMap, "title"));
        bundle.putInt("newsid", MapUtils.getInteger(thisMap, "fileId"));
        bundle.putString("newsTitle", MapUtils.getString(thisMap, "title"));
        bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
        // This is the public currentID field, not a row index.
        bundle.putInt("currentID", currentID);
        bundle.putBoolean("isCollect", false);
        // This is the columnId string with its query prefix, not the raw id.
        bundle.putString("columnId", columnId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void setViewDispaly(ViewCache viewCache, boolean dispaltime,
                                boolean displayreadCount, boolean displatlike) {
    }

    /**
     * Records the click, then opens SpecialActivity with the entry's linkID as specialnodeid and
     * passes the side view along.
     */
    protected void dealSpecial(HashMap<String, String> thisMap) {
        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(thisMap, "fileId"),
                fullNodeName);

        specialnodeid = MapUtils.getString(thisMap, "linkID");

        Intent intent = new Intent(activity, SpecialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("specialnodeid", specialnodeid);
        // putParcelable requires HomeSideShowView to be Parcelable. The receiving screen gets it
        // through the bundle.
        bundle.putParcelable("myMoveView", myMoveView);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Records the click, then opens BallotActivity with the vote node id and vote type from
     * extproperty and the entry's fileId as parentColumnId.
     */
    protected void dealBallot(HashMap<String, String> thisMap) {
        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(thisMap, "fileId"),
                fullNodeName);
        HashMap<String, String> extproperty;
        String ext = MapUtils.getString(thisMap, "extproperty");
        extproperty = null;
        if (!StringUtils.isBlank(ext)) {
            extproperty = JsonUtils.toHashMap(ext);
        }
        if (extproperty != null) {
            // Both values are parsed as ints. A non-numeric value throws NumberFormatException out
            // of the tap, and an entry without extproperty reuses the values from the previous
            // ballot.
            votenodeid = Integer.parseInt(MapUtils.getString(extproperty,
                    "votenodeid"));
            votetype = Integer.parseInt(MapUtils
                    .getString(extproperty, "votetype"));
        }

        // The entry's fileId is sent as parentColumnId.
        int parentColumnId = MapUtils.getInteger(thisMap,
                "fileId");

        Intent intent = new Intent(activity, BallotActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("votenodeid", votenodeid);
        bundle.putParcelable("myMoveView", myMoveView);
        bundle.putInt("votetype", votetype);
        bundle.putInt("parentColumnId", parentColumnId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Replaces the list and recomputes the header and list indices. Nothing here notifies the
     * list, so a refresh needs notifyDataSetChanged. Because InitTopListIndex only lowers
     * topArticleNum, an adapter built over an empty list keeps 0 header entries after later data
     * arrives.
     */
    public void setData(ArrayList<HashMap<String, String>> dataList) {
        this.dataList = dataList;
        InitTopListIndex();
    }

    /**
     * Same as setData. It does not change itemColumns.
     */
    public void setChannelData(ArrayList<HashMap<String, String>> dataList) {
        this.dataList = dataList;
        InitTopListIndex();
    }

    /**
     * Empties the current list in place. The header and list index lists stay as they were until
     * InitTopListIndex runs again.
     */
    public void setClear() {
        if (this.dataList != null) {
            this.dataList.clear();
        }

    }

    /**
     * Row count. In channel styles: size + 1 with no header; with a header, size - topArticleNum +
     * 2, or 2 when no list rows remain. Otherwise: 0 for an empty list, size with no header, size
     * - topArticleNum + 1 with a header, and 1 when the list is null or all of it is in the
     * header. Example: five entries with two in the header give 5 rows in a channel style and 4
     * otherwise.
     */
    @Override
    public int getCount() {
        int topHeaderViewCount = 1;
        // Channel styles count the subcolumn row as topHeaderViewCount, plus one more for the
        // header when there is one.
        if (this.COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle))
                || this.LOCATION_CHANNEL.equals(String.valueOf(columnStyle))) {
            if (this.topArticleNum == 0) {
                return this.dataList == null ? 1 : this.dataList.size()
                        + topHeaderViewCount;
            } else
                return this.dataList != null
                        && this.dataList.size() > this.topArticleNum ? this.dataList
                        .size() - this.topArticleNum + topHeaderViewCount + 1
                        : topHeaderViewCount + 1;
        }
        // For other styles an empty list gives no rows at all. A null list takes the else branch
        // and reports one row.
        if (this.dataList != null && this.dataList.size() == 0) {
            topHeaderViewCount = 0;
        } else {
            // Without a header every entry is its own row.
            if (this.topArticleNum == 0) {
                return this.dataList == null
                        || this.dataList.size() <= this.topArticleNum ? 1
                        : this.dataList.size() - this.topArticleNum;
            } else {
                // With a header, its single row replaces the topArticleNum entries it shows.
                return (this.dataList == null || this.dataList.size() <= this.topArticleNum) ? 1
                        : this.dataList.size() - this.topArticleNum
                        + topHeaderViewCount;
            }
        }
        return topHeaderViewCount;
    }

    /**
     * Chooses the row layout. Header rows come first. Channel styles put the subcolumn row at
     * position 0 when there is no header and at position 1 when there is one, and a header always
     * takes position 0. Other rows map the entry's articleType: "7" and "72" to TYPE_ACTIVITY,
     * "8" to TYPE_AD, "4" to TYPE_LINK, "1" to TYPE_IMAGE, "3" to TYPE_SPECIAL, "68" to
     * TYPE_BALLOT, "70" to TYPE_INTEGRAL_MALL, "71" to TYPE_VIEW_SPOT, "82" to TYPE_LIVE, and
     * anything else to TYPE_NEWS. The result is also written to the public field type.
     */
    @Override
    public int getItemViewType(int position) {
        // nCnt means the same as in getView: one row for the header when there is one.
        int nCnt = 0;

        // The subcolumn tests come before the header test, because in channel styles the subcolumn
        // takes position 0 with no header and position 1 with one.
        if (this.topArticleNum == 0 && (position == 0)
                && (this.COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle)) || this.LOCATION_CHANNEL
                .equals(String.valueOf(columnStyle)))) {
            type = TYPE_SUBCOLUMN;
        } else if ((this.topArticleNum != 0) && (1 == position)
                && (this.COLUMSTYLE_CHANNEL.equals(String.valueOf(columnStyle)) || this.LOCATION_CHANNEL
                .equals(String.valueOf(columnStyle)))) {
            type = TYPE_SUBCOLUMN;
        } else if (this.topArticleNum != 0 && (position == 0)) {
            // Outside channel styles, position 0 is the header whenever there are header entries.
            type = TYPE_HEADER;
        } else {
            if (this.topArticleNum > 0)
                nCnt = 1;
            // Uses the same offset as getView, so both resolve a position to the same entry.
            int currentID = this.GetListIndex(position - nCnt);
            Log.i(TAG, "position===" + position + ",nCnt===" + nCnt
                    + ",currentID===" + currentID);
            // A row past the list indices falls back to TYPE_NEWS.
            if (currentID == -1)
                return TYPE_NEWS;
            String headerType;
            // When the index is not below dataList.size(), no branch runs and the previous value
            // of the type field is returned.
            if (currentID < this.dataList.size()) {
                headerType = MapUtils.getString(this.dataList.get(currentID),
                        "articleType");
                // Both "7" and "72" map to the activity row.
                if ("7".equals(headerType)) {
                    type = TYPE_ACTIVITY;
                } else if ("8".equals(headerType)) {
                    type = TYPE_AD;
                } else if ("4".equals(headerType)) {
                    type = TYPE_LINK;
                } else if ("1".equals(headerType)) {
                    type = TYPE_IMAGE;
                } else if ("3".equals(headerType)) {
                    type = TYPE_SPECIAL;
                } else if ("68".equals(headerType)) {
                    type = TYPE_BALLOT;
                } else if ("70".equals(headerType)) {
                    type = TYPE_INTEGRAL_MALL;
                } else if ("71".equals(headerType)) {
                    type = TYPE_VIEW_SPOT;
                } else if ("72".equals(headerType)) {
                    type = TYPE_ACTIVITY;
                } else if ("82".equals(headerType)) {
                    type = TYPE_LIVE;
                } else {
                    type = TYPE_NEWS;
                }
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay larger than the largest type constant returned above.
        return VIEW_COUNTER;
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    /**
     * Records the click, greys the tapped title, then either slides the side view back or opens
     * NewsContentViewActivity for a result with request code 201. The bundle carries the list
     * size, the row's dataList index as currentID, the entry's fileId and countPraise, the parent
     * column and the column. abstractView is not used.
     */
    protected void dealItemClick(TextView view, TextView abstractView,
                                 HashMap<String, String> map, int currentID, String imageUrl) {

        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(map, "fileId"), fullNodeName);
        // Greying happens at once, without waiting for the read store.
        if (view != null)
            view.setTextColor(Color.parseColor("#a7a7a7"));
        int now_state = 0;
        if (myMoveView != null) {
            now_state = myMoveView.getNowState();
        }
        // now_state can only be non-zero when myMoveView exists. In state 1 or 2 the tap just
        // returns to the main view and opens nothing.
        if ((myMoveView != null && now_state == 1) || now_state == 2) {
            this.myMoveView.moveToMain(true);
        } else {
            Log.i(TAG, "点击了新闻");
            MapUtils.getString(map, "contentUrl");

            Log.i(TAG, "此新闻稿件中没有视频信息");

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            Log.i(TAG, "点击查看新闻详情页");
            bundle.putString("imageUrl", imageUrl);
            Log.i(TAG, "在新闻列表中查看某个新闻的imageUrl====" + imageUrl);
            bundle.putString("columnId", columnId);
            boolean isSearchResult = false;
            // A non-empty keyword list tells the article screen that the launch came from search
            // results.
            if (mKeyWords != null && mKeyWords.size() > 0) {
                isSearchResult = true;
            }

            String extproperty = MapUtils.getString(map,
                    "extproperty");
            if (extproperty != null
                    && !StringUtils.isBlank(extproperty)) {
                // isScore is true when extproperty contains the word integral anywhere in its
                // text.
                if (extproperty.contains("integral")) {
                    isScore = true;
                } else {
                    isScore = false;
                }
            } else {
                isScore = false;
            }

            bundle.putBoolean("isScore", isScore);

            // Only score entries send the whole dataList through the bundle.
            if (isScore) {
                bundle.putSerializable("dataList", dataList);
            }

            bundle.putBoolean("isSearchResult", isSearchResult);
            // totalCounter and currentID let the article screen locate the entry within the full
            // list.
            bundle.putInt("totalCounter", dataList.size());
            bundle.putInt("currentID", currentID);
            bundle.putInt("theNewsID",
                    MapUtils.getInteger(map, "fileId"));
            bundle.putInt("thisParentColumnId", thisParentColumnId);
            bundle.putInt("countPraise", MapUtils.getInteger(map, "countPraise"));
            bundle.putString("thisParentColumnName", thisParentColumnName);
            bundle.putSerializable("column", currentColumn);
            intent.putExtras(bundle);
            intent.setClass(activity, NewsContentViewActivity.class);
            // Uses the possibly parent activity, so the result comes back to that activity.
            activity.startActivityForResult(intent, 201);
        }
    }

    /**
     * Greys the title, records the click, then either slides the side view back or opens
     * ImageViewActivity with the content URL, share URL, fileId, version, title and articleType.
     * It is started without a result code.
     */
    protected void dealImageItemClick(TextView view, TextView abstractView,
                                      HashMap<String, String> map, int currentID) {
        if (view != null)
            view.setTextColor(Color.parseColor("#a7a7a7"));

        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(map, "fileId"), fullNodeName);
        int now_state = 0;
        if (myMoveView != null) {
            now_state = myMoveView.getNowState();
        }
        // Same side view rule as dealItemClick.
        if ((myMoveView != null && now_state == 1) || now_state == 2) {
            this.myMoveView.moveToMain(true);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            Log.i(TAG, "点击查看某一个图片");

            // The image viewer gets the share URL and content URL straight from the entry.
            bundle.putString("shareUrl",
                    MapUtils.getString(map, "shareUrl"));
            bundle.putString("theContentUrl",
                    MapUtils.getString(map, "contentUrl"));
            bundle.putBoolean("isCollect", false);
            bundle.putString("fileId",
                    MapUtils.getString(map, "fileId"));
            boolean isSearchResult = false;
            if (mKeyWords != null && mKeyWords.size() > 0) {
                isSearchResult = true;
            }
            bundle.putBoolean("isSearchResult", isSearchResult);
            bundle.putString("columnId", columnId);
            bundle.putInt("theParentColumnId", thisParentColumnId);
            bundle.putInt("countPraise",
                    MapUtils.getInteger(map, "countPraise"));
            bundle.putString("theParentColumnName", thisParentColumnName);
            bundle.putString("version",
                    MapUtils.getString(map, "version"));
            bundle.putString("title", MapUtils.getString(map, "title"));
            bundle.putString("articleType",
                    MapUtils.getString(map, "articleType"));
            bundle.putSerializable("column", currentColumn);
            intent.putExtras(bundle);
            // Unlike the other launches, the intent class is set against mContext while the start
            // goes through activity.
            intent.setClass(mContext, ImageViewActivity.class);
            activity.startActivity(intent);
        }
    }

    protected void dealAdItemClick(TextView view, TextView abstractView,
                                   HashMap<String, String> map, int currentID) {
        if (view != null)
            view.setTextColor(Color.parseColor("#a7a7a7"));

        readApp.eventSubmitUtil.submitArticleClickEvent(
                MapUtils.getString(map, "fileId"), fullNodeName);
        int now_state = 0;
        if (myMoveView != null) {
            now_state = myMoveView.getNowState();
        }
        if ((myMoveView != null && now_state == 1) || now_state == 2) {
            this.myMoveView.moveToMain(true);
        } else {
            // contentUrl serves both as the page to open and as the share URL.
            String url = MapUtils.getString(map, "contentUrl");
            String videoUrl = MapUtils.getString(map,
                    "videoUrl");
            Log.i(TAG, "要播放的url====" + videoUrl);
            if (videoUrl == null || videoUrl.equals("")) {

                Log.i(TAG, "广告稿件中没有视频资源");

                if (url.startsWith("HTTP://")) {
                    url = "http" + url.substring(4);
                } else if (url.startsWith("HTTPS://")) {
                    url = "https" + url.substring(5);
                }
                // Besides the URL, the web view gets the share URL, the picSmall image, the title
                // and the column.
                Intent intent = new Intent(activity,
                        SideOutWebViewActivity.class);
                intent.putExtra("URL", url);

                Bundle bundle = new Bundle();
                bundle.putString("shareUrl",
                        MapUtils.getString(map, "contentUrl"));
                bundle.putString("imageUrl",
                        MapUtils.getString(map, "picSmall"));
                bundle.putString("title", MapUtils.getString(map, "title"));
                bundle.putSerializable("column", currentColumn);
                intent.putExtras(bundle);
                try {
                    activity.startActivity(intent);
                    // The slide transition is applied only when the start succeeds. A missing
                    // activity is only logged.
                    activity.overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_left_out);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "Nothing available to handle " + intent);
                }
            } else {
                Log.i(TAG, "广告稿件中有视频资源");
                // Without a network a short toast shows and nothing is launched.
                if (!InfoHelper.checkNetWork(mContext)) {
                    Toast.makeText(mContext,
                            mContext.getString(R.string.network_error),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.i(TAG, "开始播放视频了");
                // The video URL is parsed as given, without a pubServer prefix or scheme fix.
                Uri uri = Uri.parse(videoUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.setType("video/*");
                // setDataAndType is the call that sets both values, because setType on its own
                // clears the data.
                intent.setDataAndType(uri, "video/*");
                try {
                    activity.startActivityForResult(intent, 202);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "该视频无法播放", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * Returns true for an active network whose type name is not wifi, and also stores the result
     * in the static is2Gor3G. Any exception, such as no active network or a null extra info on a
     * non-wifi network, is caught and gives false while leaving is2Gor3G unchanged.
     */
    public static boolean getNetType(Context context) {
        boolean is2G3G = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Only the case-insensitive comparison with wifi decides the result.
            if (info.getTypeName().toLowerCase().equalsIgnoreCase("wifi")) {
                is2Gor3G = false;
            } else {
                // The lowered text is discarded. The call only matters because a null extra info
                // throws here, before the flag is set.
                info.getExtraInfo().toLowerCase();
                // 如果没有处理XX运营商网络，则默认就是2G或者3G网络了
                is2Gor3G = true;
            }
            is2G3G = is2Gor3G;
        } catch (Exception e) {

        }
        return is2G3G;
    }

    /**
     * Wraps every case-insensitive, literal match of keyword in title with a font tag. Example:
     * "Java and JAVA" with keyword "java" gives both words wrapped, each keeping its own case.
     */
    public static String matcherSearchTitle(String title, String keyword) {
        String content = title;
        // Pattern.quote makes the keyword literal, so "a+b" matches only that text, and
        // String.valueOf turns a null keyword into the text "null".
        String wordReg = "(?i)" + Pattern.quote(String.valueOf(keyword));
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile(wordReg);
        Matcher m = p.matcher(content);
        while (m.find()) {
            // quoteReplacement stops a $ or \ in the matched text from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    "<font color='#ff0000'>" + m.group() + "</font>"));
        }
        // appendTail copies the text after the last match, or the whole title when nothing
        // matched.
        m.appendTail(sb);
        content = sb.toString();
        Log.i("Utils", content);
        Log.i("Utils", content);
        return content;
    }

    public void setSearchKeyWords(List<String> _keyWords) {
        mKeyWords = _keyWords;
    }

    /**
     * Only sets isMainView to true, the same as isMainView(true).
     */
    public void hiddenTopViewpager() {
        this.isMainView = true;
    }

    /**
     * Returns the topDataList field itself, which the header binding keeps appending to.
     */
    public ArrayList<HashMap<String, String>> getTopData() {
        return this.topDataList;
    }

    public void isMainView(boolean isMainView) {
        this.isMainView = isMainView;
    }

    /**
     * Turns full-width brackets, punctuation and quotes into their ASCII forms, removes the two
     * corner bracket marks, and trims. Example: "【A】：B" becomes "[A]:B".
     */
    public static String stringFilter(String str) {
        // 1.把中文的符号转换为英文符号
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!")
                .replaceAll("：", ":").replaceAll("，", ",").replaceAll("“", "\"")
                .replaceAll("”", "\"").replaceAll("（", "(").replaceAll("）", ")");
        // 2.处理转换乱码的新闻标题
        String regEx = "[『』]"; // 清除掉乱码
        // The character class removes each of the two marks wherever it appears, not only in
        // pairs.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Fades an image in over 100 ms the first time its URI finishes loading anywhere in the
     * process. The static list of shown URIs is shared by all adapters and is a synchronized list.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Entries are never removed, so a URI fades in only once for the life of the process.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            ImageView imageView = (ImageView) view;
            // A null bitmap records nothing, so a failed load can still fade in on a later
            // attempt.
            if (loadedImage != null) {
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 100);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
