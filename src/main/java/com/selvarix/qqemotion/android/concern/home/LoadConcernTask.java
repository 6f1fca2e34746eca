/*
 * Background load of the follow page and suggestions for ConcernHomeFragment, started by
 * loadConcernData when the cache yields nothing. doInBackground fetches into the task's own
 * fields. onPostExecute copies the non-null results onto the fragment and runs bindConcernData,
 * and once the adapter exists it toggles the empty layout and refreshes the list.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.os.AsyncTask;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.data.ConcernStore;
import com.selvarix.qqemotion.android.concern.data.SuggestStore;
import com.selvarix.qqemotion.android.concern.feed.FollowFeedPage;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import java.util.List;

class LoadConcernTask extends AsyncTask<Void, Void, Void> {
    final ConcernHomeFragment fragment;
    private FollowFeedPage concernData;
    private List recommendList;

    LoadConcernTask(ConcernHomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs off the main thread; the results reach the fragment's fields (which its list adapter
     * reads) only on the main thread. If the feed fetch throws, recommendList is not fetched, and
     * concernData keeps its old value, which may be null.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try {
            concernData = ConcernStore.getInstance().fetchConcern(fragment.getActivity());
            recommendList = new SuggestStore(fragment.getActivity()).fetchSuggest();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Only non-null results replace the fragment's data, so a failed fetch leaves the earlier
        // data in place.
        if (concernData != null) fragment.concernData = concernData;
        if (recommendList != null) fragment.recommendList = recommendList;
        // Still binds when the fetch failed but the fragment already had a page.
        if (fragment.concernData != null) {
            fragment.bindConcernData();
            // A null adapter means onActivityCreated has not run yet, so the view updates are
            // skipped. onCreateView reads the bound concernCount on its own.
            if (fragment.adapter != null) {
                if (fragment.concernCount == 0) {
                    fragment.fillConcernEmotions(fragment.recommendList);
                    fragment.emptyLayout.setVisibility(View.VISIBLE);
                    fragment.countText.setText(fragment.getString(R.string.concern_empty_count, fragment.concernEmotions.size()));
                } else {
                    fragment.emptyLayout.setVisibility(View.GONE);

                }
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
