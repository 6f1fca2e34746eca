/*
 * Returns tab pages by index from the owner's tabFragments array, which
 * ConcernTabsFragment.loadTabs fills; the titles pass through to TabPagerAdapter.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import com.selvarix.qqemotion.android.base.TabPagerAdapter;

class ConcernPagerAdapter extends TabPagerAdapter {

    final ConcernTabsFragment owner;

    public ConcernPagerAdapter(ConcernTabsFragment owner, FragmentManager fm, List titles) {
        super(fm, titles);
        this.owner = owner;
    }

    @Override
    public Fragment getItem(int position) {
        return owner.tabFragments[position];
    }

}
