/*
 * Opens the package viewer for a tapped list row, passing the fragment's whole aids array and the
 * index of the tapped package within it. The tap is then logged as either a recommended or a
 * normal click.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.view.View;
import android.widget.AdapterView;

import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class ChosenItemClickListener implements AdapterView.OnItemClickListener {
    final ChosenFragment fragment;

    ChosenItemClickListener(ChosenFragment chosenFragment) {
        fragment = chosenFragment;
    }

    /**
     * position arrives counting the list's header views, which are subtracted before the adapter lookup.
     */
    public void handleItemClick(int position) {
        // 去掉列表头部占用的位置
        position -= fragment.listView.getRefreshableView().getHeaderViewsCount();
        // 获取表情包信息
        final PackageItem packageItem = (PackageItem) fragment.adapter.getItem(position);
        // The adapter item is expected to be a PackageItem, and a null item does nothing.
        if (packageItem != null) {
            // 在索引中所处的位置
            final long aid = packageItem.packageInfo.aid;
            int index = 0;
            // Searching from the end finds the last occurrence of the aid. Because topItems fill
            // the end of aids, a package that also appears there resolves to its topItems slot.
            // With no match, the viewer opens at index 0.
            for (int i = fragment.aids.length - 1; i >= 0; i--) {
                if (fragment.aids[i] == aid) {
                    index = i;
                    break;
                }
            }
            PackageEmotionActivity.startWithIds(fragment.getActivity(), fragment.aids, index);

            fragment.logger.debug("上报日志点击条目：" + packageItem.position);
            // Rows whose header-adjusted position is below the size of topItems are logged as
            // recommended, and all later rows as normal.
            if (position < fragment.topItems.size()) {
                StatisticService.logChosenRecommend(fragment.getActivity(), packageItem.position, (long) packageItem.packageInfo.aid);
            } else {
                StatisticService.logChosenNormal(fragment.getActivity(), packageItem.position, (long) packageItem.packageInfo.aid);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        handleItemClick(position);
    }
}
