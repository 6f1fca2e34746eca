package com.selvarix.qqemotion.android.search.result;

import android.view.View;

import com.selvarix.qqemotion.android.concern.activity.ConcernDetailActivity;

/**
 * Opens the page of a tapped cell in the related emotions row.
 */
class EmotionClickListener implements View.OnClickListener {

    final SearchResultFragment fragment;

    EmotionClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // ResultAdapter tags each cell with its EmotionItem's id, a Long.
        long id = (Long) v.getTag();
        fragment.startActivity(ConcernDetailActivity.getStartIntent(fragment.getActivity(), id));
    }
}
