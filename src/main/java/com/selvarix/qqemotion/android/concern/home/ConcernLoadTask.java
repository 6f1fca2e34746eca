/*
 * Fetches the concern feed off the main thread and hands it to ConcernHomeFragment. onPreExecute
 * shows the list's refreshing state, and doInBackground wraps the fetch in a Result. onPostExecute
 * passes a successful FollowFeedPage to onConcernLoaded or shows the error as a short toast, and
 * calls stopRefresh on both paths.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.selvarix.qqemotion.android.concern.data.ConcernStore;
import com.selvarix.qqemotion.android.concern.feed.FollowFeedPage;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class ConcernLoadTask extends AsyncTask<Void, Void, Result> {

    final ConcernHomeFragment fragment;

    public ConcernLoadTask(ConcernHomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on the background thread through doInBackground. A JSON, connect-timeout or
     * null-pointer failure is printed and turned into an error Result: a timeout gets a network
     * timeout message, the other two a default message. Any other exception is not caught here.
     */
    protected Result loadConcernList(Void... params) {
        Result result = null;

        try {
            // fetchConcern is given the fragment's activity as its context.
            FollowFeedPage items = ConcernStore.getInstance().fetchConcern(fragment.getActivity());
            result = new Result(items);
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

    /**
     * Runs on the main thread. On failure the error text is resolved against the activity before
     * the toast shows it.
     */
    protected void handleResult(Result result) {
        if (result.isSuccess()) {
            FollowFeedPage followFeedPage = (FollowFeedPage) result.getValue();
            fragment.onConcernLoaded(followFeedPage);

        } else {
            FragmentActivity context = fragment.getActivity();
            Toast.makeText(context, result.getError().getMessage(context), Toast.LENGTH_SHORT).show();
        }

        fragment.stopRefresh();
    }

    @Override
    protected Result doInBackground(Void... params) {
        return loadConcernList(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before the fetch starts, so the refresh display appears at once.
        fragment.listView.setRefreshing();
    }
}
