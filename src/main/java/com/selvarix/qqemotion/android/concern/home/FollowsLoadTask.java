/*
 * Loads the followed list for HadConcernFragment off the UI thread: doInBackground calls
 * loadFollows, and onPostExecute hands the result to showResult on the UI thread. Errors come back
 * as a Result rather than as an exception, so showResult has only two cases. On success it fills
 * the list and the count; on failure it toasts the error's message. The task writes straight into
 * the owner's fields, so the owner's views and listeners must be set before it finishes.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.android.concern.adapter.ConcernAdapter;
import com.selvarix.qqemotion.android.concern.data.FollowListFetcher;
import com.selvarix.qqemotion.android.concern.feed.ConcernItem;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;

import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

class FollowsLoadTask extends AsyncTask<Void, Void, Result<List<ConcernItem>>> {

    final HadConcernFragment owner;

    FollowsLoadTask(HadConcernFragment hadConcernFragment) {
        this.owner = hadConcernFragment;
    }

    /**
     * Runs on the background thread; a JSON error or a null pointer becomes a default error, and a
     * connect timeout becomes a timeout error.
     */
    protected Result<List<ConcernItem>> loadFollows(Void... params) {
        try {
            return new Result<List<ConcernItem>>(new FollowListFetcher().fetchFollows(owner.getActivity(), "http://mobile.service.example/page/follows", true));
        } catch (JSONException e) {
            e.printStackTrace();
            return new Result<List<ConcernItem>>(new DefaultErrorMessage());
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            return new Result<List<ConcernItem>>(new ResourceErrorMessage(NetworkErrorType.timeout));
        } catch (NullPointerException e) {
            e.printStackTrace();

            return new Result<List<ConcernItem>>(new DefaultErrorMessage());
        }
    }

    /**
     * Runs on the UI thread, called from onPostExecute.
     */
    protected void showResult(Result<List<ConcernItem>> result) {
        super.onPostExecute(result);
        if (result.isSuccess()){
            owner.followList = result.getValue();
            // The count shown is the size of the fetched list.
            owner.callback.updateCount(owner.followList.size());
            owner.progressBar.setVisibility(View.GONE);
            owner.listView.setVisibility(View.VISIBLE);

            // The adapter is built on the first success; later runs swap its items and notify it.
            if (owner.adapter == null) {
                owner.adapter = new ConcernAdapter(owner.getActivity(), owner.followList, owner.checkListener, owner.itemClickListener);
            } else {
                owner.adapter.setItems(owner.followList);
                owner.adapter.notifyDataSetChanged();
            }

            // Set on every success, including when the adapter already existed.
            owner.listView.setAdapter(owner.adapter);
        } else {
            FragmentActivity activity = owner.getActivity();
            Toast.makeText(activity, result.getError().getMessage(activity), Toast.LENGTH_SHORT).show();
            // On failure the progress bar is hidden, while the list keeps its previous visibility.
            owner.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected Result<List<ConcernItem>> doInBackground(Void... params) {
        return loadFollows(params);
    }

    @Override
    protected void onPostExecute(Result<List<ConcernItem>> listResult) {
        showResult(listResult);
    }
}
