package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.common.ReaderHelper;

import java.util.ArrayList;

/**
 * Agency column screen, opened from the news tab title with extra currentColumn (Column): the
 * column's banner and its sub-columns (AgencyColumnAdapter), the stored list first, then the
 * server's.
 */
public class AgencyActivity extends Activity {

	private Column currentColumn;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentColumn = (Column) getIntent().getSerializableExtra("currentColumn");
		listView = new ListView(this);
		PlainScreen.show(this, currentColumn.getColumnName(), listView);
		show(ReaderHelper.getColumnsByAttId(this, ReaderApplication.siteid, currentColumn.getColumnID()));
		new AsyncTask<Void, Void, ArrayList<Column>>() {
			@Override
			protected ArrayList<Column> doInBackground(Void... params) {
				int siteId = ReaderApplication.siteid;
				int id = currentColumn.getColumnID();
				ReaderHelper.columnsDocGenerate(AgencyActivity.this, ReaderApplication.columnServer, siteId, id,
						ReaderHelper.getColumnVersionByType(AgencyActivity.this, siteId, id));
				return ReaderHelper.getColumnsByAttId(AgencyActivity.this, siteId, id);
			}

			@Override
			protected void onPostExecute(ArrayList<Column> columns) {
				show(columns);
			}
		}.execute();
	}

	private void show(ArrayList<Column> columns) {
		listView.setAdapter(new AgencyColumnAdapter(this, columns, currentColumn.getColumnID(), currentColumn));
	}
}
