/*
 * Loads the application's column list in a background task and splits it by name and type: the 订阅
 * column is stored in preferences, type 4002 columns feed the user grid, type 4000 binds the
 * agency button and type 4001 fills the digital list. The grid columns are merged with stored
 * channel data in ChannelManage, sorted by order id and saved back, and the sorted saved list then
 * drives both the HomeMainView grid and one ViewPager page per column. Page selection updates the
 * home title and style and asks the selected and next pages to load data. onResume applies a
 * pending static onClickIndex and rebuilds grid and pages when SubscribeActivity reports a
 * reorder. Static fields (viewPager, columns, indexs, onClickIndex, titleName) are shared with
 * other classes, and initView must run before the task because onPreExecute uses its views and
 * lists.
 */
package com.galvavio.nfplus.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvavio.nfplus.R;
import com.galvavio.nfplus.ReaderApplication;
import com.galvavio.nfplus.activity.AgencyActivity;
import com.galvavio.nfplus.activity.RmqListActivity;
import com.galvavio.nfplus.activity.SplashActivity;
import com.galvavio.nfplus.activity.SubscribeActivity;
import com.galvavio.nfplus.adapter.DMXAFragmentPagerAdapter;
import com.galvavio.nfplus.adapter.LeftListAdapter;
import com.galvavio.nfplus.adapter.MyGridViewAdapter;
import com.galvavio.nfplus.bean.ChannelItem;
import com.galvavio.nfplus.bean.Column;
import com.galvavio.nfplus.bean.dao.ChannelManage;
import com.galvavio.nfplus.common.FileUtils;
import com.galvavio.nfplus.common.ReaderHelper;
import com.galvavio.nfplus.firstissue.HomeMainView;
import com.galvavio.nfplus.firstissue.HomeSideShowActivity;
import com.galvavio.nfplus.firstissue.HomeSideShowView;
import com.galvavio.nfplus.view.MyGridView;
import com.galvavio.nfplus.view.NfProgressBar;
import com.galvavio.nfplus.view.TabBarView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SideNewsMorePageFragment extends Fragment
{
	private String TAG = "SideNewsMorePageFragment";

	private ReaderApplication readApp = null;
	private Context mContext;
	private Activity activity;

	private NfProgressBar progressView;

	/**
	 * Read from the arguments in getParentColumnInfo and passed on to most child page fragments.
	 */
	private int theParentColumnId = 0;
	private String theParentColumnName = "";

	/**
	 * Static, so setPage and onResume act on the pager of the most recently created view.
	 */
	public static ViewPager viewPager;

	/**
	 * 缓存fragment列表.
	 */
	private List<Fragment> fragmentList;
	private DMXAFragmentPagerAdapter pagerAdapter;

	/**
	 * Cleared in onPreExecute and then replaced in doInBackground by a copy of the application's
	 * list.
	 */
	public static ArrayList<Column> columns = new ArrayList<Column>();

	private SharedPreferences settings;
	private SharedPreferences.Editor localEditor;
	private ArrayList<Column> subscribeColumns = new ArrayList<Column>();
	private List<Fragment> subscribeFragmentList;
	public static int currentIndex;

	private HomeSideShowView myMoveView;

	private TabBarView tabBarView;

	private DrawerLayout mDrawerLayout;

	// GridView
	private MyGridView mGridView;
	private MyGridViewAdapter gridViewAapter;
	private View show_right;
	private RelativeLayout show_left_bn;

	/**
	 * Both set in onPageSelected; onResume uses currentColumnId to find the page again after the
	 * grid order changes.
	 */
	private int currentPosition = 0;
	private int currentColumnId;

	public static int chosePosition = -1;
	private int lastColumnID = 0;
	private int lastColumnIndex = 0;
	private int subscribeColumId = 0;
	private int thisColumnID = 0;
	private int thisColumnIndex = 0;

	/**
	 * -1 means no pending selection; any other value must be a valid index into leftGridColumns
	 * and is consumed once in onResume.
	 */
	public static int onClickIndex = -1;
	public static String titleName;

	private Column currentColumn = null;

	private int coverFlowParentColumnId = 0;
	private int subscribeColumnId = -1;

	protected boolean isLoadingDigital;

	/**
	 * Orders channels ascending by their numeric order id; a null, empty or "null" order id counts
	 * as 0, so "3" against null gives 0 < 3 and the null one sorts first. A non-numeric order id
	 * makes parseInt throw NumberFormatException.
	 */
	class ComparatorChannel implements Comparator
	{
		@Override
		public int compare(Object lhs, Object rhs)
		{
			ChannelItem leftChannel = (ChannelItem) lhs;
			ChannelItem rightChannel = (ChannelItem) rhs;
			int lefts = 0;
			int rights = 0;

			if (checkValue(leftChannel.getOrderId()))
			{
				lefts = Integer.parseInt(leftChannel.getOrderId());
			}
			if (checkValue(rightChannel.getOrderId()))
			{
				rights = Integer.parseInt(rightChannel.getOrderId());
			}

			if (lefts < rights)
			{
				return -1;
			}
			else if (lefts == rights)
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
	}

	/**
	 * The selected flag is passed as its decimal string, so 1 becomes "1"; the third argument is
	 * always "0".
	 */
	public ChannelItem columnToChannelItem(Column model, int selected)
	{
		ChannelItem item = ChannelManage.getInstance().columnToChannel(model, selected + "", "0");
		return item;
	}

	/**
	 * Returns false for null, the empty string and the text "null" in any letter case, such as
	 * "NULL".
	 */
	public boolean checkValue(String checkValue)
	{
		if (checkValue == null || "null".equalsIgnoreCase(checkValue) || "".equals(checkValue))
		{
			return false;
		}
		return true;
	}

	/**
	 * The fragment must be created with an arguments bundle, since getArguments() is dereferenced
	 * here without a check.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();

		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);

		myMoveView = getArguments().getParcelable("myMoveView");

		// 获取父栏目的相关参数
		getParentColumnInfo();
		HomeSideShowActivity.isDestory = false;
		HomeSideShowActivity.isMainView = true;
		SideNewsFragment.isNewsView = true;
		// Preference file written in onPostExecute with the id of the 订阅 column.
		settings = mContext.getSharedPreferences("subscribeColumnId", Context.MODE_PRIVATE);
	}

	/**
	 * 获取父栏目的相关参数
	 */
	private void getParentColumnInfo()
	{
		Bundle bundle = getArguments();
		// Missing keys fall back to 0 and ""; the null check covers a key that is present but
		// mapped to null.
		theParentColumnId = bundle.containsKey("thisAttID") ? bundle.getInt("thisAttID") : 0;
		theParentColumnName = bundle.containsKey("theParentColumnName") ? bundle.getString("theParentColumnName") : "";
		if (theParentColumnName != null)
		{
			theParentColumnName = theParentColumnName.trim();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.main_newsmorepage, container, false);
		initView(view);
		// Must follow initView: onPreExecute shows progressView and clears fragmentList, both
		// created there.
		GetColumnsTask task = new GetColumnsTask();
		task.execute();
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.i(TAG, "SideNewsMorePageFragment==onResume");
		Log.i(TAG, "thisColumnIndex==" + thisColumnIndex);

		// Switches to the pending page once: it updates the pager, HomeSideShowView's start
		// position and the application's column id, then resets onClickIndex to -1 so later
		// resumes do not repeat it.
		if (onClickIndex != -1)
		{
			if (onClickIndex != thisColumnIndex)
			{
				Log.i(TAG, "从自定义栏目出来，应该显示的index===" + onClickIndex);
				thisColumnIndex = onClickIndex;
				viewPager.setCurrentItem(onClickIndex);
				HomeSideShowView.startPosition = onClickIndex;

				readApp.thisColumnID = leftGridColumns.get(onClickIndex).getColumnID();

				onClickIndex = -1;
			}
		}

		// 判断用户分栏版块是否发生了移动
		if (gridViewAapter != null && SubscribeActivity.isChange)
		{
			SubscribeActivity.isChange = false;
			leftGridColumns.removeAll(subscribeColumns);
			leftGridColumns.addAll(leftGridColumns.size() - 1, subscribeColumns);

			leftGridColumns.clear();
			// The grid is rebuilt from the saved user channels sorted by order id, with the
			// subscription column appended last.
			List<ChannelItem> listChannelItem = ChannelManage.getInstance().getUserChannel();
			ComparatorChannel comparator = new ComparatorChannel();
			Collections.sort(listChannelItem, comparator);

			for (ChannelItem item : listChannelItem)
			{
				leftGridColumns.add(ChannelManage.getInstance().channelItemToColumn(item));
			}
			if (subscribeColumn != null)
			{
				leftGridColumns.add(subscribeColumn);
			}
			gridViewAapter.notifyDataSetChanged();
			HomeMainView.mGridView.invalidate();

			fragmentList.removeAll(subscribeFragmentList);

			subscribeFragmentList.clear();

			for (int i = 0; i < subscribeColumns.size(); i++)
			{
				int columnId = subscribeColumns.get(i).getColumnID();
				indexs.put(columnId, 0);

				Column column = subscribeColumns.get(i);

				// "订阅".endsWith(name) is true when the name is a suffix of 订阅, including an empty
				// name, so such columns get no page.
				if (!"订阅".endsWith(column.getColumnName()))
				{
					Fragment fragment = getDMXAFragment(column);
					subscribeFragmentList.add(fragment);
				}
			}

			fragmentList.addAll(subscribeFragmentList);

			// fragmentList is rebuilt from leftGridColumns, so page i matches grid entry i; the
			// trailing subscription entry has no page.
			fragmentList.clear();

			for (Column column : leftGridColumns)
			{
				if (!"订阅".endsWith(column.getColumnName()))
				{
					Fragment fragment = getDMXAFragment(column);
					fragmentList.add(fragment);
				}
			}

			pagerAdapter.setFragmentList(fragmentList);
			pagerAdapter.notifyDataSetChanged();

			// Finds the new index of the column that was showing, e.g. moved from index 2 to 5
			// gives page 5; if it is gone, page 0 is shown, without animation.
			int currentFragmentPosition = 0;
			for (int i = 0; i < leftGridColumns.size(); i++)
			{
				if (leftGridColumns.get(i).columnID == currentColumnId)
				{
					currentFragmentPosition = i;
					break;
				}
			}
			viewPager.setCurrentItem(currentFragmentPosition, false);
		}
	}

	private void initView(View view)
	{
		progressView = (NfProgressBar) view.findViewById(R.id.progressinner);
		progressView.setVisibility(View.VISIBLE);

		viewPager = (ViewPager) view.findViewById(R.id.newsmorepage_vp);
		// Keeps up to 9 pages on each side of the current one alive instead of destroying them.
		viewPager.setOffscreenPageLimit(9);

		fragmentList = new ArrayList<Fragment>();
		subscribeFragmentList = new ArrayList<Fragment>();

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Maps column ID to an index; onPostExecute and onResume seed every known column with 0, and
	 * onPreExecute clears it.
	 */
	private static HashMap<Integer, Integer> indexs = new HashMap<Integer, Integer>();

	/**
	 * Returns -1 for any column not seeded.
	 */
	public static int getIndexs(int columnId)
	{
		if (indexs != null && indexs.size() > 0)
		{
			if (indexs.containsKey(columnId))
			{
				return indexs.get(columnId);
			}
		}

		return -1;
	}

	/**
	 * Only updates columns already present, so setIndexs(7, 3) with 7 unseeded does nothing and
	 * getIndexs(7) stays -1.
	 */
	public static void setIndexs(int columnId, int index)
	{
		if (indexs != null && indexs.size() > 0)
		{
			if (indexs.containsKey(columnId))
			{
				indexs.put(columnId, index);
			}
		}
	}

	private Column subscribeColumn;

	/**
	 * Runs on the background thread; if several columns are named 订阅 the last one wins, and if
	 * none is, the previous value (initially 0) is kept.
	 */
	private void getSubscribeColumId()
	{
		for (Column column : columns)
		{
			if (column.getColumnName().equals("订阅"))
			{
				subscribeColumId = column.columnID;
			}
		}
	}

	/**
	 * Reads a serialized column list from a file whose folder and name are built from
	 * subscribeColumId, so that id must be set first; on any read error the exception is printed
	 * and an empty list is returned.
	 */
	private ArrayList<Column> deserializeLocalColumns()
	{
		String fileName = ReaderHelper.getColumnFileName("getColumns", ReaderApplication.siteid, subscribeColumId) + "_subscribe";
		String folderName = "FounderReader" + File.separator + subscribeColumId;
		File file = FileUtils.getFile(mContext, folderName, fileName, FileUtils.getStorePlace());
		ObjectInputStream ois = null;
		ArrayList<Column> columns = new ArrayList<Column>();
		try
		{
			ois = new ObjectInputStream(new FileInputStream(file));
			columns = (ArrayList<Column>) ois.readObject();
		}
		catch (StreamCorruptedException e)
		{
			e.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (ois != null)
			{
				try
				{
					ois.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		Log.e("AAA", "AAA-side-subcribe-subscribeColumId:" + subscribeColumId);
		for (int i = 0; i < columns.size(); i++)
		{
			Log.e("AAA", "AAA-side-subcribe-columns:" + columns.get(i).toString());
		}
		return columns;
	}

	/** 用户栏目列表 */
	protected ArrayList<Column> leftGridColumns = new ArrayList<Column>();

	/**
	 * lastColumnIndex is reset to 0, so for a non-empty list the else branch runs: with columns
	 * [id 5, id 9] and lastColumnID 0, thisColumnID becomes 5, thisColumnIndex 0 and lastColumnID
	 * 5.
	 */
	private void initColumnTab()
	{

		lastColumnIndex = 0;

		if (columns != null && columns.size() != 0)
		{
			if (lastColumnID != 0)
			{
				thisColumnID = lastColumnID;
			}
			else
			{
				currentColumn = columns.get(0);
				thisColumnID = currentColumn.getColumnID();
			}

			if (lastColumnIndex >= columns.size())
			{
				thisColumnIndex = columns.size() - 1;
				currentColumn = columns.get(thisColumnIndex);
				lastColumnID = currentColumn.getColumnID();
			}
			else
			{
				thisColumnIndex = lastColumnIndex;
				currentColumn = columns.get(thisColumnIndex);
				lastColumnID = currentColumn.getColumnID();
			}
		}
	}

	protected ArrayList<Column> digitalColumns = new ArrayList<Column>();

	/**
	 * onPreExecute and onPostExecute run on the UI thread and share state with it, while
	 * doInBackground only copies the list and finds the subscription id.
	 */
	private class GetColumnsTask extends AsyncTask<Void, Void, ArrayList<Column>>
	{
		@Override
		protected void onPreExecute()
		{
			progressView.setVisibility(View.VISIBLE);
			columns.clear();
			indexs.clear();
			fragmentList.clear();
		}

		@Override
		protected ArrayList<Column> doInBackground(Void... params)
		{
			// A copy of the application's list, so that the next task's clear() leaves the application's list whole.
			columns = new ArrayList<Column>(readApp.columns);
			getSubscribeColumId();
			return columns;
		}

		@Override
		protected void onPostExecute(ArrayList<Column> result)
		{
			// A null or empty list sends the user to SplashActivity and finishes the host
			// activity.
			if (result != null && result.size() > 0)
			{
				// Reset so a subscription column from an earlier run is not kept; it stays null if
				// no column is named 订阅.
				subscribeColumn = null;
				for (final Column column : result)
				{
					indexs.put(column.columnID, 0);
					if (column.getColumnName().equals("订阅"))
					{
						subscribeColumn = column;
						localEditor = settings.edit();
						localEditor.putInt("subscribeColumnId", subscribeColumn.columnID);
						// commit writes the preference synchronously before continuing.
						localEditor.commit();
					}
					else if (column.getColumnType() == 4002)
					{
						leftGridColumns.add(column);
					}
					else if (column.getColumnType() == 4000)
					{
						final Column currentColumn = column;

						// setOnClickListener replaces any earlier listener, so with several type
						// 4000 columns the last one opens AgencyActivity.
						HomeMainView.show_right_bn.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(mContext, AgencyActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("currentColumn", currentColumn);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}
					else if (column.getColumnType() == 4001)
					{
						digitalColumns.add(column);
					}
				}

				// Grid columns become channel items marked selected, then ChannelManage's
				// sub-columns are appended before merging with stored data.
				List<ChannelItem> userList = new ArrayList<ChannelItem>();
				for (Column model : leftGridColumns)
				{
					ChannelItem item = columnToChannelItem(model, 1);
					userList.add(item);
				}
				List<ChannelItem> tempChannelList = new ArrayList<ChannelItem>();
				tempChannelList.addAll(userList);
				List<ChannelItem> tempOtherChannelList = ChannelManage.getInstance().getSubColumn();
				if (tempOtherChannelList != null && tempOtherChannelList.size() > 0)
				{
					tempChannelList.addAll(tempOtherChannelList);
				}

				if (tempChannelList != null && tempChannelList.size() > 0)
				{
					// A stored channel with the same id keeps its selected flag and order id, so
					// the user's order survives a reload.
					for (ChannelItem model : tempChannelList)
					{
						List<ChannelItem> listChannel = ChannelManage.getInstance().loadChannelItem(model.getId() + "");
						if (listChannel != null && listChannel.size() > 0)
						{
							ChannelItem tempItem = listChannel.get(0);
							model.setSelected(tempItem.getSelected() + "");
							model.setOrderId(tempItem.getOrderId() + "");
						}
						else
						{
							// A new channel is selected and given an order id made by appending
							// 1000 to its id, so id "12" gives 121000; parseInt accepts this only
							// while the result fits in an int, that is for ids up to 214748.
							model.setSelected("1");
							if (checkValue(model.getId()))
							{
								model.setOrderId(Integer.parseInt(model.getId() + "1000") + "");
							}

						}
					}
				}
				ComparatorChannel comparator = new ComparatorChannel();
				Collections.sort(tempChannelList, comparator);

				// Persists the merged, sorted list so getUserChannel below returns it.
				ChannelManage.getInstance().saveUserChannel(tempChannelList);
				HomeMainView.mLeftMoreBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(mContext, RmqListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("rmqColumns", digitalColumns);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				LeftListAdapter leftListAdapter = new LeftListAdapter(mContext, digitalColumns, 3);
				HomeMainView.mListView.setAdapter(leftListAdapter);

				// The grid is rebuilt from the saved channels so its order follows the stored
				// order ids, not the server order.
				leftGridColumns.clear();

				List<ChannelItem> listChannelItem = ChannelManage.getInstance().getUserChannel();
				Collections.sort(listChannelItem, comparator);

				for (ChannelItem item : listChannelItem)
				{
					leftGridColumns.add(ChannelManage.getInstance().channelItemToColumn(item));
				}

				for (int i = 0; i < leftGridColumns.size(); i++)
				{
					Column column = leftGridColumns.get(i);

					Fragment fragment = getDMXAFragment(column);
					// The cast assumes the second grid column yields a
					// SideNewsCurrentColumnFragment; any other fragment type throws
					// ClassCastException.
					if (i == 1)
					{
						((SideNewsCurrentColumnFragment) fragment).setNeedLoad(true);
					}
					fragmentList.add(fragment);

				}

				// Appended after the pages are built, so the grid has one entry more than the
				// pager.
				leftGridColumns.add(subscribeColumn);
				fragmentList.addAll(subscribeFragmentList);

				gridViewAapter = new MyGridViewAdapter(mContext, leftGridColumns, subscribeColumId);
				HomeMainView.mGridView.setAdapter(gridViewAapter);

				// Uses the child fragment manager so the pages are owned by this fragment.
				pagerAdapter = new DMXAFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
				viewPager.setAdapter(pagerAdapter);

				// 初始化当前选中的栏目ID
				initColumnTab();

				// Index 0 exists here because an entry was just appended to the list.
				readApp.eventSubmitUtil.submitColumnClickEvent(leftGridColumns.get(0).getFullNodeName());
			}
			else
			{
				startActivity(new Intent(activity, SplashActivity.class));
				activity.finish();
			}

			// Runs in both branches, so the spinner always hides when the task ends.
			progressView.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * 根据栏目属性，获取相应的fragment
	 * 
	 * @param column
	 */
	public Fragment getDMXAFragment(Column column)
	{
		Fragment newfragment;
		if ("要闻".equals(column.getColumnName()))
		{
			newfragment = new SideNewsMainColumnFragment();
			Bundle args1 = new Bundle();
			args1.putInt("theParentColumnID", theParentColumnId);
			args1.putString("theParentColumnName", theParentColumnName);
			args1.putSerializable("column", column);
			newfragment.setArguments(args1);
		}
		else
		{
			if (column.getColumnStyle() == 202)
			{
				newfragment = new SideNewsCurrentColumnFragment();
				Bundle args1 = new Bundle();
				args1.putInt("theParentColumnID", theParentColumnId);
				args1.putSerializable("column", column);
				args1.putInt("thisAttID", column.getColumnID());
				args1.putString("theParentColumnName", column.getColumnName());
				args1.putParcelable("myMoveView", myMoveView);
				newfragment.setArguments(args1);
			}
			else if (column.getColumnStyle() == 209)
			{
				newfragment = new SideChannelFragment();
				Bundle args1 = new Bundle();
				args1.putInt("theParentColumnID", theParentColumnId);
				args1.putBoolean("isShowTitleBar", true);
				args1.putInt("thisAttID", column.getColumnID());
				args1.putString("theParentColumnName", column.getColumnName());
				args1.putParcelable("myMoveView", myMoveView);
				args1.putBoolean("needIndecator", true);
				args1.putSerializable("column", column);
				newfragment.setArguments(args1);
			}
			else if (column.getColumnStyle() == 205)
			{
				newfragment = new SideNewsLocCurrentColumnFragment();
				Bundle args1 = new Bundle();
				// Unlike the other branches, the column's own ID is passed as the parent ID.
				args1.putInt("theParentColumnID", column.getColumnID());
				args1.putString("theParentColumnName", column.getColumnName());
				args1.putSerializable("column", column);
				newfragment.setArguments(args1);
			}
			else
			{
				newfragment = new SideNewsCurrentColumnFragment();
				Bundle args1 = new Bundle();
				args1.putInt("theParentColumnID", theParentColumnId);
				args1.putBoolean("isShowTitleBar", true);
				args1.putBoolean("needIndecator", true);
				args1.putString("theParentColumnName", theParentColumnName);
				args1.putSerializable("column", column);
				newfragment.setArguments(args1);
			}
		}

		return newfragment;
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		/**
		 * Position indexes leftGridColumns and fragmentList alike, so both lists must stay
		 * aligned.
		 */
		public void onPageSelected(int position)
		{
			currentPosition = position;
			thisColumnIndex = position;

			currentColumnId = leftGridColumns.get(position).getColumnID();

			titleName = leftGridColumns.get(position).getColumnName();

			HomeMainView.setHomeTitle(titleName);
			// 提交数据给后台
			readApp.eventSubmitUtil.submitColumnClickEvent(leftGridColumns.get(position).getFullNodeName());

			// Page 0 uses the plain main title style; every other page shows the column title.
			if (position == 0)
			{
				HomeMainView.setTitleStyle(HomeMainView.TitleStyle.MainPage);
			}
			else
			{
				HomeMainView.setTitleStyle(HomeMainView.TitleStyle.MainPageWithTitle);
			}

			Fragment f = fragmentList.get(position);

			// The selected page loads and checks the network; the next page only loads, so it is
			// ready before the user swipes to it.
			if (f instanceof SideNewsCurrentColumnFragment)
			{
				((SideNewsCurrentColumnFragment) f).initData();
				((SideNewsCurrentColumnFragment) f).testNet();
			}

			// 取当前item之后的fragment，如果它是CurrentColumnFragment则需要刷新
			if (position + 1 < fragmentList.size())
			{
				Fragment fnext = fragmentList.get(position + 1);
				if (fnext instanceof SideNewsCurrentColumnFragment)
				{
					((SideNewsCurrentColumnFragment) fnext).initData();
				}
			}

		}

		public void onPageScrollStateChanged(int state)
		{
			Log.e(TAG, "onPageScrollStateChanged:State==>" + state);
		}

	}

	/**
	 * The last selected page, or 0 if none has been selected yet.
	 */
	public int getCurrentPosition()
	{
		return currentPosition;
	}

	/**
	 * Does nothing before a view has created the pager.
	 */
	public void setPage(int page)
	{
		if (viewPager != null)
		{
			viewPager.setCurrentItem(page);
		}
	}

	/**
	 * fragmentList must not be empty, as get(0) runs before the type check; only a
	 * SideNewsMainColumnFragment on page 0 is refreshed.
	 */
	public void refreashMainView()
	{
		if (fragmentList.get(0) instanceof SideNewsMainColumnFragment)
		{
			((SideNewsMainColumnFragment) fragmentList.get(0)).refreash();
		}
	}
}
