/*
 * Receives each later page of search results. A non-null list is appended to the adapter and its
 * ids to the fragment's id array, so both stay in the same order. A null list switches the footer
 * to its end state.
 */
package com.selvarix.qqemotion.android.search.result;

import com.selvarix.qqemotion.android.search.service.SearchResult;
import com.selvarix.qqemotion.callback.ResultCallback;

class MoreResultCallback implements ResultCallback<SearchResult> {

    final SearchResultFragment fragment;

    MoreResultCallback(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void deliver(SearchResult result) {
        if (result.list != null) {
            // appendItems also advances the adapter's page counter, which makes the footer's next
            // bind request the following page.
            fragment.resultAdapter.appendItems(result.list);
            fragment.appendPackageIds(result.list);
        } else {
            fragment.resultAdapter.showNoMore();
        }
    }

    @Override
    public void onFailure(Throwable error, String message) {
        // Any page error replaces the whole list with the message view, unless the fragment is
        // already destroyed.
        if (!fragment.destroyed) fragment.showMessage(message);
    }
}
