/*
 * Serves the banner's prebuilt page views to the ViewPager, adding them to and removing them from
 * the pager without creating new ones.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class BannerPagerAdapter extends PagerAdapter
{
    final PackageBannerView banner;

    BannerPagerAdapter(PackageBannerView banner)
    {
        super();
        this.banner = banner;
    }


    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        viewgroup.removeView((View) obj);
    }

    public int getCount()
    {
        return banner.pageViews.size();
    }

    /**
     * POSITION_NONE makes the pager drop and re-request every page on notifyDataSetChanged.
     * setPackages needs this because it replaces all page views.
     */
    public int getItemPosition(Object obj)
    {
        return android.support.v4.view.PagerAdapter.POSITION_NONE;
    }

    public Object instantiateItem(ViewGroup viewgroup, int i)
    {
        View view = (View) banner.pageViews.get(i);
        viewgroup.addView(view);
        return view;
    }

    /**
     * Each page view is its own key object, so an identity comparison is enough.
     */
    public boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }
}
