/*
 * Opens the detail screen of a followed page when its row is clicked. It first stores the clicked
 * item as the fragment's selectedItem, so FollowChangeReceiver can remove that same item if a
 * later broadcast reports it unfollowed.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.View;

import com.selvarix.qqemotion.android.concern.activity.ConcernDetailActivity;
import com.selvarix.qqemotion.android.concern.adapter.ViewHolder;

class ConcernItemClickListener implements View.OnClickListener {

    final HadConcernFragment fragment;

    ConcernItemClickListener(HadConcernFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        fragment.selectedItem = holder.item;

        fragment.startActivity(ConcernDetailActivity.getStartIntent(fragment.getActivity(), fragment.selectedItem.getId()));
    }
}
