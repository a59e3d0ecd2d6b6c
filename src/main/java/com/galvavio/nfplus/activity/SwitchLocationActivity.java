package com.galvavio.nfplus.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.founder.mobile.common.InfoHelper;
import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.firstissue.HomeMainView;
import com.galvavio.nfplus.sideshow.SideNewsLocCurrentColumnFragment;

import java.util.ArrayList;

/**
 * City picker, opened from the city tab title (no extras). The local column fragment reloads
 * when SideNewsLocCurrentColumnFragment.isColumnChange is set.
 * <p>
 * The cities are the sub-columns of the city column (style 205); the one picked is stored as
 * prefs readerMsg/savedCity and readApp.savedLocName, which the city column shows.
 */
public class SwitchLocationActivity extends Activity {

	private ReaderApplication readApp;
	private ArrayList<Column> cities = new ArrayList<Column>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_location);
		readApp = (ReaderApplication) getApplication();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		GridView grid = (GridView) findViewById(R.id.gv_location);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				saveCity(cities.get(position));
				finish();
			}
		});
		new LoadCitiesTask().execute(readApp.getColumnByStyleType(205).getColumnID());
	}

	/** Stores the city as SideNewsLocCurrentColumnFragment's own switch does, and marks the column changed. */
	private void saveCity(Column column) {
		String city = column.getColumnName();
		getSharedPreferences("readerMsg", Context.MODE_PRIVATE).edit().putString("savedCity", city).commit();
		readApp.savedLocName = city;
		HomeMainView.changeHomeTitleTest(city);
		HomeMainView.text_bottom_city.setText(city);
		SideNewsLocCurrentColumnFragment.currentColumn = column;
		SideNewsLocCurrentColumnFragment.isColumnChange = true;
	}

	/** Downloads the city column's sub-columns (the stored ones when offline) and lists them. */
	private class LoadCitiesTask extends AsyncTask<Integer, Void, ArrayList<Column>> {

		@Override
		protected ArrayList<Column> doInBackground(Integer... parentId) {
			int siteId = ReaderApplication.siteid;
			if (InfoHelper.checkNetWork(readApp)) {
				ReaderHelper.columnsDocGenerate(readApp, ReaderApplication.columnServer, siteId, parentId[0],
						ReaderHelper.getServiceColumnVer(readApp, siteId, parentId[0]));
			}
			return ReaderHelper.getServiceColumns(readApp, siteId, parentId[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<Column> result) {
			cities = result;
			adapter.clear();
			for (Column city : result) {
				adapter.add(city.getColumnName());
			}
		}
	}
}
