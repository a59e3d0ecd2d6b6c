/*
 * Builds a form for submitting a tip-off: the user picks one of four report categories, enters
 * content, a contact name and a phone number, attaches pictures or a video, and sends it in the
 * background. Attachments live in two parallel lists, file paths and file names, which initData,
 * onActivityResult and the popup's album, video and camera actions add to or rebuild. While fewer
 * than nine entries exist, a trailing "camera_default" placeholder stands in for the grid's add
 * tile. submit validates the form, strips the placeholder, builds name-value pairs and runs
 * SubmitTask, which hands everything to ReaderHelper.subBLInfo3 together with UpateHandle for
 * progress messages. While the upload runs, the isupload flag stops the back button and back press
 * from leaving the screen.
 */
package com.galvavio.nfplus.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.sideshow.SideOutWebViewActivity;
import com.galvavio.nfplus.util.multiplechoicealbun.AlbumActivity;
import com.galvavio.nfplus.util.multiplechoicealbun.ImageDelActivity;
import com.galvavio.nfplus.util.multiplechoicealbun.adpter.GridImageAdapter;
import com.galvavio.nfplus.util.multiplechoicealbun.util.FileUtils;
import com.galvavio.nfplus.util.multiplechoicealbun.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaoLiaoActivity extends BaseActivity {
	private static final String TAG = "BaoLiaoActivity";
	private ImageView icon1,icon2,icon3,icon4;
	private Button vTypeBtn1,vTypeBtn2,vTypeBtn3,vTypeBtn4;
	private TextView nameView, phoneView, agreementText, contentView,title_text;
	private View parentView;
	private RelativeLayout vBack;
	private Button  submitBtn;
	private GridView vGridView;
	private ImageLoader imageLoader;
	private ArrayList<String> imgUrlList, videoUrlList;
	/**
	 * Grid entries in display order: picture paths, or video paths in video mode, possibly
	 * followed by the "camera_default" placeholder; this same list object backs mAdapter and is
	 * uploaded by SubmitTask.
	 */
	public ArrayList<String> mDataList = new ArrayList<String>();
	/**
	 * Thumbnail paths used only in video mode, indexed in step with mDataList so a tapped grid
	 * position maps to its thumbnail.
	 */
	public ArrayList<String> videoThumbnails = new ArrayList<String>();
	/**
	 * File names kept index-for-index with mDataList and uploaded alongside it; placeholder
	 * entries carry the same "camera_default" marker.
	 */
	public ArrayList<String> mDataListName = new ArrayList<String>();
	// 上个页面传过来的数据列表
	public ArrayList<String> inComingDataList = new ArrayList<String>();
	private GridImageAdapter mAdapter;
	private String mDataFrom;
	/**
	 * Output URI handed to the camera intent; read back when request 100 returns to decode the
	 * photo just taken.
	 */
	private Uri cameraUri;
	private ReaderApplication readApp;
	private CheckBox agreement;
	/**
	 * True from submit until SubmitTask finishes; the back button and onBackPressed only show a
	 * toast while it is set.
	 */
	private boolean isupload = false;

	// 判断选择的是图片还是视频
	private final static String TYPE_PICTURE = "picture";
	private final static String TYPE_VIDEO = "video";
	/**
	 * Stays null until the album or camera first returns; the delete page, popup visibility and
	 * upload call all branch on it.
	 */
	private String mediaType;

	private Account accountInfo;
	private String phoneIMEIStr, userId;

	/**
	 * Passed into the upload so progress messages reach this screen; cancelAction clears its
	 * pending progress messages before finishing.
	 */
	private UpateHandle upateHandle;
	
	private String nameStr,phoneStr ,contentStr,topicStr;
	/**
	 * Empty until a category button is tapped; submitCheck rejects a blank value and submit wraps
	 * it in brackets at the start of the topic.
	 */
	private String type = "";
	private String[] types = {"线索","投诉","举报","求助"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getAccountInfo must run before initView so the name and phone fields can be prefilled,
		// and initView before initData because initData notifies mAdapter.
		super.onCreate(savedInstanceState);
		Log.d("SeeLiveSubmitActivity", "onCreate");
		setContentView(R.layout.baoliao_submit);
		imageLoader = ImageLoader.getInstance();
		instance = this;
		readApp = (ReaderApplication) getApplication();
		upateHandle = new UpateHandle(this);
		getAccountInfo();
		initView();
		initData();
	}

	private void getAccountInfo() {
		// With no stored account the three fields stay null, and the isBlank checks in initView
		// then skip prefilling.
		accountInfo = Account.checkAccountInfo(mContext);
		if (accountInfo != null) {
			userId = accountInfo.getUserId();
			phoneStr = accountInfo.getPhone();
			nameStr = accountInfo.getNickName();
		}
	}

	private void initView() {
		title_text = (TextView)findViewById(R.id.title_text);
		parentView = findViewById(R.id.baoliao_layout);
		contentView = (TextView) findViewById(R.id.BL_ET_content);
		nameView = (TextView) findViewById(R.id.BL_ET_name);
		title_text.setText("报料");
		
		vTypeBtn1 = (Button)findViewById(R.id.baoliao_btn_1);
		vTypeBtn2 = (Button)findViewById(R.id.baoliao_btn_2);
		vTypeBtn3 = (Button)findViewById(R.id.baoliao_btn_3);
		vTypeBtn4 = (Button)findViewById(R.id.baoliao_btn_4);
		icon1 = (ImageView)findViewById(R.id.baoliao_duigou_1);
		icon2 = (ImageView)findViewById(R.id.baoliao_duigou_2);
		icon3 = (ImageView)findViewById(R.id.baoliao_duigou_3);
		icon4 = (ImageView)findViewById(R.id.baoliao_duigou_4);

		vTypeBtn1.setText(types[0]);
		vTypeBtn2.setText(types[1]);
		vTypeBtn3.setText(types[2]);
		vTypeBtn4.setText(types[3]);
		
		// Prefill only non-blank account values so an empty nickname or phone leaves the field for
		// the user to type.
		if(!StringUtils.isBlank(nameStr)){
			nameView.setText(nameStr);
		}
		
		phoneView = (TextView) findViewById(R.id.BL_ET_tel);
		if(!StringUtils.isBlank(phoneStr)){
			phoneView.setText(phoneStr);
		}
		
		if(!StringUtils.isBlank(nameStr)){
			nameView.setText(nameStr);
		}
		
		agreement = (CheckBox) findViewById(R.id.agreement_cb);
		agreementText = (TextView) findViewById(R.id.agreement_tv);
		vBack = (RelativeLayout)findViewById(R.id.backBtn);
		vBack.setVisibility(View.VISIBLE);
		submitBtn = (Button) findViewById(R.id.BL_btn_sub);
		vGridView = (GridView)findViewById(R.id.see_live_submit_gridview);
		// A transparent selector suppresses the default highlight drawn behind tapped grid cells.
		vGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter wraps mDataList itself, so later in-place edits followed by
		// notifyDataSetChanged show up without rebuilding it.
		mAdapter = new GridImageAdapter(mContext, mDataList,
				imageLoader, imageLoaderOptions);
		vGridView.setAdapter(mAdapter);
		initListener();
	}
	
	private void initListener() {
		agreementText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the agreement text opens the terms page built from the application's
				// pubServer base address in a web view screen.
				Intent i = new Intent(instance,
						SideOutWebViewActivity.class);
				Bundle b = new Bundle();
				b.putString(
						"URL",
						readApp.pubServer
								+ "resources/other/applaw.html");
				b.putString("columnName", "南方+服务条款");
				i.putExtras(b);
				instance.startActivity(i);
			}
		});

		vGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				HideInput(vGridView);
				// The add popup opens only when the tapped cell is the trailing placeholder and
				// the list does not hold ten entries; for example, three photos plus the
				// placeholder give size 4, and tapping position 3 opens it. Any other cell opens
				// the delete page.
				if (mDataList.get(position).contains("default")
						&& position == mDataList.size() - 1
						&& mDataList.size() - 1 != 9) {
					new MyPopupWindw(mContext, parentView)
							.setOutsideTouchable(true);
				} else {
					Intent deleteOption = new Intent(mContext,
							ImageDelActivity.class);
					deleteOption.putExtra("position", position);
					deleteOption.putExtra("mediaType", mediaType);
					Log.e("AAA", "AAA----deleteiamgepath:"
							+ mDataList.get(position));
					// Pictures pass their own path to the delete page, while videos pass the
					// thumbnail at the same index, since the video file itself is not previewed.
					if (TYPE_PICTURE.equals(mediaType)) {
						deleteOption.putExtra("path", mDataList.get(position));
					} else if (TYPE_VIDEO.equals(mediaType)) {
						deleteOption.putExtra("path",
								videoThumbnails.get(position));
					}
					// The result comes back as request 300 in onActivityResult, which removes the
					// entry at the returned position.
					startActivityForResult(deleteOption, 300);
				}
			}
		});

		vBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the back-press rule: leave through cancelAction unless an upload is in
				// progress.
				if (!isupload) {
					cancelAction();
				} else {
					Toast.makeText(mContext, "正在提交报料", Toast.LENGTH_SHORT).show();
				}
			}
		});

		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// The button starts clickable; afterwards the agreement checkbox toggles both its
		// clickability and its background.
		submitBtn.setClickable(true);
		
		agreement
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						submitBtn.setClickable(isChecked);
						if (isChecked) {
							submitBtn
									.setBackgroundResource(R.drawable.solid_long_btn_bg);
						} else {
							submitBtn
									.setBackgroundResource(R.drawable.solid_long_btn_unclickable_bg);
						}
					}
				});
		
		vTypeBtn1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				changeTypeButtonState(1);
			}
		});
		
		vTypeBtn2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				changeTypeButtonState(2);
			}
		});
		
		vTypeBtn3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				changeTypeButtonState(3);
			}
		});
		
		vTypeBtn4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				changeTypeButtonState(4);
			}
		});
	}
	
	/**
	 * Highlights the chosen category button and its check icon, hides the other three, and stores
	 * types[n-1] in type; for example, 2 selects the second label. Values outside 1 to 4 change
	 * nothing.
	 */
	private void changeTypeButtonState(int tpye) {
		switch (tpye) {
		case 1:
			vTypeBtn1.setBackgroundResource(R.drawable.edit_bg2);
			vTypeBtn2.setBackgroundResource(R.drawable.edit_bg);
			vTypeBtn3.setBackgroundResource(R.drawable.edit_bg);
			vTypeBtn4.setBackgroundResource(R.drawable.edit_bg);
			icon1.setVisibility(View.VISIBLE);
			icon2.setVisibility(View.GONE);
			icon3.setVisibility(View.GONE);
			icon4.setVisibility(View.GONE);
			type = types[0];
			break;
		case 2:
			vTypeBtn1.setBackgroundResource(R.drawable.edit_bg);
			vTypeBtn2.setBackgroundResource(R.drawable.edit_bg2);
			vTypeBtn3.setBackgroundResource(R.drawable.edit_bg);
			vTypeBtn4.setBackgroundResource(R.drawable.edit_bg);
			icon1.setVisibility(View.GONE);
			icon2.setVisibility(View.VISIBLE);
			icon3.setVisibility(View.GONE);
			icon4.setVisibility(View.GONE);
			type = types[1];
			break;
			
		case 3:
			vTypeBtn1.setBackgroundResource(R.drawable.edit_bg);
			vTypeBtn2.setBackgroundResource(R.drawable.edit_bg);
			vTypeBtn3.setBackgroundResource(R.drawable.edit_bg2);
			vTypeBtn4.setBackgroundResource(R.drawable.edit_bg);
			icon1.setVisibility(View.GONE);
			icon2.setVisibility(View.GONE);
			icon3.setVisibility(View.VISIBLE);
			icon4.setVisibility(View.GONE);
			type = types[2];
			break;
			
		case 4:
			vTypeBtn1.setBackgroundResource(R.drawable.edit_bg);
			vTypeBtn2.setBackgroundResource(R.drawable.edit_bg);
			vTypeBtn3.setBackgroundResource(R.drawable.edit_bg);
			vTypeBtn4.setBackgroundResource(R.drawable.edit_bg2);
			icon1.setVisibility(View.GONE);
			icon2.setVisibility(View.GONE);
			icon3.setVisibility(View.GONE);
			icon4.setVisibility(View.VISIBLE);
			type = types[3];
			break;

		}
	}

	// 先检查当前提交的报料信息是否合法，然后通过SubmitTask提交
	private void submit() {
		HideInput(vGridView);
		// The fields are re-read here, so edits replace any values prefilled from the account.
		contentStr = contentView.getText().toString().trim();
		nameStr = nameView.getText().toString().trim();
		phoneStr = phoneView.getText().toString().trim();
		// getIMEI is inherited; its result is sent both as userOtherID and as a separate argument
		// to the upload.
		phoneIMEIStr = getIMEI(mContext);
		if (submitCheck()) {
			Log.e("AAA", "AAA-mDataList-size-0:" + mDataList.size());
			Log.e("AAA", "AAA-mDataListName-size-0:" + mDataListName.size());
			// Each remove drops only the first "camera_default" entry, so the placeholder tile is
			// not uploaded as a file.
			mDataList.remove("camera_default");
			mDataListName.remove("camera_default");
			Log.e("AAA", "AAA-mDataList-size-1:" + mDataList.size());
			Log.e("AAA", "AAA-mDataListName-size-1:" + mDataListName.size());
			// Example: with type "线索" and 60 characters of content, the bracketed prefix adds 4
			// characters, giving 64, and substring(0, 49) keeps the first 49. Content of 50
			// characters or fewer is used whole, giving a topic of at most 54 characters.
			if(contentStr.length() > 50){
				topicStr = ("【"+type+"】" +contentStr).substring(0, 49);
			}else{
				topicStr = "【"+type+"】" +contentStr;
			}
			// Text fields for the request; attachments are not in this list but are passed
			// separately to ReaderHelper.subBLInfo3 through mDataList and mDataListName.
			ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>();
			//siteID, rootID, topic,content, contactNo, userID, userName, userOtherID
			dataList.add(new BasicNameValuePair("siteID",String.valueOf(ReaderApplication.siteid)));
			dataList.add(new BasicNameValuePair("rootID","0"));
			dataList.add(new BasicNameValuePair("topic", topicStr));
			dataList.add(new BasicNameValuePair("content", contentStr));
			dataList.add(new BasicNameValuePair("contactNo", phoneStr));
			dataList.add(new BasicNameValuePair("userID","0"));
			dataList.add(new BasicNameValuePair("userName", nameStr));
			dataList.add(new BasicNameValuePair("userOtherID", phoneIMEIStr));
			
			// The flag and the disabled button are set before execute so a second tap cannot start
			// a second upload.
			isupload = true;
			submitBtn.setClickable(false);

			new SubmitTask().execute(dataList);
		}
	}
	
	private void HideInput(View view){
		// Hides the keyboard bound to the given view's window; any view in the layout works
		// because only its window token is used.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// 检查提交报料的信息是否全部填写，若没有填写，给出对应提示
	private boolean submitCheck() {
		// Checks run in order and only the first failure shows a toast; the phone format is
		// checked only after all four fields are non-blank, and every blank case falls through to
		// return false.
		if (StringUtils.isBlank(type)) {
			Toast.makeText(mContext, "请选择报料类型", Toast.LENGTH_LONG).show();
		}else if (StringUtils.isBlank(contentStr)) {
			Toast.makeText(mContext, "请输入报料内容", Toast.LENGTH_LONG).show();
		} else if (StringUtils.isBlank(nameStr)) {
			Toast.makeText(mContext, "请输入联系人姓名", Toast.LENGTH_LONG).show();
		} else if (StringUtils.isBlank(phoneStr)) {
			Toast.makeText(mContext, "请输入联系电话", Toast.LENGTH_LONG).show();
		} else if (isMobileNO(phoneStr)) {
			return true;
		} else {
			Toast.makeText(mContext, "手机号码格式不正确，请重新输入", Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return false;
	}

	// 判断手机号码是否合法
	public static boolean isMobileNO(String mobiles) {
		boolean flag = false;
		try {
			Pattern p = Pattern
					.compile("(13[0-9]|14[57]|15[012356789]|17[678]|18[02356789])\\d{8}");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	// 获取前一个页面传来的图片文件或视频缩略图的文件路径
	private void initData() {
		// The starting intent carries an optional single "path" and an optional serialized
		// "dataList"; both go into the grid, with the single path first.
		Bundle inComingBundle = getIntent().getExtras();
		String path = inComingBundle.getString("path");

		inComingDataList = (ArrayList<String>) inComingBundle
				.getSerializable("dataList");
		if (path != null) {
			mDataList.add(path);
			mDataListName.add(new File(path).getName());
		}
		if (inComingDataList != null) {
			for (int i = 0; i < inComingDataList.size(); i++) {
				String item = inComingDataList.get(i);
				mDataList.add(item);
				mDataListName.add(new File(item).getName());
			}
		}
		// The add tile is appended only while fewer than nine files are attached, so nine
		// attachments hide it.
		if (mDataList.size() < 9) {
			mDataList.add("camera_default");
			mDataListName.add("camera_default");
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip every branch and only refresh the
		// adapter.
		if (resultCode == RESULT_OK) {
			Log.e("Baoliao", "BBB-requestCode:" + requestCode);
			// Request codes: 200 is the album page, 100 is the camera, and 300 is the delete page;
			// each rebuilds the lists before the shared notify at the end.
			switch (requestCode) {
			case 200: {// 相册页选择数据的返回结果
				Bundle b = data.getExtras();
				mediaType = b.getString("mediaType");
				Log.e("AAA", "AAA-album-poro:" + mediaType);
				// Picture results replace the whole selection with the album's list, since the
				// album was opened with the current paths, and then restore the placeholder if
				// there is room.
				if (TYPE_PICTURE.equals(mediaType)) {
					inComingDataList = (ArrayList<String>) b
							.getSerializable("dataList");
					Log.e("AAA",
							"AAAA---baoliao--inComingDataList:"
									+ inComingDataList.size());
					if (inComingDataList != null) {
						mDataList.clear();
						mDataListName.clear();
						for (int i = 0; i < inComingDataList.size(); i++) {
							String item = inComingDataList.get(i);
							mDataList.add(item);
							mDataListName.add(new File(item).getName());
						}
						if (mDataList.size() < 9) {
							mDataList.add("camera_default");
							mDataListName.add("camera_default");
						}
						mAdapter = new GridImageAdapter(mContext, mDataList,
								imageLoader, imageLoaderOptions);
						vGridView.setAdapter(mAdapter);
					}
				} else if (TYPE_VIDEO.equals(mediaType)) {
					videoThumbnails = (ArrayList<String>) b
							.getSerializable("videoThumbnails");
					inComingDataList = (ArrayList<String>) b
							.getSerializable("dataList");
					if (inComingDataList != null) {
						mDataList.clear();
						mDataListName.clear();
						for (int i = 0; i < inComingDataList.size(); i++) {
							String item = inComingDataList.get(i);
							mDataList.add(item);
							mDataListName.add(new File(item).getName());
						}
						mAdapter = new GridImageAdapter(mContext, mDataList,
								videoThumbnails);
						vGridView.setAdapter(mAdapter);
					}
				}
			}
				break;
			case 100: {// 从相机中返回
				mediaType = TYPE_PICTURE;
				// Without mounted external storage the method returns here, skipping the adapter
				// refresh at the end.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Log.e("AAA",
							"AAA-camera-time-0:" + System.currentTimeMillis());
					// The photo is decoded at about 400 by 400 from cameraUri and saved under a
					// millisecond-timestamp file name, so repeated shots do not overwrite each
					// other.
					Bitmap bitmap = ImageUtils.getUriBitmap(BaoLiaoActivity.this,
							cameraUri, 400, 400);
					String cameraImagePath = FileUtils.saveBitToSD(bitmap,
							System.currentTimeMillis() + ".jpg");
					Log.e("AAA",
							"AAA-camera-time-1:" + System.currentTimeMillis());
					Log.e("AAA", "AAA-camera-cameraImagePath:"
							+ cameraImagePath);
					Log.e("AAA", "AAA-camera-mDataList-0:" + mDataList.size());
					// The placeholder is always kept last, so removing the last element whenever a
					// placeholder is seen drops it; this loop handles mDataList and the next line
					// handles the name list.
					for (int i = 0; i < mDataList.size(); i++) {
						if (mDataList.get(i).contains("camera_default")) {
							mDataList.remove(mDataList.size() - 1);
						}
					}
					mDataListName.remove("camera_default");
					Log.e("AAA", "AAA-camera-mDataList-1:" + mDataList.size());
					mDataList.add(cameraImagePath);
					// Camera shots get a fixed name entry instead of their file name, which keeps
					// the two lists the same length.
					mDataListName.add("CameraName");
					if (mDataList.size() < 9) {
						mDataList.add("camera_default");
						mDataListName.add("camera_default");
					}
					mAdapter = new GridImageAdapter(mContext, mDataList, videoThumbnails);
					vGridView.setAdapter(mAdapter);
				} else {
					return;
				}
			}
				break;
			case 300: {// 从图片删除页返回
				// The delete page returns the position it was given; the local mediaType read here
				// hides the field of the same name.
				int position = data.getIntExtra("position", -1);
				String mediaType = data.getStringExtra("mediaType");
				if (mediaType.equals(TYPE_PICTURE)) {
					// The same index is removed from both lists so names stay matched to paths;
					// the add tile then returns if the list has room and lacks one.
					mDataList.remove(position);
					mDataListName.remove(position);
					Log.e("AAA", "AAA-remove-image-1->" + mDataList.size());
					if (mDataList.size() < 9
							&& !mDataList.contains("camera_default")) {
						mDataList.add(mDataList.size(), "camera_default");
						mDataListName.add("camera_default");
					}
				} else if (mediaType.equals(TYPE_VIDEO)) {
					// Deleting a video empties the selection back to the add tile alone.
					mDataList.clear();
					mDataList.add("camera_default");
					mDataListName.clear();
					mDataListName.add("camera_default");
				}
				mAdapter = new GridImageAdapter(mContext, mDataList);
				vGridView.setAdapter(mAdapter);
			}
				break;
			default:
				break;
			}
		}
		// Runs for every result except the camera case that returns early when storage is not
		// mounted.
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Log.d("SeeLiveSubmitActivity", "onSaveInstanceState");
	}

	@Override
	public void onBackPressed() {
		if (!isupload) {
			cancelAction();
		} else {
			Toast.makeText(mContext, "正在提交报料", Toast.LENGTH_SHORT).show();
		}
	}

	// 退出当前报料页面，若当前还有填写内容，弹出是否退出的提示
	private void cancelAction() {
		String content = contentView.getText().toString().trim();
		// Only non-blank content triggers the confirmation dialog; an empty form closes at once
		// even if attachments were chosen.
		if (!content.equals("")) {
			LinearLayout dialogView = (LinearLayout) LayoutInflater.from(
					BaoLiaoActivity.this).inflate(R.layout.baoliao_cancel_alert,
					null);
			final Dialog dialog = new AlertDialog.Builder(BaoLiaoActivity.this)
					.create();
			dialog.show();
			dialog.setCancelable(true);
			// The custom layout is set after show() because the dialog's window content is only
			// ready to replace once the dialog is shown.
			dialog.getWindow().setContentView(dialogView);
			Button btn_ok = (Button) (dialogView.findViewById(R.id.btn_ok));
			Button btn_cancel = (Button) (dialogView
					.findViewById(R.id.btn_cancel));
			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Pending progress messages are dropped before finishing so none are handled
					// for a closing screen.
					upateHandle.removeMessages(1);
					mDataList = null;
					inComingDataList = null;
					dialog.dismiss();
					finish();
				}
			});

			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		} else {
			finish();
		}
	}

	/**
	 * Returns a new list without any entry containing "default", so the album page receives only
	 * real file paths.
	 */
	private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		ArrayList<String> tDataList = new ArrayList<String>();
		for (String path : dataList) {
			if (!path.contains("default")) {
				tDataList.add(path);
			}
		}
		return tDataList;
	}

	/**
	 * Full-screen bottom sheet offering album, video and camera sources; it shows itself in its
	 * constructor, so creating one is enough to display it.
	 */
	public class MyPopupWindw extends PopupWindow {

		public MyPopupWindw(Context mContext, View parent) {
			View view = View.inflate(mContext,
					R.layout.see_select_images_popupwindow, null);
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.see_select_images_popupwindow_ll);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(false);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_1);
			Button bt2 = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_2);
			Button bt3 = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_3);
			Button bt4 = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_4);
			Button bt5 = (Button) view
					.findViewById(R.id.see_select_images_popupwindow_btn_5);

			// In picture mode with more than one entry, meaning at least one picture beside the
			// placeholder, the video option is hidden so pictures and a video are not mixed.
			if (mediaType != null
					&& !mediaType.equals("")
					&& TYPE_PICTURE.equals(mediaType) && mDataList.size() > 1) {
				bt2.setVisibility(View.GONE);
			}

			// 相册
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The album is given the current selection and the caller's name, and answers
					// with request 200.
					Intent intent = new Intent(BaoLiaoActivity.this,
							AlbumActivity.class);
					Bundle b = new Bundle();
					b.putStringArrayList("dataList",
							getIntentArrayList(mDataList));
					b.putString("activityType", "BaoLiaoActivity");
					b.putString("whoCalled", TYPE_PICTURE);
					intent.putExtras(b);
					startActivityForResult(intent, 200);
					dismiss();
				}
			});

			// 视频
			bt2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDataList.size() > 0) {
						Intent intent = new Intent(BaoLiaoActivity.this,
								AlbumActivity.class);
						Bundle b = new Bundle();
						b.putString("activityType", "BaoLiaoActivity");
						// Unlike the album option, no current list is passed, since a video result
						// replaces whatever was chosen.
						b.putString("whoCalled", TYPE_VIDEO);
						intent.putExtras(b);
						startActivityForResult(intent, 200);
						dismiss();
					}
				}
			});

			// 拍照
			bt3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera always writes to this one temp file: its folder is created if
					// missing and an old copy is deleted before each shot.
					File vFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/southerndaily/images/temp.jpg");
					if (!vFile.exists()) {
						File vDirPath = vFile.getParentFile();
						vDirPath.mkdirs(); // 创建文件夹
					} else {
						if (vFile.exists()) {
							vFile.delete(); // 删除照相的缓存图片
						}
					}
					// Stored on the activity because the camera result for request 100 arrives in
					// onActivityResult, which decodes from this URI.
					cameraUri = Uri.fromFile(vFile);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							cameraUri);
					startActivityForResult(openCameraIntent, 100);
					dismiss();
				}
			});

			// Both remaining buttons only close the popup.
			bt4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			bt5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Runs the upload off the main thread: inputs are locked beforehand and unlocked afterwards,
	 * and the result decides whether the screen finishes.
	 */
	private class SubmitTask extends
			AsyncTask<ArrayList<NameValuePair>, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			submitBtn.setClickable(false);
			contentView.setEnabled(false);
			vGridView.setEnabled(false);
			nameView.setEnabled(false);
			phoneView.setEnabled(false);
			agreement.setEnabled(false);
			submitBtn.setText("准备提交...");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(ArrayList<NameValuePair>... params) {
			// params[0] is the list built in submit; the shared attachment lists, mediaType and
			// the progress handler are read from the activity at call time.
			return ReaderHelper.subBLInfo3(mediaType, upateHandle,
					readApp.disclosureServer, readApp.uploadServer, params[0],
					mDataList, mDataListName, phoneIMEIStr, String.valueOf(ReaderApplication.siteid),"tipoff");
	
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the screen finishes right after the toast; on failure it stays so the
			// user can retry.
			if (result) {
				isupload = false;
				Toast.makeText(mContext, R.string.ask_submint_success,
						Toast.LENGTH_LONG).show();
				submitBtn.setText(R.string.ask_submint_success);
				finish();
			} else {
				Toast.makeText(mContext, "提交失败", Toast.LENGTH_LONG).show();
				submitBtn.setText("提交失败");
			}
			// Both outcomes clear the upload flag and re-enable every input, and the final setText
			// restores the button's normal label.
			isupload = false;
			submitBtn.setClickable(true);
			submitBtn.setClickable(true);
			contentView.setEnabled(true);
			vGridView.setEnabled(true);
			nameView.setEnabled(true);
			phoneView.setEnabled(true);
			agreement.setEnabled(true);
			submitBtn.setText("提交");
		}
	}

	/**
	 * Receives upload progress on the main thread; the activity is held through a WeakReference.
	 */
	class UpateHandle extends Handler {
		WeakReference<BaoLiaoActivity> mActivity;

		UpateHandle(BaoLiaoActivity activity) {
			mActivity = new WeakReference<BaoLiaoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {// 文件上传进度
				// The progress value arrives in the message data under "uploadProgress"; any value
				// below 100 switches the button to its in-progress label.
				int progress = msg.getData().getInt("uploadProgress");
				if (progress < 100)
					submitBtn.setText("提交中");
				Log.e("AAA", "AAA-progress:" + progress);
				break;
			}
			default:
				break;
			}
		}

	}
}
