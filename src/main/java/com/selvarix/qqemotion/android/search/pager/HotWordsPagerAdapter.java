/*
 * Gives a ViewPager the page views PagerHelper has already built, adding a view to the container
 * when the pager asks for its position and removing it when the pager lets it go.
 */
package com.selvarix.qqemotion.android.search.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are the views PagerHelper built; each view serves as its own key object.
 */
class HotWordsPagerAdapter extends PagerAdapter {

    final PagerHelper helper;

    HotWordsPagerAdapter(PagerHelper helper) {
        this.helper = helper;
    }

    @Override
    public int getCount() {
        // Follows helper.pages as it stands now; PagerHelper.init clears and refills that list
        // before it sets a new adapter.
        return helper.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = helper.pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in helper.pages, so a later instantiateItem at this position adds the
        // same view again.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
