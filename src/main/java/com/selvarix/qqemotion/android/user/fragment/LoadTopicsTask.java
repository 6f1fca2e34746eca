/*
 * Loads the current user's topic posts off the main thread and fills the topic section of
 * PersonalCenterFragment, which starts it from onCreateView. doInBackground hands the untyped
 * params to loadTopicsInBackground, and onPostExecute casts the returned Result back and passes it
 * to applyTopics. applyTopics writes straight into the fragment's package-visible views, topics
 * list and click listener, so those views must already be assigned when the result arrives.
 */
package com.selvarix.qqemotion.android.user.fragment;

import android.view.View;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.data.PostListLoader;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.framework.error.Result;

import java.util.List;

import net.tsz.afinal.core.AsyncTask;

class LoadTopicsTask extends AsyncTask<Object, Object, Object> {

    final PersonalCenterFragment fragment;

    LoadTopicsTask(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The section argument is not read; posts are always fetched with the activity as context and
     * 0 as the second argument.
     */
    protected Result loadTopicsInBackground(Integer... section) {
        PostListLoader loader = new PostListLoader();
        return loader.fetchPosts(fragment.getActivity(), 0);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadTopicsInBackground((Integer[]) params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void applyTopics(Result result) {
        // The result can arrive after the fragment has left its activity; getActivity() is then
        // null, so nothing is touched.
        if (!fragment.isAdded()) {
            return;
        }
        if(result.isSuccess()){
            fragment.topics = (List) result.getValue();
            // A successful but null or empty list falls into the same empty-state branch as a
            // failure.
            if(fragment.topics != null && fragment.topics.size() > 0) {
                fragment.topicHeader.setOnClickListener(fragment.clickListener);
                fragment.topicCountText.setText(fragment.getActivity().getString(R.string.counttext, fragment.topics.size()));
                // The list has three rows: with 2 topics, rows 0 and 1 get titles and row 2 is
                // GONE, while the count text still shows the full size.
                for(int i = 0; i < 3; i++) {
                    TextView row = (TextView) fragment.topicList.getChildAt(i);
                    if(i < fragment.topics.size()) {
                        row.setText(((BbsPost2) fragment.topics.get(i)).getTitle());
                    } else {
                        row.setVisibility(View.GONE);
                    }
                }
                fragment.topicArrow.setVisibility(View.VISIBLE);
                fragment.topicList.setVisibility(View.VISIBLE);
                fragment.loadingBar.setVisibility(View.GONE);
            } else {
                fragment.topicEmptyText.setOnClickListener(fragment.clickListener);
                fragment.topicEmptyLayout.setVisibility(View.VISIBLE);
                fragment.topicList.setVisibility(View.GONE);
                fragment.topicCountText.setVisibility(View.INVISIBLE);
                fragment.topicArrow.setVisibility(View.INVISIBLE);
                fragment.loadingBar.setVisibility(View.GONE);
            }
        }else{
            fragment.topicEmptyText.setOnClickListener(fragment.clickListener);
            fragment.topicEmptyLayout.setVisibility(View.VISIBLE);
            fragment.topicList.setVisibility(View.GONE);
            fragment.topicCountText.setVisibility(View.INVISIBLE);
            fragment.topicArrow.setVisibility(View.INVISIBLE);
            fragment.loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        applyTopics((Result) result);
    }
}
