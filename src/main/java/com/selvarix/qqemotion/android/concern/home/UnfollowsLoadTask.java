/*
 * Loads the concerns not yet followed for ConcernFragment off the UI thread: doInBackground calls
 * loadUnfollows, and onPostExecute passes the Result to showResult on the UI thread. Errors come
 * back as a failed Result, not as an exception. On success the list becomes owner.items, the same
 * list FollowCheckedListener removes rows from, and the adapter is created or updated. On failure
 * the progress bar is hidden and a fixed message is toasted, whatever the error.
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

class UnfollowsLoadTask extends AsyncTask<Void, Void, Result<List<ConcernItem>>> {

    final ConcernFragment owner;

    UnfollowsLoadTask(ConcernFragment concernFragment) {
        this.owner = concernFragment;
    }

    /**
     * Runs on the background thread; a JSON error or a null pointer becomes a default error, and a
     * connect timeout becomes a timeout error.
     */
    protected Result<List<ConcernItem>> loadUnfollows(Void... params) {
        try {
            FollowListFetcher fetcher = new FollowListFetcher();
            return new Result<List<ConcernItem>>(fetcher.fetchFollows(owner.getActivity(),
                    "http://mobile.service.example/page/unfollows", false));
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

    protected void showResult(Result<List<ConcernItem>> result) {
        super.onPostExecute(result);
        if (result.isSuccess()) {

            // Unlike FollowsLoadTask, no count is updated here.
            owner.items = result.getValue();
            owner.progressBar.setVisibility(View.GONE);
            owner.listView.setVisibility(View.VISIBLE);

            // The first success builds the adapter with the owner's listeners; later runs swap its
            // items and notify it.
            if (owner.adapter == null) {
                owner.adapter = new ConcernAdapter(owner.getActivity(), owner.items,
                        owner.checkedListener, owner.clickListener);
            } else {
                owner.adapter.setItems(owner.items);
                owner.adapter.notifyDataSetChanged();
            }

            // Set on each success, whether the adapter is new or not.
            owner.listView.setAdapter(owner.adapter);
        } else {
            FragmentActivity activity = owner.getActivity();
            owner.progressBar.setVisibility(View.GONE);
            // The toast text is fixed and reports a network request failure, whichever error the
            // Result holds.
            Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Result<List<ConcernItem>> doInBackground(Void... params) {
        return loadUnfollows(params);
    }

    @Override
    protected void onPostExecute(Result<List<ConcernItem>> listResult) {
        showResult(listResult);
    }
}
