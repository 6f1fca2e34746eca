/*
 * Handles taps on the three header package slots. It reads the PackageItemTag set in setupHeader,
 * opens the emotion screen with the rank JSON and the slot index, and logs the tap with the
 * package's aid.
 */
package com.selvarix.qqemotion.android.classify.adapter;

import android.view.View;

import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class PackageClickListener implements View.OnClickListener {

    final ClassifyFragment owner;

    PackageClickListener(ClassifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final PackageItemTag tag = (PackageItemTag) v.getTag();
        PackageEmotionActivity.startWithJson(owner.getActivity(), owner.classifyData.getRankJson(), tag.index);
        StatisticService.logClsRankEmotion(owner.getActivity(), tag.index, tag.info.aid);
    }
}
