/*
 * Opens the detail screen for a classify group when a view tagged with a ClassifyItemTag is
 * clicked. It then logs the click with the tag's index and the group's online id, reaching the
 * fragment through the adapter's owner field.
 */
package com.selvarix.qqemotion.android.classify.adapter;

import android.view.View;

import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.cls.activities.ClsDetailActivity;
import com.selvarix.qqemotion.db.dao.HeClassifyDao;

class ClassifyClickListener implements View.OnClickListener {

    final ClassifyAdapter owner;

    ClassifyClickListener(ClassifyAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the clicked view's tag to be a ClassifyItemTag.
        final ClassifyItemTag tag = (ClassifyItemTag) v.getTag();
        final HeClassifyDao.ClassifyInfo item = tag.info;
        owner.owner.startActivity(ClsDetailActivity.createIntent(
                owner.owner.getActivity(), item.name, item.onlineId));
        StatisticService.logClsClassifyGroup(owner.owner.getActivity(), tag.index, item.onlineId);
    }
}
