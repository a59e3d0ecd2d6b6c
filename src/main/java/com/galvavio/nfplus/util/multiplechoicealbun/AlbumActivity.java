package com.galvavio.nfplus.util.multiplechoicealbun;

import android.os.Bundle;

import com.galvavio.nfplus.activity.BaseActivity;

/**
 * 相册多选（图片或视频）
 * <p>Extras in: activityType, whoCalled ("picture"|"video"), doWhat, optional dataList (StringArrayList, the
 * current selection), album(boolean), seeLiving(SeeLiving).
 * <ul><li>Started plainly (SideSeeFragment, SeeListItemDetailActivity video): opens SeeLiveSubmitActivity with
 * dataList, mediaType, doWhat, videoThumbnails (video) and seeLiving.</li>
 * <li>For result 200 (BaoLiaoActivity, SeeLiveSubmitActivity pictures): RESULT_OK with mediaType and dataList
 * (ArrayList&lt;String&gt;, the full new selection), plus videoThumbnails for a video.</li>
 * <li>For result 400 (SeeLiveSubmitActivity video): RESULT_OK with "datalist" and videoThumbnails.</li></ul>
 */
public class AlbumActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TODO(see): pick pictures or a video and hand them back as described above
	}
}
