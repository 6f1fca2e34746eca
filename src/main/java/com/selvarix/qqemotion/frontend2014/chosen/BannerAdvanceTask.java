/*
 * Advances the banner by one page with a smooth scroll, wrapping to the first page once
 * currentPosition passes the last. BannerAutoScrollTask posts it to the UI thread.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

class BannerAdvanceTask implements Runnable
{
    final PackageBannerView banner;

    BannerAdvanceTask(PackageBannerView banner)
    {
        this.banner = banner;
    }


    public void run()
    {
        if (banner.viewPager.getChildCount() > 0 && banner.currentPosition >= banner.pageViews.size())
            banner.currentPosition = 0;
        banner.viewPager.setCurrentItem(banner.currentPosition++, true);
    }
}
