/*
 * Loads the forum home data in the background and hands it to the forum tab fragment. Failures are
 * turned into a Result carrying an error message instead of being thrown: parse and null-pointer
 * errors get the default message, and connection timeouts get the timeout message. On the main
 * thread the result is applied or shown as a toast. The fragment's list refresh is ended in both
 * cases.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.data.BbsHomeCache;
import com.selvarix.qqemotion.android.bbs.model.BbsHomeData;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

class LoadUserInfoTask extends AsyncTask<Void, Void, Result<BbsHomeData>> {
    final ForumTabFragment fragment;

    LoadUserInfoTask(ForumTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Result<BbsHomeData> doInBackground(Void... params) {
        Result<BbsHomeData> result;
        try {
            // The cache instance is fetched through the activity, so the fragment must still be
            // attached when the background work runs.
            BbsHomeData data = BbsHomeCache.getInstance(fragment.getActivity()).requestHomeData();
            result = new Result<BbsHomeData>(data);
        } catch (JSONException e) {
            e.printStackTrace();
            result = new Result<BbsHomeData>(new DefaultErrorMessage());
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result = new Result<BbsHomeData>(new ResourceErrorMessage(NetworkErrorType.timeout));
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = new Result<BbsHomeData>(new DefaultErrorMessage());
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result<BbsHomeData> result) {
        if (result.isSuccess()) {
            BbsHomeData userInfo = result.getValue();
            // The fragment receives the new data through setUserInfo; this task does not touch the
            // adapter directly.
            fragment.setUserInfo(userInfo);
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.toast_load_success), Toast.LENGTH_SHORT).show();
        } else {
            FragmentActivity activity = fragment.getActivity();
            Toast.makeText(activity, result.getError().getMessage(activity), Toast.LENGTH_SHORT).show();
        }

        // Runs on success and on failure alike, so the list never stays in its refreshing state.
        fragment.listView.onRefreshComplete();
    }
}
