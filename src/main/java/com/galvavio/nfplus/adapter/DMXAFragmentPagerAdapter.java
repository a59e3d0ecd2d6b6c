/*
 * Backs a ViewPager whose pages are Fragments from a list that can be replaced at runtime.
 * getItemId and getItemPosition tie each page to its Fragment object, so after setFragmentList and
 * notifyDataSetChanged the pager moves the Fragments it keeps and destroys the others. destroyItem
 * collects destroyed Fragments that are no longer in the list, and finishUpdate removes them from
 * the FragmentManager in one transaction at the end of the pager's update pass.
 */
package com.galvavio.nfplus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 要闻页各栏目的 ViewPager 适配器，每页一个 Fragment。
 * <p>
 * 栏目重排或订阅变化后，用 {@link #setFragmentList} 换上新的 Fragment 列表再 notifyDataSetChanged：
 * 每个 Fragment 以自身为标识，仍在列表中的页面移到新位置，不在列表中的页面从 FragmentManager 中移除。
 */
public class DMXAFragmentPagerAdapter extends FragmentPagerAdapter {

	private final FragmentManager fragmentManager;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/** 已不在列表中、等本轮更新结束后移除的 Fragment */
	private final List<Fragment> obsoleteFragments = new ArrayList<Fragment>();

	public DMXAFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentManager = fm;
		setFragmentList(fragmentList);
	}

	/**
	 * 换上新的页面列表（复制一份，调用者之后修改自己的列表不影响已显示的页面）。
	 */
	public void setFragmentList(List<Fragment> fragmentList) {
		this.fragmentList = fragmentList != null ? new ArrayList<Fragment>(fragmentList) : new ArrayList<Fragment>();
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	/**
	 * 以 Fragment 对象本身为页面标识，使换过列表后 FragmentManager 不会把旧 Fragment 当作新页面。
	 */
	@Override
	public long getItemId(int position) {
		// The base class finds an attached Fragment by a tag built from this id. A Fragment kept
		// across list swaps is therefore reused wherever it moves.
		return System.identityHashCode(fragmentList.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		int index = fragmentList.indexOf(object);
		// POSITION_NONE makes the pager destroy the page. An index, such as 0 for a Fragment moved
		// to the front, makes the pager reposition it.
		return index >= 0 ? index : POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// The base destroyItem only detaches the Fragment. A Fragment still in the list can come
		// back when the user swipes to it, so only dropped ones are queued for removal.
		if (!fragmentList.contains(object)) {
			obsoleteFragments.add((Fragment) object);
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		if (!obsoleteFragments.isEmpty()) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			for (Fragment fragment : obsoleteFragments) {
				transaction.remove(fragment);
			}
			obsoleteFragments.clear();
			// Runs after the base class has committed its detach transaction, so dropped Fragments
			// are gone before the next update. Allowing state loss lets this run even after state
			// has been saved.
			transaction.commitNowAllowingStateLoss();
		}
	}
}
