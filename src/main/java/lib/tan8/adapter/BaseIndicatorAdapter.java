/*
 * A base pager adapter whose pages are keyed by an icon resource id, where subclasses build each
 * page's fragment in newFragment and setData swaps the map and refreshes the pager.
 */
package lib.tan8.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Map;

import lib.tan8.view.PagerSlidingTabStrip;

public abstract class BaseIndicatorAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider{
	/**
	 * Keys are icon resource ids in page order, so the map's own iteration order decides the tab
	 * order.
	 */
	protected Map<Integer, ArrayList<String>> data;

	public BaseIndicatorAdapter(FragmentManager fm) {
		super(fm);
	}

	public BaseIndicatorAdapter(FragmentManager fm, Map<Integer, ArrayList<String>> data) {
		super(fm);
		this.data = data;
	}

	@Override
	public int getPageIconResId(int position) {
		// Indexes the key set by position, so an insertion-ordered map with keys A, B makes
		// position 1 show icon B.
		return (Integer) data.keySet().toArray()[position];
	}

	@Override
	public int getCount() {
		// A null map counts as zero pages.
		return data == null ? 0 : data.size();
	}

	@Override
	public Fragment getItem(int position) {
		return newFragment(position);
	}

	public abstract Fragment newFragment(int pos);

	/**
	 * Replaces the map reference, then notifies the pager so tab count and icons are read again.
	 */
	public void setData(Map<Integer, ArrayList<String>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

}
