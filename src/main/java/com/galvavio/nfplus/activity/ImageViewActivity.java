package com.galvavio.nfplus.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 图集（图片新闻）浏览
 * <p>Extras: shareUrl, title, isCollect, isMore, fileId(String), theNewsID(String), theParentColumnId(int),
 * theParentColumnName, columnId, version, theContentUrl, newsTitle, articleType, currentImageUrl, column(Column)
 * (NewsContentViewActivity, NewsAdapter, the sideshow fragments; some also pass position(int)). No result.
 * The pictures are those of the stored article "fileId" (downloaded from theContentUrl when not stored),
 * paged from currentImageUrl on.
 */
public class ImageViewActivity extends BaseActivity {

	private final ArrayList<String> urls = new ArrayList<String>();
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view);
		title = (TextView) findViewById(R.id.title);
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		final Bundle extras = getIntent().getExtras();
		final int attId = extras.getInt("theParentColumnId");
		int id = 0;
		try {
			id = Integer.parseInt(extras.getString("fileId"));
		} catch (NumberFormatException e) {
			id = 0;
		}
		final int newsId = id;
		new AsyncTask<Void, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				int place = FileUtils.getStorePlace();
				String json = ReaderHelper.getNewsContentJson(ImageViewActivity.this, attId, newsId, place);
				String url = extras.getString("theContentUrl");
				if (json == null && url != null && ReaderHelper.downLoadNewsContent(ImageViewActivity.this, attId,
						newsId, url, Collections.singletonMap("imageUrl", "")) != -1) {
					json = ReaderHelper.getNewsContentJson(ImageViewActivity.this, attId, newsId, place);
				}
				return ReaderHelper.parseImageUrls(json);
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				String current = extras.getString("currentImageUrl");
				urls.addAll(result);
				if (current != null && !urls.contains(current)) {
					urls.add(0, current);
				}
				pager.setAdapter(new Pages());
				pager.setCurrentItem(Math.max(0, urls.indexOf(current)));
				showTitle(pager.getCurrentItem());
			}
		}.execute();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
	}

	private void showTitle(int position) {
		String text = getIntent().getStringExtra("title");
		title.setText((text == null ? "" : text) + "  " + (urls.isEmpty() ? 0 : position + 1) + "/" + urls.size());
	}

	private class Pages extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImageViewActivity.this);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(urls.get(position), image, imageLoaderOptions);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
