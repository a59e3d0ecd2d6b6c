package com.galvavio.nfplus.activity;

import android.os.Bundle;

/**
 * 图集（图片新闻）浏览
 * <p>Extras: shareUrl, title, isCollect, isMore, fileId(String), theNewsID(String), theParentColumnId(int),
 * theParentColumnName, columnId, version, theContentUrl, newsTitle, articleType, currentImageUrl, column(Column)
 * (NewsContentViewActivity, NewsAdapter, the sideshow fragments; some also pass position(int)). No result.
 */
public class ImageViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(content): show the picture set of the article with the extras above
	}
}
