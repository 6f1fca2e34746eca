package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;

import com.selvarix.qqemotion.android.bbs.activity.TopicDetailActivity;
import com.selvarix.qqemotion.android.bbs.view.ItemHolder;

/**
 * A department card: opens the post it shows.
 */
class BackClickListener implements View.OnClickListener {

    final DepartmentTopicFragment fragment;

    BackClickListener(DepartmentTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The card's tag is its ItemHolder, whose item is the post bound last.
        ItemHolder holder = (ItemHolder) v.getTag();
        fragment.startActivity(TopicDetailActivity.createIntent(fragment.getActivity(), holder.item.getId()));
    }
}
