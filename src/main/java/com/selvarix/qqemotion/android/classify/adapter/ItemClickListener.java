/*
 * Opens the tag-based package list for a tapped classify row and logs the tap with a row index and
 * the entry's online id.
 */
package com.selvarix.qqemotion.android.classify.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.selvarix.qqemotion.android.classify.activity.TagsPackageListIntentBuilder;
import com.selvarix.qqemotion.android.classify.db.ClassifyDao;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final ClassifyFragment owner;

    ItemClickListener(ClassifyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Object tag = view.getTag();
        // Only classify rows are enabled, and their tag is the ClassifyViewHolder set by the
        // adapter.
        if (tag != null) {
            final ClassifyDao.EmotionClassifyInfo item = ((ClassifyViewHolder) tag).info;
            owner.startActivity(new TagsPackageListIntentBuilder(owner.getActivity())
                    .setPackageGroupId(item.onlineId)
                    .setPackageName(item.name)
                    .getIntent());
            // The logged index is toPackageIndex minus one, so position 4 logs 1.
            StatisticService.logClsClassifyType(owner.getActivity(), owner.toPackageIndex(position) - 1, item.onlineId);
        }
    }
}
