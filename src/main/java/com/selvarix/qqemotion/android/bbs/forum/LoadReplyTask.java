/*
 * Fetches one page of a topic's comments in the background and appends it to the fragment's post
 * detail. doInBackground hands its parameters to loadReplies, and onPostExecute passes the Result
 * to handleReplyResult on the UI thread. A non-empty page extends the list and moves the paging
 * cursor to its last comment, an empty page ends paging, and a failure shows the error as a toast.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.Toast;

import com.selvarix.qqemotion.android.bbs.data.PostDetailLoader;
import com.selvarix.qqemotion.android.bbs.model.PostComment;
import com.selvarix.qqemotion.android.framework.error.Result;

import net.tsz.afinal.core.AsyncTask;

import java.util.List;

class LoadReplyTask extends AsyncTask<Object, Object, Object> {

    final TopicDetailFragment fragment;

    LoadReplyTask(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    protected Result loadReplies(Long... param) {
        PostDetailLoader loader = new PostDetailLoader();
        // param[0] is the paging cursor, so at least one value must be passed. onlyHost follows
        // the all/host filter.
        Result result = loader.fetchComments(fragment.getActivity(),
                fragment.topicId, param[0], fragment.onlyHost);
        return result;
    }

    @Override
    protected Result doInBackground(Object... params) {
        // The cast works only when execute was given a Long array; other Object arrays throw
        // ClassCastException.
        return loadReplies((Long[])params);
    }

    protected void handleReplyResult(Result result) {
        if (result.isSuccess()) {
            List<PostComment> replies = (List<PostComment>) result
                    .getValue();
            // A null list counts as empty and ends paging, as an empty one does.
            if (replies != null && replies.size() > 0) {
                fragment.postDetail.getComments().addAll(replies);
                fragment.adapter.notifyDataSetChanged();
                // Example: a page with ids 41, 42, 43 makes 43 the cursor for the next fetch.
                fragment.setPagingCursor(replies.get(replies.size() - 1).getId());
            }else {
                fragment.finishPaging();
            }
        } else {
            Toast.makeText(fragment.getActivity(),
                    result.getError().getMessage(fragment.getActivity()),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        handleReplyResult((Result) result);
    }
}
