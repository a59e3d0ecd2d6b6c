/*
 * Shows a comment list screen. onCreate reads the intent extras, fills the title from them, hides
 * the title bar, and adds a CommentCommentListFragment to the container only when none is there,
 * handing it the same extras. The back view finishes the activity.
 */
package com.galvavio.nfplus.comment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.BaseFragmentActivity;

/**
 * 评论
 * 
 *
 */
public class CommentActivity extends BaseFragmentActivity {

	public static final int FLAG_TRANSLUCENT_STATUS = 67108864;
	public static final int KITKAT = 19;

	private TextView titleText;
	private View backBotton;
	private String titleString;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras must be present, because both the title lookup and the fragment's arguments use
		// this bundle.
		Bundle bundle = this.getIntent().getExtras();
		setContentView(R.layout.side_news_current_column);
		mContext = this;
		instance = this;

		readApp = (ReaderApplication) getApplication();

		// get parameter
		titleString = bundle.getString("theCurrentColumnName", "新闻资讯");
		// init View
		initView();
		FragmentManager fm = getSupportFragmentManager();

		// After the activity is recreated, the manager restores the earlier fragment, so checking
		// first avoids adding a second copy.
		Fragment fragment = fm.findFragmentById(R.id.side_mainnews_fragment_container);

		if (fragment == null) {
			fragment = new CommentCommentListFragment();

			// the fragment receives the activity's intent extras
			fragment.setArguments(bundle);

			fm.beginTransaction().add(R.id.side_mainnews_fragment_container, fragment).commit();
		}
	}

	/**
	 * Uses titleString, so it must run after the extras are read.
	 */
	private void initView() {
		titleText = (TextView) this.findViewById(R.id.side_mainnews_title);
		titleText.setText(titleString);
		backBotton = this.findViewById(R.id.side_mainnews_back);
		
		 View titleBarView = findViewById(R.id.title_bar);
		 titleBarView.setVisibility(View.GONE);
		 

		backBotton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentActivity.this.finish();
			}
		});

	}
}
