/*
 * Builds the two help tabs by filling the titles and the fragments in matching order and wrapping
 * them in a HelpTabsAdapter. That adapter is attached to the inherited viewPager and tabStrip, and
 * then the page given by the "qqTab" argument is selected.
 */
package com.selvarix.qqemotion.android.help.tabs;

import android.support.v4.app.Fragment;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.base.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class HelpTabFragment extends ViewPagerFragment
{
    private List titles;
    /**
     * Package-visible so HelpTabsAdapter can return these by position; index 0 is WeChat and 1 is
     * QQ, matching the title order.
     */
    Fragment[] fragments = new Fragment[2];
    private HelpTabsAdapter tabAdapter;

    @Override
    public void loadPages()
    {
        titles = new ArrayList();
        titles.add(getString(R.string.help_wechat));
        titles.add(getString(R.string.help_qq));

        fragments[0] = new WeChatHelpFragment();
        fragments[1] = new QqHelpFragment();

        tabAdapter = new HelpTabsAdapter(this, getActivity().getSupportFragmentManager(), titles);
        viewPager.setAdapter(tabAdapter);
        tabStrip.setViewPager(viewPager);

        // Arguments must have been set, as HelpActivity does.
        int qqTab = getArguments().getInt("qqTab");
        viewPager.setCurrentItem(qqTab);
    }
}
