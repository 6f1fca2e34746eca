package com.selvarix.qqemotion.android.star.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.selvarix.qqemotion.android.base.BaseEmotionFragment;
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

    /**
     * After recreation the pager takes the restored pages from the fragment manager without
     * calling getItem, so those are put into fragments, where the action bar's edit buttons reach
     * them.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        fragment.fragments[position] = (BaseEmotionFragment) super.instantiateItem(container, position);
        return fragment.fragments[position];
    }
}
