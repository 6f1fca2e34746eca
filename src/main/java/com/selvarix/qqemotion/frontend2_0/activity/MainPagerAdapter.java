/*
 * Supplies the main pager with one page per MainTab constant, in enum declaration order. Fragments
 * come from the owning activity's getTabFragment, and titles come from each tab's string resource.
 */
package com.selvarix.qqemotion.frontend2_0.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {

    final MainActivity2_0 activity;

    public MainPagerAdapter(MainActivity2_0 activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return MainTab.values().length;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes MainTab.values(), so reordering the enum reorders the pages.
        return activity.getTabFragment(MainTab.values()[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MainTab tab = MainTab.values()[position];
        return activity.getString(tab.nameSourceId);
    }

}
