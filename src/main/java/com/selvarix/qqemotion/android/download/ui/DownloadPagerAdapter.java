package com.selvarix.qqemotion.android.download.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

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
}
