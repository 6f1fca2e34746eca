/*
 * Opens the detail screen for the fragment's current concernInfo page when the page card is
 * clicked, started for a result with request code 200.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.View;

import com.selvarix.qqemotion.android.concern.activity.ConcernDetailActivity;

class DetailClickListener implements View.OnClickListener {

    final ConcernListAdapter adapter;

    DetailClickListener(ConcernListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        long pageId = adapter.fragment.concernInfo.getId();
        adapter.fragment.startActivityForResult(ConcernDetailActivity.getStartIntent(adapter.fragment.getActivity(), pageId), 200);
    }
}
