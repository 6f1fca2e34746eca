/*
 * Builds the two-page starred view, emotions then packages, which opens on the tab given by the
 * "default" argument and logs page and tab views.
 */
package com.selvarix.qqemotion.android.star.ui;

import android.os.Bundle;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.base.BaseEmotionFragment;
import com.selvarix.qqemotion.android.base.PagerTabFragment;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

import java.util.ArrayList;
import java.util.List;

public class StarPagerFragment extends PagerTabFragment {
    private List titles;
    private StarPagerAdapter pagerAdapter;
    /**
     * Slot 0 is the emotion page and slot 1 the package page; StarPagerAdapter overwrites the
     * slots with the instances it shows.
     */
    BaseEmotionFragment fragments[] = new BaseEmotionFragment[2];


    @Override
    public void loadPages() {
        titles = new ArrayList();
        titles.add(getString(R.string.star_emotion));
        titles.add(getString(R.string.star_package));

        fragments[0] = new StarEmotionFragment();
        fragments[1] = new StarPackageFragment();

        pagerAdapter = new StarPagerAdapter(this, getActivity().getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        // Bundle.getInt returns 0 when the key is missing, so the emotion tab opens by default;
        // the initial tab view is logged here by hand.
        int defaultTab = getArguments().getInt("default");
        if (defaultTab == 0) {
            StatisticService.logStarEmotionTabPageView(getActivity());
        } else {
            StatisticService.logStarPackageTabPageView(getActivity());
        }
        viewPager.setCurrentItem(defaultTab);
        // The listener is attached after setCurrentItem, so the jump to the default tab does not
        // pass through it and is not logged a second time.
        tabStrip.setOnPageChangeListener(new StarPageChangeListener(this));
    }

    public BaseEmotionFragment[] getFragments() {
        return fragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticService.logStarPageView(getActivity());
    }
}
