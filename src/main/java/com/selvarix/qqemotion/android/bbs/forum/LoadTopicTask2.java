/*
 * Loads a topic's full detail in the background, for the first display or a pull-to-refresh, and
 * swaps it into the fragment. onPreExecute registers the task in the fragment's tasks list and
 * captures the application context on the UI thread. doInBackground then fetches with that
 * context, so the fetch does not touch the activity off the UI thread. handleTopicResult resets
 * comment paging from the new detail on success, or shows a toast and finishes the activity on
 * failure, and removes the task in both cases.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.Context;
import android.widget.Toast;

import com.selvarix.qqemotion.android.bbs.data.PostDetailLoader;
import com.selvarix.qqemotion.android.bbs.model.PostComment;
import com.selvarix.qqemotion.android.bbs.model.PostDetail;
import com.selvarix.qqemotion.android.framework.error.Result;

import net.tsz.afinal.core.AsyncTask;

import java.util.List;

class LoadTopicTask2 extends AsyncTask<Object, Object, Object> {

    private Context context;

    final TopicDetailFragment fragment;

    LoadTopicTask2(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    protected Result loadTopic(Long... param) {
        PostDetailLoader loader = new PostDetailLoader();
        Result result = loader.fetchPostDetail(context, fragment.topicId);
        return result;
    }

    @Override
    protected Result doInBackground(Object... params) {
        return loadTopic((Long[])params);
    }

    @Override
    protected void onPreExecute() {
        fragment.tasks.add(this);
        super.onPreExecute();
        // Read here, on the UI thread before doInBackground runs, because the fetch and the error
        // toast use this context.
        context = fragment.getActivity().getApplicationContext();
    }

    protected void handleTopicResult(Result result) {
        if (result.isSuccess()) {
            // The old comments' paging stops before they are replaced.
            fragment.stopPaging();
            fragment.postDetail = (PostDetail) result.getValue();
            fragment.refreshViews();
            List<PostComment> replies = fragment.postDetail.getComments();
            // With the host filter on, the comments are asked for again, the host's only. An
            // empty first page ends paging. Otherwise the last comment's id becomes the cursor
            // for the next page.
            if (fragment.onlyHost) {
                replies.clear();
                fragment.loadNextPage(0);
            } else if (replies.size() == 0) {
                fragment.finishPaging();
            } else {
                fragment.setPagingCursor(replies.get(replies.size() - 1).getId());
            }
            // The list redraw and the end of the refresh spinner run in every success branch,
            // after postDetail has been replaced.
            fragment.pullView.onRefreshComplete();
            fragment.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(context, result.getError().getMessage(context),
                    Toast.LENGTH_SHORT).show();
            // A failed load closes the whole activity, not just this fragment.
            fragment.getActivity().finish();
        }
        // Runs after both success and failure, so a handled task does not stay in the fragment's
        // list.
        fragment.tasks.remove(this);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleTopicResult((Result) result);
    }
}
