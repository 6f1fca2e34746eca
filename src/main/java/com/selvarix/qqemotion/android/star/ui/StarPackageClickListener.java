/*
 * Handles two kinds of tap on a starred-package row, reading the row's HePackageDao.PackageInfo
 * from the view tag: the select icon unstars the package, and the row body opens the package
 * viewer over all starred ids.
 */
package com.selvarix.qqemotion.android.star.ui;

import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.db.dao.HePackageDao;

class StarPackageClickListener implements View.OnClickListener {
    final StarPackageFragment fragment;
    StarPackageClickListener(StarPackageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_package_listview_select_icon:
                    HePackageDao.PackageInfo info = (HePackageDao.PackageInfo) v.getTag();
                    // The list is changed and packageIds rebuilt first, so a later row tap opens
                    // the viewer on the remaining packages; notifying last makes the footer show
                    // the new count.
                    fragment.packages.remove(info);
                    fragment.collectPackageIds();

                    fragment.starStore.removeStarredPackage(fragment.context, info.aid);
                    fragment.adapter.notifyDataSetChanged();
                break;
            case R.id.item_package_list_view_layout:
                    info = (HePackageDao.PackageInfo) v.getTag();

                    // open the package viewer at the clicked package, or at the first one if not found
                    int aid = info.aid;
                    int defaultPos = 0;
                    // Linear search of the ids in list order: with packageIds {7, 12, 30}, tapping
                    // aid 12 gives defaultPos 1.
                    for (int i = 0; i < fragment.packageIds.length; i++) {
                        if (fragment.packageIds[i] == aid) {
                            defaultPos = i;
                            break;
                        }
                    }
                    PackageEmotionActivity.startWithIds(fragment.getActivity(), fragment.packageIds, defaultPos);
                    StatisticService.logStarPageClickPackage(fragment.context, info.aid);
                break;
        }
    }
}
