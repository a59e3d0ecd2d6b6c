package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvavio.nfplus.bean.Column;

import java.util.ArrayList;

/**
 * Column list opened from the news tab "more" button with extra rmqColumns
 * (ArrayList&lt;Column&gt;): the names of the columns passed.
 */
public class RmqListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> names = new ArrayList<String>();
		for (Column column : (ArrayList<Column>) getIntent().getSerializableExtra("rmqColumns")) {
			names.add(column.getColumnName());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		PlainScreen.show(this, "南方+", listView);
	}
}
