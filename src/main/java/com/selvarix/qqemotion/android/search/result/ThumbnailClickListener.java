/*
 * Opens the package viewer from a ranked thumbnail on the message screen, starting at the tapped
 * thumbnail's index within all ranked ids, and then finishes the hosting activity.
 */
package com.selvarix.qqemotion.android.search.result;

import android.view.View;

import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;

class ThumbnailClickListener implements View.OnClickListener {

    final SearchResultFragment fragment;
    final int[] ids;

    ThumbnailClickListener(SearchResultFragment fragment, int[] ids) {
        this.fragment = fragment;
        this.ids = ids;
    }

    @Override
    public void onClick(View v) {
        // The tag is the slot index that SearchResultFragment.showMessage sets.
        int index = (Integer) v.getTag();
        PackageEmotionActivity.startWithIds(fragment.getActivity(), ids, index);
        fragment.getActivity().finish();
    }
}
