/*
 * One click handler is shared by the action bar back button, the view mode and scroll-to-top
 * buttons, and the preview's back button, and it dispatches on the clicked view's id.
 */
package com.selvarix.qqemotion.android.emotion.activities;

import android.content.Intent;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class PackageClickListener implements View.OnClickListener {
    final PackageEmotionActivity activity;

    PackageClickListener(PackageEmotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                activity.finish();
                break;
            case R.id.viewModeButton:
                activity.toggleViewMode();
                break;
            case R.id.toTopButton:
                // Scrolling to the top goes out as a broadcast rather than as a direct call on the
                // fragment, and the click is also logged as a statistic.
                activity.sendBroadcast(new Intent("com.selvarix.qqemotion.ACTION_TO_TOP"));
                StatisticService.logEmotionToTop(activity);
                break;
            case R.id.backButton:
                activity.emotionView.hide();
                break;
        }
    }
}
