/*
 * Builds its whole screen as one text view holding the columnName extra, so a launch without that
 * extra shows an empty screen.
 */
package com.galvavio.nfplus.digital;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Digital newspaper screen, opened by SplashActivity when R.string.coverFlow is "yes". Extras:
 * columnID (int), columnName (String), position (int, 0).
 */
public class DigitalNewspaper extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("columnName"));
		setContentView(title);
	}
}
