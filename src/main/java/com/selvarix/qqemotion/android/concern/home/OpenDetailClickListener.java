/*
 * Opens the detail screen for a tapped row: the row's tag is its ViewHolder, whose item is kept in
 * owner.itemSelected before ConcernDetailActivity starts with that item's id.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.View;

import com.selvarix.qqemotion.android.concern.activity.ConcernDetailActivity;
import com.selvarix.qqemotion.android.concern.adapter.ViewHolder;

class OpenDetailClickListener implements View.OnClickListener {

    final ConcernFragment owner;

    OpenDetailClickListener(ConcernFragment concernFragment) {
        this.owner = concernFragment;
    }

    @Override
    public void onClick(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        owner.itemSelected = holder.item;
        owner.startActivity(ConcernDetailActivity.getStartIntent(owner.getActivity(), owner.itemSelected.getId()));
    }
}
