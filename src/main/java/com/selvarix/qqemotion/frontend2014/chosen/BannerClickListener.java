/*
 * Opens the package viewer for a tapped banner page and logs the tap with the page's position and
 * aid. The tapped view's tag holds the PackageItem that PackageBannerView.setPackages attached to
 * it.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.content.Context;
import android.view.View;

import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.db.dao.HePackageDao.PackageInfo;

class BannerClickListener implements View.OnClickListener
{
    final PackageBannerView banner;

    BannerClickListener(PackageBannerView banner)
    {
        this.banner = banner;
    }

    public void onClick(View view)
    {
        PackageItem item = (PackageItem) view.getTag();
        PackageInfo packageInfo = item.packageInfo;
        int i = packageInfo.aid;
        // Searches the fragment's aids linearly for the tapped aid. For example, aids {5, 9, 12}
        // with aid 9 stops at j = 1, so the viewer gets the whole id list and starts at that
        // package.
        int j = 0;
        do
        {
            if (j >= banner.fragment.aids.length)
            {
                // not found: open from the first package
                j = 0;
                break;
            }
            if (banner.fragment.aids[j] == i)
                break;
            j++;
        } while (true);
        PackageEmotionActivity.startWithIds(banner.fragment.getActivity(), banner.fragment.aids, j);
        StatisticService.logChosenBanner((Context) banner.fragment.getActivity(), item.position, (long) packageInfo.aid);
    }


}
