/*
 * Lets the user pick up to nine pictures or one video from the device media store and hands the
 * choice on. onCreate reads the intent extras, seeds the picture selection from the incoming list,
 * queries the paths newest first and binds them to a grid. Tapping a tile toggles its path in the
 * selected list, which both the adapter's check marks and the button label read. done either opens
 * the submit screen or returns the selection as a result, first making a JPEG thumbnail for each
 * chosen video, and always finishes.
 */
package com.galvavio.nfplus.util.multiplechoicealbun;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.activity.BaseActivity;
import com.galvavio.nfplus.activity.SeeLiveSubmitActivity;
import com.galvavio.nfplus.util.multiplechoicealbun.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册多选（图片或视频）
 * <p>Extras in: activityType, whoCalled ("picture"|"video"), doWhat, optional dataList (StringArrayList, the
 * current selection), album(boolean), seeLiving(SeeLiving).
 * <ul><li>Started plainly (SideSeeFragment, SeeListItemDetailActivity video): opens SeeLiveSubmitActivity with
 * dataList, mediaType, doWhat, videoThumbnails (video) and seeLiving.</li>
 * <li>For result 200 (BaoLiaoActivity, SeeLiveSubmitActivity pictures): RESULT_OK with mediaType and dataList
 * (ArrayList&lt;String&gt;, the full new selection), plus videoThumbnails for a video.</li>
 * <li>For result 400 (SeeLiveSubmitActivity video): RESULT_OK with mediaType, dataList and videoThumbnails.</li></ul>
 */
public class AlbumActivity extends BaseActivity {

	/**
	 * Cap for pictures only; toggle keeps a video selection to one path on its own.
	 */
	private static final int MAX_PICTURES = 9;
	private Bundle extras;
	private boolean isVideo;
	/** 媒体库中的图片或视频路径，最新的在前 */
	private ArrayList<String> mediaPaths = new ArrayList<String>();
	/**
	 * Paths in the order they were tapped. The check marks, the button count and the outgoing
	 * dataList all read this one list.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private BaseAdapter adapter;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// An intent with no extras gets an empty bundle, so the later getString and getBoolean
		// calls return defaults instead of failing on null.
		extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		isVideo = "video".equals(extras.getString("whoCalled"));
		ArrayList<String> current = extras.getStringArrayList("dataList");
		// An incoming video list is ignored, so each video pick starts empty; pictures keep their
		// earlier picks, so the result is the full new selection.
		if (!isVideo && current != null) {
			selected.addAll(current);
		}
		((TextView) findViewById(R.id.title_text)).setText(isVideo ? "选择视频" : "选择图片");
		// The query runs on the main thread and fills mediaPaths before the grid is bound.
		loadMedia();
		GridView grid = (GridView) findViewById(R.id.gridview);
		adapter = new AlbumAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(mediaPaths.get(position));
			}
		});
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		// Shows the starting count, for example 完成(2/9) when two pictures came in.
		updateOkButton();
	}

	private void loadMedia() {
		Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Reads only the file path column, newest DATE_ADDED first.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows whose file is no longer on disk are skipped, so every grid entry is an
				// existing file.
				if (path != null && new File(path).isFile()) {
					mediaPaths.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void toggle(String path) {
		// remove returning true means the path was already selected, so a second tap on a tile
		// clears it.
		if (selected.remove(path)) {
			// 取消选择
		} else if (isVideo) {
			// For video a new tap replaces the earlier choice, so at most one path is selected.
			selected.clear();
			selected.add(path);
		} else if (selected.size() < MAX_PICTURES) {
			selected.add(path);
		} else {
			// A tenth picture is refused with a toast, and the selection does not change.
			Toast.makeText(mContext, "最多选择" + MAX_PICTURES + "张图片", Toast.LENGTH_SHORT).show();
		}
		// Both refreshes run on every tap, including the refused one.
		adapter.notifyDataSetChanged();
		updateOkButton();
	}

	private void updateOkButton() {
		okButton.setText("完成(" + selected.size() + "/" + (isVideo ? 1 : MAX_PICTURES) + ")");
	}

	private void done() {
		String mediaType = isVideo ? "video" : "picture";
		ArrayList<String> thumbnails = new ArrayList<String>();
		if (isVideo) {
			// Thumbnails are made here on the main thread, one per selected video and in selection
			// order; a failed thumbnail is stored as "".
			for (String path : selected) {
				thumbnails.add(videoThumbnail(path));
			}
		}
		// The submit screen is opened directly only when the caller named it and did not set
		// album; every other combination returns a result.
		if ("SeeLiveSubmitActivity".equals(extras.getString("activityType")) && !extras.getBoolean("album")) {
			// 从现场列表或详情页直接进入：选好后打开发布页
			if (!selected.isEmpty()) {
				// With nothing selected this branch opens nothing, and the activity just finishes.
				Intent intent = new Intent(this, SeeLiveSubmitActivity.class);
				// All incoming extras, such as seeLiving and doWhat, are copied first, so the puts
				// below override the old dataList.
				intent.putExtras(extras);
				intent.putExtra("dataList", selected);
				intent.putExtra("mediaType", mediaType);
				intent.putExtra("videoThumbnails", thumbnails);
				startActivity(intent);
			}
		} else {
			Intent data = new Intent();
			data.putExtra("mediaType", mediaType);
			data.putExtra("dataList", selected);
			if (isVideo) {
				data.putExtra("videoThumbnails", thumbnails);
			}
			// An empty selection is still returned with RESULT_OK.
			setResult(RESULT_OK, data);
		}
		finish();
	}

	/** The video's first frame saved as a JPEG; "" when it cannot be read. */
	private static String videoThumbnail(String videoPath) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
		// The file is named after the video, so clip.mp4 becomes clip.mp4.jpg, and picking the
		// same video again overwrites it; a null bitmap makes saveBitToSD return null.
		String path = FileUtils.saveBitToSD(bitmap, new File(videoPath).getName() + ".jpg");
		return path == null ? "" : path;
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mediaPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mediaPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.item_album_chance, parent, false);
			String path = mediaPaths.get(position);
			ImageView image = (ImageView) view.findViewById(R.id.item_album_iv);
			TextView name = (TextView) view.findViewById(R.id.item_album_tv);
			if (isVideo) {
				name.setText(new File(path).getName());
				// Video tiles show only the file name, and the image is cleared so a reused view
				// does not keep an earlier picture.
				image.setImageDrawable(null);
			} else {
				name.setText("");
				ImageLoader.getInstance().displayImage("file://" + path, image, imageLoaderOptions);
			}
			// The check mark is set on every bind because a reused view may come from a tile in
			// the other state.
			view.findViewById(R.id.checkedImageView).setVisibility(
					selected.contains(path) ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
