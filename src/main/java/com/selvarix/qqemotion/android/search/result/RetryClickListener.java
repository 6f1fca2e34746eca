package com.selvarix.qqemotion.android.search.result;

import android.view.View;

/**
 * Runs the same query again: a new result fragment takes this one's place, showing the progress
 * bar until its first page arrives.
 */
class RetryClickListener implements View.OnClickListener {

    final SearchResultFragment fragment;

    RetryClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // getId is the container the fragment was placed in.
        fragment.getFragmentManager().beginTransaction()
                .replace(fragment.getId(), SearchResultFragment.newInstance(fragment.queryKey))
                .commit();
    }
}
