package com.selvarix.qqemotion.android.bbs.activity;

import android.view.View;

import com.selvarix.qqemotion.android.bbs.model.ForumTopic;

/**
 * A department row of the title popup: switches the list to that department and closes the popup.
 */
class TypeItemClickListener implements View.OnClickListener {
    final BBSDepartmentActivity activity;

    TypeItemClickListener(BBSDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The row's tag is the ForumTopic showTypePopup put there.
        ForumTopic topic = (ForumTopic) v.getTag();
        if (topic.getId() != activity.selectedTypeId) {
            activity.selectedTypeId = topic.getId();
            activity.showType(activity.selectedTypeId);
        }
        activity.popupWindow.dismiss();
    }
}
