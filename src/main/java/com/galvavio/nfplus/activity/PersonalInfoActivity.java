/*
 * Lets a logged-in user edit profile fields, change the password and replace the avatar, sending
 * each change to the member-center server and mirroring it into the locally saved Account.
 * onCreate copies the saved Account into the m* fields, and initView then fills the form from
 * them. Confirm runs submitAccountInfo, which reads the form back into the same fields, validates
 * them with checkInfo and posts them. The avatar path goes from the popup through the camera or
 * gallery, then ClipPictureActivity, then createImageView and doUploadHead; the picturePath field
 * carries the image between these steps. Each request's onStart opens vProgressDialog, and a
 * handler message 0 closes it.
 */
package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.founder.mobile.common.StringUtils;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Account;
import com.galvavio.nfplus.bean.ResultResponse;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ToastUtils;
import com.galvavio.nfplus.util.MD5Util;
import com.galvavio.nfplus.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人资料
 * 
 */
public class PersonalInfoActivity extends BaseActivity{

	private ImageView vBack;
	private CircleImageView vHeadView;
	private EditText nicknameET;
	private EditText emailET;
	private EditText mobileET;
	private EditText birthdayET;
	private EditText regionET;
	private EditText adressET;
	private EditText oldpasswordET;
	private EditText newpasswordET;
	private EditText repeatpasswordET;
	private Button confirmBtn;

	/**
	 * Filled by Account.checkAccountInfo only when the user is logged in; the success callbacks
	 * update and save it only when it is non-null.
	 */
	private Account mAccount;// 用户信息实体
	private String mUserId;
	private String mHeadPhoto;
	private String mNickname;
	private String mEmail;
	private String mPhone;
	private String mBirthday;
	private int mSex;
	private String mRegion;
	private String mAddress;
	private String mNewpassword;

	/**
	 * Holds the trimmed mobile text read at submit time; mPhone keeps the stored value and is used
	 * only to fill the form.
	 */
	private Object newPhone;

	private ImageLoader imageLoader;
	
	private SharedPreferences user_info;	

	/**
	 * MD5 of the current password read from the "user_info" preferences in onResume; checkInfo
	 * compares the MD5 of the typed old password against it.
	 */
	private String pwd;
	
	// 性别选项
	private String[] sexArr = { "保密", "男", "女" };

	private Spinner sexSpinner;
	private ArrayAdapter<String> adapter;

	private ProgressDialog vProgressDialog;

	private SelectPicPopupWindow mPopupwindow;
	private View vChangeHeadBlock;
	
	/**
	 * Upper bound in pixels for the longer side of the uploaded avatar.
	 */
	private static final int maxPixel = 300;
	private String fileType;

	protected Uri outputFileUri;
	/**
	 * Also the file name that the camera photo is registered under in MediaStore.
	 */
	protected String pictureName;//显示在裁剪界面的图片名称
	/**
	 * Shared across several steps: set before the camera launches, then replaced by the clipped
	 * file's path, which doUploadHead decodes again.
	 */
	protected String picturePath;//显示在裁剪界面的图片路径

	/**
	 * These three codes route onActivityResult; each must stay distinct from the others.
	 */
	protected int REQUEST_CODE_GETIMAGE_BYCAMERA = 1000;
	protected int REQUEST_CODE_GETIMAGE_BYSDCARD = 1001;
	protected int REQUEST_CODE_GETIMAGE_CLIP = 1002;

	/**
	 * Decode options for the preview bitmap; they are not used for the uploaded image.
	 */
	private BitmapFactory.Options options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_personal_info);

		imageLoader = ImageLoader.getInstance();
		
		// getUserInfo must run before initView, because initView fills the form from the fields it
		// sets.
		if (ReaderApplication.isLogin) {
			mAccount = Account.checkAccountInfo(this);
			if (mAccount != null) {
				getUserInfo(mAccount);
			}
		} else {
			// The activity is not finished here, so initView still runs and the form is built with
			// empty values.
			Intent i = new Intent(this, NewLoginActivity.class);
			startActivity(i);
		}

		initView();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		user_info = getSharedPreferences("user_info", MODE_PRIVATE);  
		pwd = user_info.getString("password","");
	}

	private void initView() {
		TextView vTitle = (TextView) findViewById(R.id.title);
		vTitle.setVisibility(View.VISIBLE);
		vTitle.setText("个人资料");
		vBack = (ImageView) findViewById(R.id.title_view_left_view);
		vBack.setVisibility(View.VISIBLE);

		vHeadView = (CircleImageView) findViewById(R.id.personal_info_head);
		if (ReaderApplication.isLogin) {
			mAccount = Account.checkAccountInfo(this);
			// The loader is given mHeadPhoto, which getUserInfo copied from the same account's
			// photo value.
			if (mAccount != null && !mAccount.getUserPhoto().equals("")) {
				imageLoader.displayImage(mHeadPhoto, vHeadView);				
			} else {
				vHeadView.setBackgroundResource(R.drawable.userphoto);
			}
		}	
		
		vChangeHeadBlock = findViewById(R.id.personal_info_change_head);

		nicknameET = (EditText) findViewById(R.id.personal_info_et_nickname);
		nicknameET.setText(StringUtils.isBlank(mNickname) ? "" : mNickname);

		emailET = (EditText) findViewById(R.id.personal_info_et_email);
		emailET.setText(StringUtils.isBlank(mEmail) ? "" : mEmail);

		mobileET = (EditText) findViewById(R.id.personal_info_et_change_mobile);
		mobileET.setText(StringUtils.isBlank(mPhone) ? "" : mPhone);

		birthdayET = (EditText) findViewById(R.id.personal_info_et_birthday);
		birthdayET.setText(StringUtils.isBlank(mBirthday) ? "" : mBirthday);

		sexSpinner = (Spinner) findViewById(R.id.personal_info_sex_spinner);
		adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, sexArr);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		sexSpinner.setAdapter(adapter);
		// Stores the spinner position directly as mSex, so positions 0, 1 and 2 must stay aligned
		// with sexArr.
		sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mSex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Called after the listener is set, so any selection callback writes the same value back
		// into mSex.
		sexSpinner.setSelection(mSex);

		regionET = (EditText) findViewById(R.id.personal_info_et_region);
		regionET.setText(StringUtils.isBlank(mRegion) ? "" : mRegion);

		adressET = (EditText) findViewById(R.id.personal_info_et_adress);
		adressET.setText(StringUtils.isBlank(mAddress) ? "" : mAddress);

		oldpasswordET = (EditText) findViewById(R.id.personal_info_oldpassword);
		newpasswordET = (EditText) findViewById(R.id.personal_info_et_newpassword);
		repeatpasswordET = (EditText) findViewById(R.id.personal_info_et_repeat_password);

		confirmBtn = (Button) findViewById(R.id.personal_info_confirm);

		initListener();
	}

	private void initListener() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		vChangeHeadBlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard first so it does not cover the picker popup, which is
				// anchored at the bottom.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				
				// 实例化SelectPicPopupWindow
				mPopupwindow = new SelectPicPopupWindow(PersonalInfoActivity.this, itemsOnClick);
				// 显示窗口
				mPopupwindow.showAtLocation((View) findViewById(R.id.personal_info_change_head), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});

		// The focus listener opens the picker on the tap that first focuses the field; the click
		// listener covers later taps while it keeps focus.
		birthdayET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setBirthday();
				}
			}
		});

		birthdayET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBirthday();
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAccountInfo();
			}
		});
	}

	/**
	 * Relies on submitAccountInfo having refreshed mNickname from the form and on onResume having
	 * loaded pwd. It returns false and focuses the field at fault after the first failed rule.
	 * With all three password fields blank the check passes, and only the nickname is required.
	 */
	private boolean checkInfo() {
		boolean valid=false;
		String oldPassword = oldpasswordET.getText().toString().trim();
		String newPassword = newpasswordET.getText().toString().trim();
		String repeatPassword = repeatpasswordET.getText().toString().trim();
		if (StringUtils.isBlank(mNickname)) {
			ToastUtils.toastShow(this, "昵称不能为空");
			nicknameET.requestFocus();
			nicknameET.selectAll();
		} else {
			// A typed old password must match the stored hash even if no new password is given, so
			// a wrong old password blocks the whole profile save.
			if (StringUtils.isBlank(oldPassword)) {
				if (!StringUtils.isBlank(newPassword)) {
					ToastUtils.toastShow(this, "请输入旧密码");
					oldpasswordET.requestFocus();
					oldpasswordET.selectAll();
					return valid;
				}
			}else if(!MD5Util.md5(oldPassword).equals(pwd)){
				ToastUtils.toastShow(this, "密码错误");
				oldpasswordET.requestFocus();
				oldpasswordET.selectAll();
				return valid;
			}
			// A new password needs a matching old password and a trimmed length of 6 to 15; for
			// example, 5 characters fails and 6 passes.
			if (!StringUtils.isBlank(newPassword)) {
				if (StringUtils.isBlank(oldPassword)) {
					ToastUtils.toastShow(this, "请输入旧密码");
					oldpasswordET.requestFocus();
					oldpasswordET.selectAll();
					return valid;
				}else if(!MD5Util.md5(oldPassword).equals(pwd)){
					ToastUtils.toastShow(this, "密码错误");
					oldpasswordET.requestFocus();
					oldpasswordET.selectAll();
					return valid;
				}else if (newPassword.length() < 6 || newPassword.length() > 15) {
					ToastUtils.toastShow(this, "密码长度为6-15位");
					repeatpasswordET.requestFocus();
					repeatpasswordET.selectAll();
					return valid;
				}
			}
			// Also runs when the new password is blank, so a non-blank repeat field with a blank
			// new field fails here.
			if (!newPassword.equals(repeatPassword)) {
				ToastUtils.toastShow(this, "两次输入的新密码不一致");
				repeatpasswordET.requestFocus();
				repeatpasswordET.selectAll();
			} else {
				valid=true;
			}
		}
		return valid;
	}
	
	/**
	 * Copies every form field into the member fields before validating, so a failed check still
	 * leaves them updated; the next submit reads them again from the form.
	 */
	private void submitAccountInfo() {
		mNickname = nicknameET.getText().toString().trim();
		mEmail = emailET.getText().toString().trim();
		newPhone = mobileET.getText().toString().trim();
		mBirthday = birthdayET.getText().toString().trim();
		mRegion = regionET.getText().toString().trim();
		mAddress = adressET.getText().toString().trim();
		mNewpassword = newpasswordET.getText().toString().trim();

		if (checkInfo()) {
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("uid", mUserId);
			params.put("nickname", mNickname);
			params.put("email", mEmail);
			params.put("mobile", newPhone.toString());
			params.put("birthday", mBirthday);
			// Sends the spinner index (0, 1 or 2) rather than the label.
			params.put("sex", mSex);
			params.put("region", mRegion);
			params.put("address", mAddress);
			// The password parameter is sent only when a new one was typed, and it is sent as its
			// MD5 hash.
			if (!StringUtils.isBlank(mNewpassword)) {
				params.put("password", MD5Util.md5(mNewpassword));
			}
			
			finalHttp.post( readApp.memberCenterServer + "amuc/api/member/modify", params, new AjaxCallBack<String>() {				
				@Override
				public void onStart() {
					vProgressDialog = new ProgressDialog(PersonalInfoActivity.this);
					vProgressDialog.setMessage("正在提交...请稍后");
					vProgressDialog.show();
				}
				
				@Override
				public void onSuccess(String result) {
					// Posts message 0 first, so the progress dialog closes whatever the parse
					// result is.
					infoHandler.sendEmptyMessage(0);
					
					ResultResponse resultObject = JSONObject.parseObject(result, ResultResponse.class);
					if (resultObject != null) {
						if(resultObject.code.equals("1")){
							ToastUtils.toastShow(PersonalInfoActivity.this, resultObject.msg.toString());
							
							// 本地保存的密码为MD5值，仅在修改了密码时更新
							if (!StringUtils.isBlank(mNewpassword)) {
								// Keeps the stored hash equal to the new one so the next
								// old-password check in checkInfo works.
								SharedPreferences user_info = getSharedPreferences("user_info", MODE_PRIVATE);  
								user_info.edit().putString("password", MD5Util.md5(mNewpassword)).commit();
							}
							
							if (mAccount != null) {
								mAccount.setNickName(mNickname);
								mAccount.setEmail(mEmail);
								mAccount.setPhone(newPhone.toString());
								mAccount.setBirthday(mBirthday);
								// Turns the index back into a label; getUserInfo maps any label
								// other than the two explicit ones to 0, so the saved label reads
								// back as 0.
								if (mSex == 0) {
									mAccount.setSex("未知");
								} else if (mSex == 1) {
									mAccount.setSex("男");
								} else if (mSex == 2) {
									mAccount.setSex("女");
								}
								mAccount.setRegion(mRegion);
								mAccount.setAddress(mAddress);
								mAccount.saveAccount(PersonalInfoActivity.this, ReaderApplication.getInstace());
							}
						}else{
							ToastUtils.toastShow(PersonalInfoActivity.this, resultObject.msg.toString());
						}
					}else{
						ToastUtils.toastShow(PersonalInfoActivity.this, "上传资料失败");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A network or HTTP failure also closes the dialog before showing the failure
					// toast.
					Log.d("INTERFACE", "errorNo = " + errorNo + "strMsg = " + strMsg);
					infoHandler.sendEmptyMessage(0);
					ToastUtils.toastShow(PersonalInfoActivity.this, "上传资料失败");
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The gallery result needs data for its content Uri, while the camera result does not,
		// because the photo was written to the file given as EXTRA_OUTPUT.
		if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD && resultCode == Activity.RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			String otherAddress = getAbsoluteImagePath(selectedImage);
			fileType = FileUtils.getFileFormat(otherAddress);
			
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			
			// This local copy shadows the field, so the field is not changed here; it is replaced
			// later by the clip result.
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			Log.i("test", "从图库中的图片路径===" + picturePath);
			if (picturePath == null) {
				Toast.makeText(PersonalInfoActivity.this, "图片创建失败", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Both lists are reset so they always hold just the one chosen image.
			filePaths.clear();
			imageNames.clear();
			String name=picturePath.substring(picturePath.lastIndexOf("/")+1);
			imageNames.add(name);
			filePaths.add(picturePath);
			
			Intent intent=new Intent(this,ClipPictureActivity.class);
			Bundle bundle=new Bundle();
	        bundle.putString("picturePath", picturePath);
	        intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_GETIMAGE_CLIP);
		}else if(requestCode==REQUEST_CODE_GETIMAGE_BYCAMERA && resultCode == Activity.RESULT_OK ){
			// The camera result is read from the picturePath field set before launch, so that
			// field must survive until this result arrives.
			fileType = "jpg";
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				Toast.makeText(getApplicationContext(), "SD卡不可用，您可以从图库中选取", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Registers the new photo with MediaStore; if the file is missing, the error is
				// only printed and the flow goes on to clipping.
				MediaStore.Images.Media.insertImage(getContentResolver(), picturePath, pictureName, pictureName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Log.i("test", "从照相机中图片的路径===" + picturePath);
		
			filePaths.clear();
			imageNames.clear();
			imageNames.add(pictureName);
			filePaths.add(picturePath);
			
			Intent intent=new Intent(this,ClipPictureActivity.class);
			Bundle bundle=new Bundle();
	        bundle.putString("picturePath", picturePath);
	        intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_GETIMAGE_CLIP);
		}else if(requestCode==REQUEST_CODE_GETIMAGE_CLIP&&resultCode == Activity.RESULT_OK&&data!=null){
			// The clipped file path arrives as the "clip_img" extra, and picturePath is updated
			// first so that doUploadHead reads that same file.
			HashMap<String, Object> imageMap = new HashMap<String, Object>();
			picturePath=data.getExtras().getString("clip_img");
			imageMap.put("JPG", picturePath);
			createImageView(imageMap);
		}
	}

	/**
	 * Each map entry is decoded by its key ("JPG" is a file path, "Camera" is a Bitmap, "Video" is
	 * a fixed drawable), rotated to match its EXIF orientation, shown in the avatar view and then
	 * uploaded. Only "JPG" is passed from this file. A null bitmap shows a toast and stops before
	 * any upload.
	 */
	private void createImageView(HashMap<String, Object> imageMap) {
		if (imageMap != null && imageMap.size() > 0) {
			Bitmap bitMap = null;
			options = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of each side, so a 1200x800 photo becomes
			// 300x200 for the preview.
			options.inSampleSize = 4;
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			options.inPurgeable = true;
			options.inInputShareable = true;
			String picturePath=null;
			Set<Map.Entry<String, Object>> set = imageMap.entrySet();
			Iterator<Map.Entry<String, Object>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> me = it.next();
				System.out.println(me.getKey() + ":" + me.getValue() + ":" + me.hashCode());
				String key = me.getKey();
				Object value = me.getValue();
				if (key.equals("JPG")) {
					picturePath = (String) value;
					Log.i("test", "picturePath===" + picturePath);
					bitMap = BitmapFactory.decodeFile(picturePath, options);
				} else if (key.equals("Camera")) {
					bitMap = (Bitmap) value;
				} else if (key.equals("Video")) {
					bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.movie_player);
				}
				if (bitMap == null) {
					Toast.makeText(PersonalInfoActivity.this, "图片创建失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// 根据EXIF信息调整图片方向
				int digree = 0;
				// A missing or unreadable file only prints the exception; exif then stays null and
				// no rotation is applied.
				ExifInterface exif = null;
				try {
					exif = new ExifInterface(picturePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (exif != null) {
					int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
					switch (ori) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						digree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						digree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						digree = 270;
						break;
					}
				}
				// Only 90, 180 and 270 degrees are handled; any other orientation value, including
				// flips, leaves digree at 0.
				if (digree != 0) {
					// 旋转图片
					Matrix m = new Matrix();
					m.postRotate(digree);
					bitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), m, true);
				}
				// The upload starts only when the avatar view exists, and it runs once for each
				// map entry.
				if (vHeadView != null) {
					vHeadView.setImageBitmap(bitMap);
					vHeadView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					
					// 上传头像文件到服务器
					doUploadHead();
				}
			}
		}
	}

	/**
	 * 上传文件
	 */
	private void doUploadHead() {
		// Decodes picturePath again at full size, scales it so the longer side is at most
		// maxPixel, compresses it and uploads the bytes.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		
		// 二进制文件
		Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
		int width = bitmap.getWidth();
		int newWidth = bitmap.getWidth();
		int newHeigth = bitmap.getHeight();
		int heigth = bitmap.getHeight();
		float scale = 1;
		// Example: 1200x800 is wider, so scale = 300/1200 = 0.25 and the size becomes 300x200; for
		// 400x900 the height decides, giving 133x300; at 300x200 the scale stays 1.
		if (width > heigth) {
			if (maxPixel < width) {
				newWidth = maxPixel;
				scale = (float) newWidth / width;
				newHeigth = new Float(heigth * scale).intValue();
			}
		} else {
			if (maxPixel < heigth) {
				newHeigth = maxPixel;
				scale = (float) newHeigth / heigth;
				newWidth = new Float(width * scale).intValue();
			}
		}
		// Only images larger than the limit are rescaled; smaller ones are sent at their own size.
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeigth, true);
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// JPEG quality 90 is used whatever the source format was, so fileType does not affect the
		// upload.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
		ByteArrayInputStream byteInput = null;
		try {
			output.flush();
			byteInput = new ByteArrayInputStream(output.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The compressed bytes are sent as the "data" part of the post.
		params.put("data", byteInput);
		
		Log.d("INTERFACE", FinalHttp.getUrlWithQueryString( readApp.memberCenterServer +"amuc/api/member/uploadPortrait", params)) ;
		
		// The user id goes in the URL query string, not in the params.
		finalHttp.post( readApp.memberCenterServer +"amuc/api/member/uploadPortrait?uid=" + mUserId, params, 
				new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				vProgressDialog = new ProgressDialog(PersonalInfoActivity.this);
				vProgressDialog.setMessage("正在上传...请稍后");
				vProgressDialog.show();
			}
			
			@Override
			public void onSuccess(String result) {
				// Uses the second handler, which also closes vProgressDialog, the dialog opened in
				// this request's onStart.
				mHandler.sendEmptyMessage(0);
				ResultResponse resultObject = JSONObject.parseObject(result, ResultResponse.class);
				Log.d("INTERFACE", resultObject == null ? "result = null" : resultObject.toString());
				if (resultObject != null) {
					if(resultObject.code.equals("1")){
						ToastUtils.toastShow(PersonalInfoActivity.this, "上传头像成功");
						
						if (mAccount != null) {
							// On success, msg carries the new photo value, which is stored as the
							// account's user photo.
							mAccount.setUserPhoto(resultObject.msg.toString());
							mAccount.saveAccount(PersonalInfoActivity.this, ReaderApplication.getInstace());
						}
					}else{
						ToastUtils.toastShow(PersonalInfoActivity.this, resultObject.msg.toString());
					}
				}else{
					ToastUtils.toastShow(PersonalInfoActivity.this, "上传头像失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("INTERFACE", "errorNo = " + errorNo + "strMsg = " + strMsg);
				mHandler.sendEmptyMessage(0);
				ToastUtils.toastShow(PersonalInfoActivity.this, "上传头像失败");
			}
		});
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is closed before any launch, and ids other than the two photo buttons do
			// nothing.
			mPopupwindow.dismiss();
			switch (v.getId()) {
			case R.id.modify_userinfo_take_photo:
				// 跳转到相机中
				Intent getImgC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The time-stamped name gives each capture its own file under DCIM/Camera, for
				// example IMG_yyyyMMdd_HHmmss.jpg.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String nowdata = sdf.format(new Date());
				pictureName = "IMG_" + nowdata + ".jpg";
				picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + pictureName;
				File file = new File(picturePath);
				// Creates the parent folders so the camera app can write the file passed in
				// EXTRA_OUTPUT.
				if (!file.exists()) {
					File dirPath = file.getParentFile();
					dirPath.mkdirs();
				}
				outputFileUri = Uri.fromFile(file);
				getImgC.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				startActivityForResult(getImgC, REQUEST_CODE_GETIMAGE_BYCAMERA);
				break;
			case R.id.modify_userinfo_pick_photo:
				// 跳转到图库中
				Intent getImgSD = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The gallery returns a content Uri, which onActivityResult resolves to a file
				// path through MediaStore.
				startActivityForResult(getImgSD, REQUEST_CODE_GETIMAGE_BYSDCARD);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Filled with exactly one entry per pick in onActivityResult.
	 */
	private ArrayList<String> imageNames = new ArrayList<String>();
	private ArrayList<String> filePaths = new ArrayList<String>();

	/**
	 * Copies the saved account into the form fields, turning the sex label into a spinner index:
	 * the two explicit labels give 1 and 2, and anything else gives 0.
	 */
	private void getUserInfo(Account account) {
		mUserId = account.getUserId();
		mHeadPhoto = account.getUserPhoto();
		mNickname = account.getNickName();
		mEmail = account.getEmail();
		mPhone = account.getPhone();
		mBirthday = account.getBirthday();
		if ("男".equals(account.getSex())) {
			mSex = 1;
		} else if ("女".equals(account.getSex())) {
			mSex = 2;
		} else {
			mSex = 0;
		}
		mRegion = account.getRegion();
		mAddress = account.getAddress();
	}

	/**
	 * Opens the picker at the stored date, or at January 1, 2015 when none is stored. The stored
	 * text must split on "-" into year, month and day; for example "1990-3-5" opens at month index
	 * 2, because DatePicker months start at 0.
	 */
	private void setBirthday() {
		int year = 2015;
		int monthOfYear = 0;
		int dayOfMonth = 1;
		if (!StringUtils.isBlank(mBirthday)) {
			String[] split = mBirthday.split("-");
			year = Integer.parseInt(split[0]);
			monthOfYear = Integer.parseInt(split[1]) - 1;
			dayOfMonth = Integer.parseInt(split[2]);
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Adds 1 back to the month and writes it without zero padding, so March 5, 1990
				// becomes "1990-3-5", the same form that setBirthday parses.
				mBirthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				birthdayET.setText(mBirthday);
			}
		}, year, monthOfYear, dayOfMonth);
		datePickerDialog.show();
	}

	/**
	 * Runs on the main thread and closes the profile-submit progress dialog when it gets message
	 * 0; other messages are ignored.
	 */
	private Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				vProgressDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Does the same for the avatar upload; it depends on that request's onStart having created
	 * vProgressDialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				vProgressDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
