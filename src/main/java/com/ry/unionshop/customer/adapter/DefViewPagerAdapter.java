/*
 * Serves a fixed array of fragments to a ViewPager, with one page per array entry. Because
 * getItemPosition returns POSITION_NONE, every page counts as changed whenever the adapter is
 * notified. fragmentsUpdateFlag gets one false entry per fragment when the array is non-null.
 */
package com.ry.unionshop.customer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class DefViewPagerAdapter extends FragmentPagerAdapter {
	private FragmentManager fm;
	public Boolean[] fragmentsUpdateFlag = null;
	public Fragment[] fragments;

	public DefViewPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		this.fragments = fragments;
		if (this.fragments != null) {
			fragmentsUpdateFlag = new Boolean[this.fragments.length];
			for (int i = 0; i < this.fragments.length; i++) {
				fragmentsUpdateFlag[i] = false;
			}
		}
		this.fm = fm;
	}

	@Override
	public Fragment getItem(int position) {
		// The position wraps modulo the array length; for example, position 5 with 3 fragments
		// gives fragments[2].
		return fragments[position % fragments.length];
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE makes the pager drop each existing page after
		// notifyDataSetChanged and ask getItem again, instead of keeping the pages it holds.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

}
