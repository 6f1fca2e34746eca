/*
 * Supplies tab pages by reading them from the owning HelpTabFragment's fragments array, passing
 * the titles up to TabPagerAdapter.
 */
package com.selvarix.qqemotion.android.help.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import com.selvarix.qqemotion.android.base.TabPagerAdapter;

class HelpTabsAdapter extends TabPagerAdapter {
	final HelpTabFragment tabsFragment;

	public HelpTabsAdapter(HelpTabFragment tabsFragment,
			FragmentManager fragmentManager, List titles) {
		super(fragmentManager, titles);
		this.tabsFragment = tabsFragment;
	}

	@Override
	public Fragment getItem(int position) {
		// Valid positions are 0 and 1; loadPages fills the array before this adapter is set on the
		// pager.
		return tabsFragment.fragments[position];
	}
}
