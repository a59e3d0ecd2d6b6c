package com.galvavio.nfplus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvavio.nfplus.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像裁剪
 * <p>Extra: picturePath (String). PersonalInfoActivity starts it for result 1002 and reads RESULT_OK with
 * extra clip_img (String, path of the cropped image).
 * <p>It shows the picture; 确定 keeps the largest square in its middle as a JPEG and returns its path,
 * 取消 goes back without a result.
 */
public class ClipPictureActivity extends BaseActivity {

	private Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clip_pic);
		String path = getIntent().getStringExtra("picturePath");
		picture = path == null ? null : BitmapFactory.decodeFile(path);
		if (picture == null) {
			Toast.makeText(this, "图片创建失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(picture);
		findViewById(R.id.clip_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.clip_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String clip = clip();
				if (clip == null) {
					Toast.makeText(ClipPictureActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("clip_img", clip));
				finish();
			}
		});
	}

	/** Saves the middle square of the picture; its path, or null when it could not be written. */
	private String clip() {
		int side = Math.min(picture.getWidth(), picture.getHeight());
		Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
				(picture.getHeight() - side) / 2, side, side);
		File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
