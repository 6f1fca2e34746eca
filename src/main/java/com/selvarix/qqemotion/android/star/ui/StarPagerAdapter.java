package com.selvarix.qqemotion.android.star.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selvarix.qqemotion.android.base.TabPagerAdapter;

import java.util.List;

class StarPagerAdapter extends TabPagerAdapter {

    final StarPagerFragment fragment;
    public StarPagerAdapter(StarPagerFragment fragment, FragmentManager fm, List data) {
        super(fm, data);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the instances built in loadPages, so i must be 0 or 1. No new page is created
        // here.
        return fragment.fragments[i];
    }
}
