/*
 * Opens the topic detail screen for the post behind a tapped row of the forum home tab, looking
 * the post up by position through the fragment's adapter.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;
import android.widget.AdapterView;

import com.selvarix.qqemotion.android.bbs.activity.TopicDetailActivity;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ForumTabFragment fragment;

    ItemClickListener(ForumTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        BbsPost2 item = (BbsPost2) fragment.adapter.getItem(position);
        // A row that the adapter maps to no post returns null and opens nothing.
        if (item != null) {
            fragment.startActivity(TopicDetailActivity.createIntent(fragment.getActivity(), item.getId()));
        }
    }
}
