package com.selvarix.qqemotion.android.download.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.selvarix.qqemotion.android.base.BaseEmotionFragment;
import com.selvarix.qqemotion.android.base.TabPagerAdapter;

import java.util.List;

class DownloadPagerAdapter extends TabPagerAdapter {

    final DownloadTabsFragment tabsFragment;
    public DownloadPagerAdapter(DownloadTabsFragment tabsFragment,FragmentManager fm, List<String> tabs) {
        super(fm, tabs);
        this.tabsFragment = tabsFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return tabsFragment.pages[position];
    }

    /**
     * After recreation the pager takes the restored pages from the fragment manager without
     * calling getItem, so those are put into pages, where the action bar's mode buttons reach
     * them.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        tabsFragment.pages[position] = (BaseEmotionFragment) super.instantiateItem(container, position);
        return tabsFragment.pages[position];
    }
}
