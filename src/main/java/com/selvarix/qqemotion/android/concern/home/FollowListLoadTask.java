/*
 * Loads suggested packages in the background for ConcernHomeFragment. doInBackground builds a
 * SuggestStore from the fragment's activity and wraps its list in a Result. onPostExecute hands a
 * successful list to onEmotionsLoaded or toasts the error, then calls stopRefresh either way.
 * Unlike ConcernLoadTask, this task does not start the refresh display.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.List;

import com.selvarix.qqemotion.android.concern.data.SuggestStore;
import com.selvarix.qqemotion.android.concern.feed.PackageSummary;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class FollowListLoadTask extends AsyncTask<Void, Void, Result> {

    final ConcernHomeFragment fragment;

    public FollowListLoadTask(ConcernHomeFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Runs on the background thread. JSON, connect-timeout and null-pointer failures are printed
     * and become error Results: a timeout gets a network timeout message, the other two a default
     * message. Other exceptions are not caught.
     */
    protected Result loadFollowList(Void... params) {

        Result result = null;

        try {
            List<PackageSummary> suggestUsers = new SuggestStore(fragment.getActivity()).fetchSuggest();
            result = new Result(suggestUsers);
        } catch (JSONException e) {
            e.printStackTrace();
            result = new Result(new DefaultErrorMessage());
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result = new Result(new ResourceErrorMessage(NetworkErrorType.timeout));
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = new Result(new DefaultErrorMessage());
        }

        return result;
    }

    protected void handleFollowList(Result result) {
        // AsyncTask's own onPostExecute does nothing, so this call has no effect on the handling
        // below.
        super.onPostExecute(result);

        if (result.isSuccess()) {
            // The cast is unchecked; it holds because a successful Result here is built only from
            // the list in loadFollowList.
            List<PackageSummary> items = (List<PackageSummary>) result.getValue();
            fragment.onEmotionsLoaded(items);
        } else {
            FragmentActivity context = fragment.getActivity();
            Toast.makeText(context, result.getError().getMessage(context), Toast.LENGTH_SHORT).show();
        }

        // This runs on both success and failure, so the refresh indicator ends either way.
        fragment.stopRefresh();

    }

    @Override
    protected Result doInBackground(Void... params) {
        return loadFollowList(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        handleFollowList(result);
    }
}
