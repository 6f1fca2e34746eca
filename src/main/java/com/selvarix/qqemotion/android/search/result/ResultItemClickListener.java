/*
 * Opens the package viewer for a tapped result row. It passes all collected package ids along with
 * the index of the tapped one.
 */
package com.selvarix.qqemotion.android.search.result;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;

class ResultItemClickListener implements AdapterView.OnItemClickListener {

    final SearchResultFragment fragment;

    ResultItemClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        //友盟统计
        MobclickAgent.onEvent(fragment.getActivity(), "clickSearchResult");

        // Subtracts the header row and, when emotions are shown, the strip row. For example,
        // position 2 with emotions present gives index 0, which matches the order of packageIds.
        PackageEmotionActivity.startWithIds(fragment.getActivity(), fragment.packageIds, position - 1 - (fragment.emotions.size() == 0 ? 0 : 1));
    }
}
