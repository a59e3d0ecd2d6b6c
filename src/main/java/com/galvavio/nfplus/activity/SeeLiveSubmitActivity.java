/*
 * Composes a live-scene post, either a new post or a reply, from a title, body text, the current
 * location, and a media grid of pictures or one video. mDataList holds the grid's file paths, and
 * the string "default" marks the add tile, which is appended while fewer than nine entries are
 * present. mediaType ("picture", "video" or "none") selects the grid adapter, which popup buttons
 * appear, what a grid tap does and which upload call runs. Submit checks the network, login and
 * checkPublish, then starts UploadAsyncTask. That task uploads the files off the main thread and
 * reports progress through handler. Its onPostExecute copies the returned URLs into urls and calls
 * publishLiving, which posts the form to server + "live". The typed title and content are kept in
 * the "tempData" preferences across pause and resume, and cleared on destroy or on a confirmed
 * cancel.
 */
package com.galvavio.nfplus.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.SeeLiving;
import com.galvavio.nfplus.common.HttpUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.helper.SeeHelper;
import com.galvavio.nfplus.sideshow.SideOutWebViewActivity;
import com.galvavio.nfplus.util.CustomConstants;
import com.galvavio.nfplus.util.NetworkUtils;
import com.galvavio.nfplus.util.TaskSubmitUtil;
import com.galvavio.nfplus.util.multiplechoicealbun.AlbumActivity;
import com.galvavio.nfplus.util.multiplechoicealbun.ImageDelActivity;
import com.galvavio.nfplus.util.multiplechoicealbun.adpter.GridImageAdapter;
import com.galvavio.nfplus.util.multiplechoicealbun.ui.NoScrollGridView;
import com.galvavio.nfplus.util.multiplechoicealbun.util.FileUtils;
import com.galvavio.nfplus.util.multiplechoicealbun.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 发布直播
 *
 */
public class SeeLiveSubmitActivity extends BaseActivity {
	/**
	 * Values of mediaType; "none" is the state where the grid holds only the add placeholder and
	 * nothing has been chosen.
	 */
	private final static String TYPE_PICTURE = "picture";
	private final static String TYPE_VIDEO = "video";
	private final static String TYPE_NONE = "none";
	/**
	 * Request codes passed to startActivityForResult; each selects one branch of onActivityResult.
	 */
	private static final int TAKE_PICTURE_FROM_CAMERA = 100;
	private static final int TAKE_PICTURE_FROM_GALLERY = 200;
	private static final int DELETE_IMAGE = 300;
	private static final int TAKE_VIDEO_FROM_GALLERY = 400;
	private TextView vBack;
	private Button vSubmit;
	private TextView vTitle;
	private String server;
	private GridImageAdapter mAdapter;
	private Bundle intentBundle;
	/**
	 * Grid contents: picture paths or the video entry, plus the "default" placeholder, which is
	 * filtered out before uploading and before handing the list to the album.
	 */
	public ArrayList<String> mDataList = new ArrayList<String>();
	/**
	 * Last list received from the launching intent or from an album result; its entries are copied
	 * into mDataList.
	 */
	public ArrayList<String> inComingDataList = new ArrayList<String>();
	/**
	 * Thumbnail paths that go with video entries; in video mode the first one is uploaded after
	 * the video file.
	 */
	public ArrayList<String> videoThumbnails = new ArrayList<String>();
	/**
	 * Set from the intent, overwritten by each popup button before its picker starts, and reset to
	 * "none" when a deletion empties the grid.
	 */
	private String mediaType;
	private NoScrollGridView vGridView;
	private ProgressDialog vProgressDialog;
	private EditText vETConent;
	private EditText vETTilte;
	private TextView vLocation;
	private ImageView vLocationIcon;
	private String location;
	/**
	 * Its visibility decides whether checkPublish requires a title.
	 */
	private View vETTitle_Block;
	private Account mAccount;
	private SeeLiving seeLiving;
	/**
	 * "publishNewLiving" or "publishLivingReply"; it controls title visibility and which parent id
	 * publishLiving receives.
	 */
	private String doWhat;
	private static final int REQUEST_CODE_LOGIN = 1000;
	private View parentView;
	/**
	 * Kept so that a confirmed cancel can stop an upload that is still running.
	 */
	protected UploadAsyncTask uploadAsyncTask;
	private CheckBox agreement;
	private TextView agreementText;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("test", "SeeLiveSubmitActivity onCreate");
		setContentView(R.layout.see_live_submit);
		// Base address; publishLiving appends "live" to it for the publish request.
		server = getString(R.string.app_global_address);
		vProgressDialog = new ProgressDialog(mContext);
		mAccount = Account.checkAccountInfo(this);
		sp = getSharedPreferences("tempData", MODE_PRIVATE);//暂存输入的标题和内容
		// Location text is read once here and shown by initView and again on every onResume.
		location = readApp.locationUtil.getLocationStr();//定位
		// initData must run before initView, because it sets doWhat, which initView reads to show
		// or hide the title block, and because it builds the grid adapter. initListener runs last
		// since it attaches handlers to views the other two look up.
		initData();
		initView();
		initListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause keeps typed text when the user leaves for the album, camera or
		// login screen; onResume writes it back.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("content", vETConent.getText().toString());
		editor.putString("title", vETTilte.getText().toString());
		editor.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Puts back the draft stored by onPause after returning from another activity.
		vETConent.setText(sp.getString("content", ""));
		vETTilte.setText(sp.getString("title", ""));
		vLocation.setText(location);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("test", "SeeLiveSubmitActivity onDestroy");
		// Clearing the preferences means the next compose screen does not inherit this draft.
		sp.edit().clear().commit();
	}

	private void initView() {
		parentView = findViewById(R.id.see_live_submit_parent_view);
		vBack = (TextView) findViewById(R.id.title_view_right_textview);
		vBack.setVisibility(View.VISIBLE);
		vBack.setText("取消");
		vTitle = (TextView) findViewById(R.id.title);
		vTitle.setVisibility(View.VISIBLE);
		vTitle.setText("现场");
		vSubmit = (Button) findViewById(R.id.see_live_submit_btn_sub);
		vETTilte = (EditText) findViewById(R.id.see_live_submit_title);
		vETTitle_Block = findViewById(R.id.see_live_submit_title_block);
		// With doWhat missing or any other value, the title block keeps the visibility set in the
		// layout.
		if(!TextUtils.isEmpty(doWhat)){
				if("publishNewLiving".equals(doWhat)){
					//发布新的直播，修改标题
					vETTitle_Block.setVisibility(View.VISIBLE);
				}else if("publishLivingReply".equals(doWhat)){
					//回复现场
					vETTitle_Block.setVisibility(View.GONE);
				}
		}
		vETConent = (EditText) findViewById(R.id.see_live_submit_content);
		vLocation = (TextView) findViewById(R.id.see_live_submit_location);
		vLocationIcon = (ImageView) findViewById(R.id.see_live_submit_location_icon);
		// Without a location string, both the icon and the text are hidden, not just emptied.
		if (!TextUtils.isEmpty(location)) {
			vLocation.setText(location);
		} else {
			vLocationIcon.setVisibility(View.GONE);
			vLocation.setVisibility(View.GONE);
		}
		agreement = (CheckBox) findViewById(R.id.agreement_cb);
		agreementText = (TextView) findViewById(R.id.agreement_tv);
		
	}

	private void initAdapter() {
		vGridView = (NoScrollGridView) findViewById(R.id.see_live_submit_gridview);
		// A transparent selector removes the pressed highlight from grid cells.
		vGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The video adapter also takes the thumbnail list; if mediaType matches none of the three
		// values, no adapter is set here.
		if(TYPE_PICTURE.equals(mediaType)){//图片
			 mAdapter = new GridImageAdapter(mContext, mDataList);
			 vGridView.setAdapter(mAdapter);
		}
		if(TYPE_VIDEO.equals(mediaType)){//视频
			mAdapter = new GridImageAdapter(mContext, mDataList,videoThumbnails);
			vGridView.setAdapter(mAdapter);
		}
		if(TYPE_NONE.equals(mediaType)){//首次进入
			mAdapter = new GridImageAdapter(mContext, mDataList);
			vGridView.setAdapter(mAdapter);
		}

	}

	private void initListener() {
		// A tap depends on mediaType. In picture mode the placeholder opens the source popup and
		// an image opens ImageDelActivity for DELETE_IMAGE. In video mode a grid holding only the
		// placeholder opens the popup; otherwise the delete screen opens with the thumbnail path.
		// In "none" mode every tap opens the popup.
		vGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(TYPE_PICTURE.equals(mediaType)){//图片
					String path = mDataList.get(position);
					Log.d("click position = " + position + ",click item path = ", path);
					if (path.equals("default")) {
						new MyPopupWindw(mContext, parentView);//弹出菜单
					} else {
						Intent intent = new Intent(mContext,
								ImageDelActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("path",mDataList.get(position));
						intent.putExtra("type", TYPE_PICTURE);
						// The thumbnail extra is added only when the list is long enough to hold
						// an entry at this position.
						if(videoThumbnails != null && videoThumbnails.size() > position){
							intent.putExtra("videoThumbnail", videoThumbnails.get(position));
						}
						SeeLiveSubmitActivity.this.startActivityForResult(intent, DELETE_IMAGE);
					}
				}
				if(TYPE_VIDEO.equals(mediaType)){//视频
					if(mDataList != null && mDataList.size() == 1 && "default".equals(mDataList.get(0))){
						new MyPopupWindw(mContext, parentView);//弹出菜单
					}else{
						Intent intent = new Intent(mContext,ImageDelActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("path",videoThumbnails.get(position));
						intent.putExtra("type", TYPE_VIDEO);
						SeeLiveSubmitActivity.this.startActivityForResult(intent, DELETE_IMAGE);
					}
				}
				if(TYPE_NONE.equals(mediaType)){//首次进入
					new MyPopupWindw(mContext, parentView);//弹出菜单
				}
			}
		});
		vBack.setOnClickListener(new OnClickListener() {//取消
			public void onClick(View v) {
				cancelAction();
			}
		});
		vSubmit.setOnClickListener(new OnClickListener() {//提交
			public void onClick(View v) {
					// Checks run in order: network, then login, then checkPublish. When not logged
					// in, the login screen opens. Its result only refreshes mAccount, so the user
					// has to tap submit again.
					if(NetworkUtils.isNetworkAvailable(mContext)){
						if(ReaderApplication.isLogin){
							if(checkPublish()){
								Log.d("test", "check publish true");
								upLoadImagesOrVideo();
							}
						}else {
							Intent i = new Intent(mContext,NewLoginActivity.class);
						    startActivityForResult(i, REQUEST_CODE_LOGIN);
						}
					}else {
						Toast.makeText(mContext, getResources().getString(R.string.plz_check_network_state), 1000).show();
					}
			}
		});
		
		agreementText.setOnClickListener(new OnClickListener() {//服务条款
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, SideOutWebViewActivity.class);
				Bundle bundle = new Bundle();
				// Terms page address is built from readApp.pubServer plus the fixed page path.
				bundle.putString("URL", new StringBuilder(String.valueOf(readApp.pubServer)).append("resources/other/applaw.html").toString());
				bundle.putString("columnName", "南方+服务条款");
				intent.putExtras(bundle);
				instance.startActivity(intent);
			}
		});
		
		// Submit starts clickable; from then on the agreement checkbox sets both its clickability
		// and its background.
		vSubmit.setClickable(true);
		agreement.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				vSubmit.setClickable(isChecked);
				if(isChecked){
					vSubmit.setBackgroundResource(R.drawable.solid_long_btn_bg);
				}else{
					vSubmit.setBackgroundResource(R.drawable.solid_long_btn_unclickable_bg);
				}
			}
		});
		
	}

	private void initData() {
		// Everything below depends on the extras; with no bundle, none of these fields are filled
		// and no adapter is built.
		intentBundle = getIntent().getExtras();
		if(intentBundle != null){
			seeLiving = (SeeLiving) intentBundle.getSerializable("seeLiving");
			doWhat = intentBundle.getString("doWhat");
			mediaType = intentBundle.getString("mediaType");
			inComingDataList = (ArrayList<String>) intentBundle.getSerializable("dataList");
			videoThumbnails = (ArrayList<String>) intentBundle.getSerializable("videoThumbnails");
			// Example: three incoming pictures give four grid entries, the last being "default";
			// nine pictures give nine entries and no placeholder. Video lists are copied without a
			// placeholder.
			if (inComingDataList != null && inComingDataList.size() > 0) {
					for (int i = 0; i < inComingDataList.size(); i++) {
						String string = inComingDataList.get(i);
						mDataList.add(string);
					}
					if(TYPE_PICTURE.equals(mediaType) && mDataList.size() < 9){
						mDataList.add("default");//图片小于9时添加默认
					}
			}else if(mDataList.size() == 0){
				mDataList.add("default");// 默认
			}
			initAdapter();
		}
	}

	/**
	 * Checks stop at the first failure and show one toast: a title is required only while its
	 * block is visible, content is always required, and a new post also needs at least one real
	 * media entry. Replies may be text only.
	 */
	private boolean checkPublish() {
		boolean b = true;
		if (vETTitle_Block.getVisibility() == View.VISIBLE && TextUtils.isEmpty(vETTilte.getText().toString())) {
			Toast.makeText(mContext, "请输入标题", 1000).show();
			b = false;
		}else if (TextUtils.isEmpty(vETConent.getText().toString())) {
			Toast.makeText(mContext, "请输入内容", 1000).show();
			b = false;
		} else if ("publishNewLiving".equals(doWhat) && mDataList.size() == 1 && mDataList.get(0).equals("default")) {
			Toast.makeText(mContext, "发送主播时,请最少选择一张图片或一个视频", 1000).show();
			b = false;
		}
		return b;
	}

	public void upLoadImagesOrVideo(){
		// execute returns the task itself, which is stored so that cancelAction can cancel it.
		uploadAsyncTask = (UploadAsyncTask)new UploadAsyncTask().execute();
	}
	
	
	/**
	 * rootId is always "0"; parentId is "0" for a new post or SeeHelper.currentId for a reply.
	 * Picture posts send every uploaded URL as an image and an empty video URL. Video posts send
	 * urls[0] as the video and urls[1] as the single image, which relies on doInBackground
	 * uploading the video before its thumbnail. Text-only posts clear urls first.
	 */
	private void publishLiving(String parentId, String tpye) {
		final FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = null;
		String rootId = "0";
		double latitude = readApp.locationUtil.getLatitude();
		double longitude = readApp.locationUtil.getLongitude();
		String location = readApp.locationUtil.getLocationStr();
		String userId, nickName;
		// Account is read again because a login may have happened since onCreate; without an
		// account, the user id and nickname are sent as empty strings.
		mAccount = Account.checkAccountInfo(mContext);
		userId = (mAccount == null ? "" : mAccount.getUserId());
		nickName = (mAccount == null ? "" : mAccount.getNickName());
		String embedded =  getIMEI(mContext);
		if(TYPE_PICTURE.equals(tpye)){
			params = SeeHelper.postSeePublishLivingParams(String.valueOf(ReaderApplication.siteid),
					rootId,parentId, vETTilte.getText().toString(), vETConent
							.getText().toString(), userId, nickName,
							embedded,urls, "",longitude,latitude,location);
		}else if(TYPE_VIDEO.equals(tpye)){
			ArrayList<String> imgUrls = new ArrayList<String>();
			imgUrls.add(urls.get(1));
			String videoUrl = urls.get(0);
			params = SeeHelper.postSeePublishLivingParams(String.valueOf(ReaderApplication.siteid),
					rootId,parentId, vETTilte.getText().toString(), vETConent
							.getText().toString(), userId,
							nickName, embedded, imgUrls, videoUrl,longitude,latitude,location);
		}else if(TYPE_NONE.equals(tpye)){
			urls.clear();
			params = SeeHelper.postSeePublishLivingParams(String.valueOf(ReaderApplication.siteid),
					rootId,parentId, vETTilte.getText().toString(), vETConent
							.getText().toString(), userId, nickName,
							embedded,urls, "",longitude,latitude,location);
		}
		// Logs the endpoint with its full query string for debugging.
		Log.d("INTERFACE",FinalHttp.getUrlWithQueryString("live", params)); 
		// The overrides of onStart, isProgress, progress and onLoading only call through to the
		// base class; all behaviour lives in onSuccess and onFailure.
		finalHttp.post(server + "live", params,	new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public boolean isProgress() {
						return super.isProgress();
					}
					@Override
					public AjaxCallBack<String> progress(boolean progress,
							int rate) {
						return super.progress(progress, rate);
					}
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					@Override
					public void onSuccess(String t) {
						vProgressDialog.dismiss();// 关闭ProgressDialog
						Log.d("INTERFACE", "live success：" + t);
						// Only a response body of exactly "true" counts as success. Anything else,
						// including null, shows the failure toast and leaves the screen open.
						if (t != null	&& t.equals("true")) {
							Toast.makeText(
									mContext,
									getResources().getString(R.string.commit_success),
									1000).show();
							// Shared flag set on success and cleared on failure, for other screens
							// to read.
							CustomConstants.isActionSuccess = true;
							if(ReaderApplication.isLogin){
								// After a successful post, a logged-in user also gets a comment
								// task submitted.
								readApp.taskSubmitUtil.submitTask(mContext, TaskSubmitUtil.TaskType.COMMETN);
							}
							finish();
						} else {
							Toast.makeText(mContext, "发布直播失败", 1000).show();
						}
						super.onSuccess(t);
					}
					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						vProgressDialog.dismiss();// 关闭ProgressDialog
						Log.d("INTERFACE", "live failure：" + strMsg+ "errorNo = " + errorNo);
						Toast.makeText(mContext, "发布直播失败", 1000).show();
						CustomConstants.isActionSuccess = false;
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a picker the user backed out of, change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE_FROM_GALLERY:
				Log.d("test", "TAKE_PICTURE_FROM_GALLERY");
				// Because the album received the current selection without the placeholder, its
				// returned list replaces the grid entirely; the placeholder is re-added while
				// fewer than nine entries remain.
				inComingDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
				if (inComingDataList != null && inComingDataList.size() > 0) {
						mDataList.clear();
						for (int i = 0; i < inComingDataList.size(); i++) {
							String path = inComingDataList.get(i);
							mDataList.add(path);
						}
						if (mDataList.size() < 9) {
							mDataList.add("default");
						}
						for (int i = 0; i < mDataList.size(); i++) {
							Log.d("test", "data" + i + " = " + mDataList.get(i).toString());
						}
						mAdapter = new GridImageAdapter(mContext, mDataList);
						vGridView.setAdapter(mAdapter);
				}
				break;
			case DELETE_IMAGE:
				Log.d("test", "DELETE_IMAGE");
				// Index of the item removed on the delete screen; -1 if the extra is absent.
				int position = data.getIntExtra("position", -1);
				Log.d("test", "delete item position = " + position);
				String type = data.getStringExtra("type");
				Log.d("test", "delete item type = " + type);
				// Removing the video resets to "none" with both lists holding only the
				// placeholder, so the next tap offers every source again.
				if(TYPE_VIDEO.equals(type)){
					mediaType = TYPE_NONE;
					videoThumbnails.clear();
					videoThumbnails.add("default");
					mDataList.clear();
					mDataList.add("default");
					mAdapter = new GridImageAdapter(mContext, mDataList,videoThumbnails);
					vGridView.setAdapter(mAdapter);
				}else if(TYPE_PICTURE.equals(type)){
					// Removes the chosen picture, strips the placeholder and re-adds it at the end
					// while fewer than nine entries remain. Example: nine pictures with no
					// placeholder, delete index 2, giving eight pictures plus "default". If only
					// the placeholder is left, mode returns to "none".
					mDataList.remove(position);
					for (int i = 0; i < mDataList.size(); i++) {
						if (mDataList.get(i).equals("default")) {
							mDataList.remove(i);
						}
					}
					if (mDataList.size() < 9) {
						mDataList.add("default");
					}
					if(mDataList.size() == 1 && mDataList.get(0).equals("default")){
						mediaType = TYPE_NONE;
					}
					Log.d("test", "delete complete now data size =  "+ mDataList.size());
					for (int i = 0; i < mDataList.size(); i++) {
						Log.d("test", "data" + i + " = " + mDataList.get(i).toString());
					}
					 mAdapter = new GridImageAdapter(mContext, mDataList);
					 vGridView.setAdapter(mAdapter);
				}
				break;
			case TAKE_PICTURE_FROM_CAMERA:
				Log.d("test", "TAKE_PICTURE_FROM_CAMERA");
				// The camera wrote to cameraUri; the image is loaded through ImageUtils with 400
				// and 400 as arguments, saved under a timestamp file name, and appended before a
				// fresh placeholder. When storage is not mounted the method returns at once.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Bitmap bitmap = ImageUtils.getUriBitmap(SeeLiveSubmitActivity.this,cameraUri,400,400);
					// 文件名
					String vCameraImagePath = FileUtils.saveBitToSD(bitmap,System.currentTimeMillis() + ".jpeg");
					for (int i = 0; i < mDataList.size(); i++) {
						if(mDataList.get(i).equals("default")){
							mDataList.remove(i);
						}
					} 
					mDataList.add(vCameraImagePath);
					if (mDataList.size() < 9) {
						mDataList.add("default");
					}
					 mAdapter = new GridImageAdapter(mContext, mDataList);
					 vGridView.setAdapter(mAdapter);
				} else {
					return;
				}
				break;
			case TAKE_VIDEO_FROM_GALLERY:
				Log.d("test", "TAKE_VIDEO_FROM_GALLERY");
				Bundle extras = data.getExtras();
				// Both lists are replaced with the album's video result. An empty result switches
				// the mode back to "none" but leaves the grid untouched.
				inComingDataList = (ArrayList<String>) extras.getSerializable("dataList");
				videoThumbnails = (ArrayList<String>) extras.getSerializable("videoThumbnails");
				if (inComingDataList != null && inComingDataList.size() > 0) {
							mDataList.clear();
							mDataList.addAll(inComingDataList);
							mAdapter = new GridImageAdapter(mContext, inComingDataList,videoThumbnails);
							vGridView.setAdapter(mAdapter);
					}else{
						mediaType = TYPE_NONE;
					}
				break;
		case REQUEST_CODE_LOGIN:
			    // After login only the cached account is refreshed; the post is not resent
			    // automatically.
			    mAccount = Account.checkAccountInfo(mContext);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation dialog as the cancel button.
		cancelAction();
	}

	private void cancelAction() {
		// The custom layout is set on the dialog window after show(), because AlertDialog installs
		// its own content when first shown and would replace a layout set earlier.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.baoliao_cancel_alert, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCancelable(true);
		dialog.getWindow().setContentView(layout);
		Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
		// 确定
		btn_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Confirming drops the lists, clears the saved draft, cancels any running upload
				// and closes the screen.
				mDataList = null;
				inComingDataList = null;
				sp.edit().clear().commit();//清除缓存的值
				if(uploadAsyncTask != null){
					uploadAsyncTask.cancel(true);
				}
				dialog.dismiss();
				finish();
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	private Uri cameraUri;
	/**
	 * Copy of the list without the placeholder, for example ["a", "b", "default"] becomes ["a",
	 * "b"].
	 */
	private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		ArrayList<String> tDataList = new ArrayList<String>();
		for (String s : dataList) {
			if (!s.equals("default"))
				tDataList.add(s);
		}
		return tDataList;
	}

	/**
	 * The popup is shown as soon as it is constructed, full screen and anchored at the bottom.
	 * Buttons are hidden by mediaType: picture mode hides video, video mode hides album and
	 * camera, and "none" shows all of them. Each button sets mediaType before starting its
	 * activity, so the result branch and later grid taps treat the grid as that kind.
	 */
	public class MyPopupWindw extends PopupWindow{ 
		
        @SuppressWarnings("deprecation")
		public MyPopupWindw(Context mContext,View parent){   
			View view = View.inflate(mContext, R.layout.see_select_images_popupwindow, null);
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.see_select_images_popupwindow_ll);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in2));
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            setFocusable(true);
            setOutsideTouchable(false);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button bt1 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_1);	//相册图片
			Button bt2 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_2);	//视频
			Button bt3 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_3);	//拍照
			Button bt5 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_5);	//取消
			
			if(TYPE_PICTURE.equals(mediaType)){//已选图片，隐藏视频
				bt2.setVisibility(View.GONE);
			}
			if(TYPE_VIDEO.equals(mediaType)){//已选视频，只保留视频
				bt1.setVisibility(View.GONE);
				bt3.setVisibility(View.GONE);
			}

			bt1.setOnClickListener(new OnClickListener() {//相册图片
						public void onClick(View v) {
							mediaType = TYPE_PICTURE;			
							Intent intent = new Intent(SeeLiveSubmitActivity.this,AlbumActivity.class);
							// The launching bundle is reused and extended, so the album also
							// receives the original extras together with the current selection,
							// minus the placeholder.
							intentBundle.putStringArrayList("dataList",getIntentArrayList(mDataList));
							intentBundle.putString("activityType", "SeeLiveSubmitActivity");
							intentBundle.putBoolean("album", true);
							intentBundle.putString("whoCalled", TYPE_PICTURE);
							intent.putExtras(intentBundle);
							SeeLiveSubmitActivity.this.startActivityForResult(intent,TAKE_PICTURE_FROM_GALLERY);
							MyPopupWindw.this.dismiss();
						}
			});
			bt2.setOnClickListener(new OnClickListener() {//视频
				public void onClick(View v) {
					mediaType = TYPE_VIDEO;
					Intent i = new Intent(SeeLiveSubmitActivity.this,AlbumActivity.class);
					intentBundle.putString("activityType", "SeeLiveSubmitActivity");
					intentBundle.putString("doWhat", doWhat);
					intentBundle.putBoolean("album", true);
					intentBundle.putString("whoCalled", TYPE_VIDEO);
					i.putExtras(intentBundle);
					SeeLiveSubmitActivity.this.startActivityForResult(i,TAKE_VIDEO_FROM_GALLERY);
					MyPopupWindw.this.dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {//拍照
						public void onClick(View v) {
							mediaType = TYPE_PICTURE;
							Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera always writes to one fixed temp file. An old copy is
							// deleted first; otherwise its directories are created. cameraUri
							// keeps the file for the TAKE_PICTURE_FROM_CAMERA branch.
							File vFile = new File(Environment.getExternalStorageDirectory()+ "/southerndaily/images/temp.jpg");
							if (!vFile.exists()) {
								File vDirPath = vFile.getParentFile();
								vDirPath.mkdirs();
							} else {
								if (vFile.exists()) {
									vFile.delete();
								}
							}
							cameraUri = Uri.fromFile(vFile);
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
							startActivityForResult(openCameraIntent,TAKE_PICTURE_FROM_CAMERA);
							MyPopupWindw.this.dismiss();
						}
			});
			bt5.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							MyPopupWindw.this.dismiss();
						}
					});
        }
	}
	
	/**
	 * Filled by onPostExecute in the order the upload returned them and read by publishLiving.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	protected static final String TAG = "SeeLiveSubmitActivity";
	class UploadAsyncTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Submit is disabled during upload to prevent a double post. It is turned back on when
			// the upload fails or once it completes.
			vSubmit.setClickable(false);
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... params) {
			// Collects real paths and file names, skipping the placeholder. With no files it
			// returns an empty list, which onPostExecute treats as a text-only post. Pictures go
			// through ReaderHelper.postBLOthers3. For video the first thumbnail is appended last,
			// for example [v.mp4] plus t.jpg gives [v.mp4, t.jpg], and the list goes to
			// httpPostVideo2. Any other mode with files also returns the empty list. handler
			// receives progress messages from both calls.
			ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
			ArrayList<String> fileNames = new ArrayList<String>();
			ArrayList<String> filePaths = new ArrayList<String>();
			for (int i = 0; i < mDataList.size(); i++) {
				if (!mDataList.get(i).equals("default")) {
					fileNames.add(new File(mDataList.get(i)).getName());
					filePaths.add(mDataList.get(i));
					Log.d("test", "filePath" + i + " = " + mDataList.get(i));
				}
			}
			if (filePaths != null && filePaths.size() == 0) {
				return result;
			}
			if (TYPE_PICTURE.equals(mediaType) && filePaths.size() > 0) {
				result = ReaderHelper.postBLOthers3(readApp.uploadServer,
						filePaths, fileNames, getIMEI(mContext),handler);
			} else {
				if (TYPE_VIDEO.equals(mediaType) && filePaths.size() > 0) {
					filePaths.add(videoThumbnails.get(0));
					fileNames.add(new File(videoThumbnails.get(0)).getName());
					result = new HttpUtils().httpPostVideo2(TYPE_VIDEO,
							readApp.uploadServer, "upload",
							getIMEI(mContext), String.valueOf(ReaderApplication.siteid),
							filePaths, fileNames,handler);
				}
			}
			Log.d("test", result.toString());
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			// A null result counts as an upload failure: urls is cleared, a toast is shown and
			// submit becomes clickable again.
			if (result == null) {
				urls.clear();
				Toast.makeText(mContext, "上传文件失败", 1000).show();
				vSubmit.setClickable(true);
			}else {
				// With nothing uploaded, the text is posted with SeeHelper.currentId as its
				// parent; if that id is an empty string, a toast is shown and nothing is posted.
				if(result.size() == 0){//没有上传文件时直接提交文字
					vSubmit.setClickable(true);
					if(!"".equals(SeeHelper.currentId)){
						publishLiving(SeeHelper.currentId, TYPE_NONE);
					}else{
						Toast.makeText(mContext, "不能回复当前直播", 1000).show();
					}
				}
				if (result != null && result.size() > 0) {
					Log.d("test", "upload success  result size =  " + result.size());
					vSubmit.setClickable(true);
					urls.clear();
					// Each result map supplies its "url" value, kept in upload order.
					for (int i = 0; i < result.size(); i++) {
						urls.add(result.get(i).get("url"));
						Log.d("test", "url path = " + urls.get(i));
					}
					// New posts use parent "0", and replies use SeeHelper.currentId; an empty id
					// shows a toast and blocks the reply.
					if (!TextUtils.isEmpty(doWhat)&& "publishNewLiving".equals(doWhat)) {//发布新的直播
						if(TYPE_PICTURE.equals(mediaType)){
							publishLiving("0", TYPE_PICTURE);
						}
						if(TYPE_VIDEO.equals(mediaType)){
							publishLiving("0", TYPE_VIDEO);
						}
					} else if (!TextUtils.isEmpty(doWhat)&& "publishLivingReply".equals(doWhat)) {//回复现场
						if(!"".equals(SeeHelper.currentId)){
							if(TYPE_PICTURE.equals(mediaType)){
								publishLiving(SeeHelper.currentId, TYPE_PICTURE);
							}
							if(TYPE_VIDEO.equals(mediaType)){
								publishLiving(SeeHelper.currentId, TYPE_VIDEO);
							}
						}else{
							Toast.makeText(mContext, "不能回复当前直播", 1000).show();
						}
					}
				}
				 super.onPostExecute(result);
			}
		}
	}
	/**
	 * Created with the activity, so it runs messages on the main thread, where touching the submit
	 * button is allowed. A message with what 1 carries an int "uploadProgress" that becomes the
	 * button label, for example 42 gives "正在上传42%". Other message codes are ignored.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle b = msg.getData();
				if(b != null){
					int progress = (Integer) b.get("uploadProgress");
					String progresStr = String.valueOf(progress);
					Log.d(TAG, "进度：" + progresStr);
					vSubmit.setText("正在上传" + progresStr + "%");
				}
				break;
			default:
				break;
			}

		}

	};
	
	/**
	 * The telephony service is looked up on each call, and its getDeviceId result is returned as
	 * is.
	 */
	public static String getIMEI(Context context){
		// The device id is used both for uploads
		// and as the "embedded" field of the publish request.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
