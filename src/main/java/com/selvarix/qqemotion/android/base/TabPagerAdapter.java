/*
 * FragmentPagerAdapter base over a list of fragments: the page count is the list size, or 0 when
 * the list is null, and each page id is its position. Creating the fragment for a position is left
 * to subclasses.
 */
package com.selvarix.qqemotion.android.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public abstract class TabPagerAdapter extends FragmentPagerAdapter {

    protected FragmentManager fragmentManager;
    protected List fragments;

    public TabPagerAdapter(FragmentManager fm, List fragments) {
        super(fm);

        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) this.fragments.get(position);
    }
}
