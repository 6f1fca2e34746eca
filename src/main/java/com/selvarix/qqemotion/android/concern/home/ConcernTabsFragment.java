/*
 * Builds a two-tab concern screen, a HadConcernFragment and a ConcernFragment, inside the pager
 * and tab strip from BaseTabFragment. loadTabs reads the starting tab and follow count from the
 * arguments; updateTabTitle replaces a title afterwards.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.fragment.BaseTabFragment;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

public class ConcernTabsFragment extends BaseTabFragment {

    private ConcernPagerAdapter pagerAdapter;
    private List titles;
    private Logger logger = LoggerFactory.getLogger("ConcernListFragment");
    Fragment[] tabFragments = new Fragment[2];


    @Override
    public void loadTabs() {

        titles = new ArrayList();

        /**
         * 0： 已关注 1：关注
         */
        int openTab = getArguments().getInt("open_default_tab");
        // getInt returns 0 for a missing key, so without arguments the first tab opens and the
        // title shows a count of 0.
        int concernCount = getArguments().getInt("my_follow_count");
        titles.add(getString(R.string.my_concern_count, concernCount));
        titles.add(getString(R.string.concern));

        tabFragments[0] = new HadConcernFragment();
        tabFragments[1] = new ConcernFragment();

        // The adapter is created only once, and it reads tabFragments by index on each getItem
        // call.
        if (pagerAdapter == null) {
            pagerAdapter = new ConcernPagerAdapter(this, getActivity().getSupportFragmentManager(), titles);
        }

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(openTab);
    }

    /**
     * The position must be 0 or 1, and loadTabs must have run first so that titles exists.
     */
    public void updateTabTitle(int position, String text) {
        titles.set(position, text);
        tabStrip.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
}
