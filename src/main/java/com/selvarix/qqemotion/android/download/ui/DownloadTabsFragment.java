/*
 * Two-tab download screen. loadPages builds the tab titles and the two page fragments, wraps them
 * in a DownloadPagerAdapter, and binds it to viewPager and then to tabStrip.
 */
package com.selvarix.qqemotion.android.download.ui;

import java.util.ArrayList;
import java.util.List;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.base.BaseEmotionFragment;
import com.selvarix.qqemotion.android.base.PagerTabFragment;

public class DownloadTabsFragment extends PagerTabFragment {

    private List<String> titles;
    private DownloadPagerAdapter pagerAdapter;
    /**
     * Fixed two slots that the adapter reads and also overwrites. Slot i must match title i: 0 for
     * SD-card emotions, 1 for packages.
     */
    BaseEmotionFragment[] pages = new BaseEmotionFragment[2];

    @Override
    public void loadPages() {
        titles = new ArrayList<>();
        titles.add(getString(R.string.download_tab_emotions));
        titles.add(getString(R.string.download_tab_packages));

        pages[0] = new SdCardEmotionFragment();
        pages[1] = new PackageDownloadFragment();

        pagerAdapter = new DownloadPagerAdapter(this,getActivity().getSupportFragmentManager(), titles);

        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);
    }

    /**
     * Returns the live array that the adapter updates, not a copy.
     */
    public BaseEmotionFragment[] getPages() {
        return pages;
    }
}
