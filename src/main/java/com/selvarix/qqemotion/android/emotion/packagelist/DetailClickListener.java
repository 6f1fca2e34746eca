/*
 * Handles clicks on the package detail header and footer for one PackageDetailAdapter, choosing
 * the action by the clicked view's id. The star tab marks the package as starred on the adapter's
 * single-thread executor. The share button opens a send-to screen and starts a watch-count
 * service. The download button starts a background download, and the related-package cells open a
 * detail screen for the id held in their tag. Ids outside these cases are ignored.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.activity.ConcernDetailActivity;
import com.selvarix.qqemotion.android.emotion.activities.SendToActivity;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.frontend2_0.services.WatchNumService;

class DetailClickListener implements View.OnClickListener {
    final PackageDetailAdapter owner;

    DetailClickListener(final PackageDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.list_tab:
                // The tab gets its starred look and loses its listener before the write is queued,
                // so a second tap cannot queue a second star task; only setTabState(false)
                // attaches the listener again.
                owner.setTabState(true);
                owner.listTab.setOnClickListener(null);
                PackageDetailAdapter.loadExecutor.execute(new StarConcernRunnable(this));
                StatisticService.logEmotionPageStarPackage(owner.activity, owner.packageInfo.aid);
                break;
            case R.id.share_button:
                // The share link is the package page address with the numeric aid appended as its
                // last path segment.
                String packageUrl = Uri.parse("http://mobile.emoji-app.example/web/package").buildUpon().appendPath(
                        String.valueOf(owner.packageInfo.aid)
                ).build()
                        .toString();
                Intent intent = SendToActivity.createUrlIntent(owner.activity, packageUrl, owner.packageInfo.name
                        , owner.activity.getString(R.string.share_detail), owner.packageInfo.getThumbCover());
                owner.activity.startActivity(intent);
                Intent shareIntent = WatchNumService.createIntent(owner.activity, 2, new int[]{owner.packageInfo.aid});
                owner.activity.startService(shareIntent);
                MobclickAgent.onEvent(owner.activity, "shareToMoment", owner.packageInfo.name);
                StatisticService.logEmotionPageSharePackage(owner.activity, owner.packageInfo.aid);
                break;
            case R.id.download_button:
                owner.setDownloadStatus(owner.activity.getString(R.string.downloading_emotions));
                EmotionDownloadService.startBackgroundDownload(owner.activity, owner.packageInfo.aid);
                MobclickAgent.onEvent(owner.activity, "download", owner.packageInfo.name);
                break;
            case R.id.related_package_1:
            case R.id.related_package_2:
            case R.id.related_package_3:
            case R.id.related_package_4:
            case R.id.related_package_5:
                // The tag is the id that bindRelatedViews set on the cell, and unboxing it here
                // requires that tag to be a Long.
                long packageId = (Long) v.getTag();
                Intent startIntent = ConcernDetailActivity.getStartIntent(owner.activity, packageId);
                owner.activity.startActivity(startIntent);
                break;
            default:
                break;
        }
    }
}
