/*
 * Opens the package viewer for a clicked rank row, passing every ranked package id and the
 * position of the clicked one, so the viewer can move between packages in rank order.
 */
package com.selvarix.qqemotion.android.rank.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.db.dao.HePackageDao.PackageInfo;

class RankItemClickListener implements AdapterView.OnItemClickListener {

    final RankFragment fragment;

    RankItemClickListener(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // the list's header views (the pull-to-refresh header) count in i
        int index = i - ((ListView) adapterView).getHeaderViewsCount();
        // After the header views are subtracted, the index is an adapter position, and getItem
        // shifts it once more, so index 1 maps to packages[0].
        PackageInfo info = (PackageInfo) fragment.adapter.getItem(index);

        //calculate index of package
        int k = 0;
        long packageId = info.aid;

        // Searches the ids by aid; if none matches, k stays 0 and the viewer opens at the first
        // package.
        for (int j = 0; j < fragment.packageIds.length; j++) {
            if (fragment.packageIds[j] == packageId) {
                k = j;
                break;
            }
        }

        PackageEmotionActivity.startWithIds(fragment.getActivity(), fragment.packageIds, k);
    }
}
