/*
 * Handles the first search response. A non-null list builds the result screen, records the package
 * ids and the total, and ends paging at once when this page already holds every result. A null
 * list logs an analytics event and shows the no-result message.
 */
package com.selvarix.qqemotion.android.search.result;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.search.service.SearchResult;
import com.selvarix.qqemotion.callback.ResultCallback;

class SearchResultCallback implements ResultCallback<SearchResult> {

    final SearchResultFragment fragment;

    SearchResultCallback(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void deliver(SearchResult result) {
        if (result.list != null){
            if (fragment.destroyed) return;
            fragment.showResults(result.list, result.relatedLists);
            fragment.appendPackageIds(result.list);
            fragment.resultCount = result.total;

            // For example, a total of 8 with 8 packages in this page leaves nothing to load, so
            // the footer switches to its end state right away.
            if (result.list.size() == fragment.resultCount) {
                fragment.resultAdapter.showNoMore();
            }
        }else{
            MobclickAgent.onEvent(fragment.getActivity(), "noSearchResult");
            SearchResultFragment.LOG.debug(fragment.isDetached() + "");
            if (!fragment.destroyed){
                fragment.showMessage(fragment.getString(R.string.no_search_result));
            }
        }

    }

    @Override
    public void onFailure(Throwable e, String message) {
        if (!fragment.destroyed) fragment.showMessage(message);
    }
}
