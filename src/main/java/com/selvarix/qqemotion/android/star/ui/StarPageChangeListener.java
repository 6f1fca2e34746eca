/*
 * Logs a tab view each time the user moves to another page of the starred pager.
 */
package com.selvarix.qqemotion.android.star.ui;

import android.support.v4.view.ViewPager;

import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class StarPageChangeListener implements ViewPager.OnPageChangeListener {
    final StarPagerFragment fragment;
    StarPageChangeListener(StarPagerFragment fragment){
        this.fragment = fragment;
    }

       @Override
       public void onPageScrolled(int i, float v, int i2) {
       }

       @Override
       public void onPageSelected(int i) {
           // Index 0 is the emotion page in StarPagerFragment's order; every other index counts as
           // the package page.
           if (i == 0) {
               StatisticService.logStarEmotionTabPageView(fragment.getActivity());
           } else {
               StatisticService.logStarPackageTabPageView(fragment.getActivity());
           }
       }

       @Override
       public void onPageScrollStateChanged(int i) {
       }
}
