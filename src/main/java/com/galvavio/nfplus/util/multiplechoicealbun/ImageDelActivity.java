/*
 * Shows one chosen image full screen with exit and delete buttons. Delete returns RESULT_OK with
 * the incoming position and type key unchanged, and the caller removes that entry itself.
 */
package com.galvavio.nfplus.util.multiplechoicealbun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看并删除已选图片（或视频）
 * <p>Extras in: position(int), path(String), type or mediaType ("picture"|"video"), optional videoThumbnail.
 * Result on delete: RESULT_OK with position(int) and the type under the key it came in
 * ("type" for SeeLiveSubmitActivity, "mediaType" for BaoLiaoActivity).
 */
public class ImageDelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_images_zoom_and_delete);
		final Intent in = getIntent();
		String path = in.getStringExtra("path");
		if (path != null && path.length() > 0) {
			ImageLoader.getInstance().displayImage(path.contains("://") ? path : "file://" + path,
					(ImageView) findViewById(R.id.image), imageLoaderOptions);
		}
		findViewById(R.id.photo_bt_exit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit sets no result, so the caller sees RESULT_CANCELED.
				finish();
			}
		});
		findViewById(R.id.photo_bt_del).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// A missing position comes back as -1.
				data.putExtra("position", in.getIntExtra("position", -1));
				// Copies whichever of the two keys came in; if both are present, both are
				// returned.
				for (String key : new String[] { "type", "mediaType" }) {
					if (in.hasExtra(key)) {
						data.putExtra(key, in.getStringExtra(key));
					}
				}
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
