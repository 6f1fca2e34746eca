/*
 * Fetches the next page of a department's regular topic list and appends it below what
 * DepartmentTopicFragment already shows. loadNextPage builds the request from the fragment's
 * current page number and parses post_list off the UI thread; top_posts is not read.
 * onNextPageLoaded then appends the posts, advances page and reattaches the scroll listener, or
 * hides the footer when the page came back empty.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.TextErrorMessage;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

class LoadMoreTask extends AsyncTask<Void, Void, Result> {

    final DepartmentTopicFragment fragment;

    LoadMoreTask(DepartmentTopicFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The page number comes from fragment.page, and the context is taken from the fragment at
     * request time. Errors map as in InitialLoadTask: rt false gives the server message, bad JSON
     * or a null pointer gives the default error, and a connect timeout gives the timeout error.
     */
    protected Result loadNextPage(Void... params) {
        Result result;
        String url = Uri.parse("http://mobile.example/bbs/classify")
                .buildUpon()
                .appendPath(String.valueOf(fragment.department.getId()))
                .appendQueryParameter("page", String.valueOf(fragment.page))
                .build()
                .toString();

        try {
            String res = AccountServiceProvider.getInstance().get(fragment.getActivity(), url);
            JSONObject top = new JSONObject(res);
            if (top.getBoolean("rt")) {
                JSONArray posts = top.getJSONArray("post_list");
                int length = posts.length();
                List<BbsPost2> dats = new ArrayList<BbsPost2>(length);
                for (int i = 0; i < length; i++) {
                    dats.add(new BbsPost2(posts.getJSONObject(i)));
                }
                result = new Result(dats);
            } else {
                result = new Result(new TextErrorMessage(top.getString("message")));
            }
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

    protected void onNextPageLoaded(Result result) {
        // The department may have been switched away from while the page loaded.
        if (!fragment.isAdded()) {
            return;
        }
        if (result.isSuccess()) {
            // With page at 2, a page of 20 posts is appended and page becomes 3, so the next
            // request asks for page 3. An empty page leaves page unchanged and hides the footer
            // instead.
            if (((List<BbsPost2>) result.getValue()).size() > 0) {
                fragment.refreshView.getHotList().addAll((List<BbsPost2>) result.getValue());
                fragment.page++;
                fragment.getListView().setOnScrollListener(fragment.scrollListener);
                fragment.adapter.notifyDataSetChanged();
            } else {
                fragment.hideFooter();
            }
        } else {
            // A failed load leaves both page and the list unchanged, so the next attempt requests
            // the same page again.
            fragment.handleResult(result);
        }
    }

    @Override
    protected Result doInBackground(Void... params) {
        return loadNextPage(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        onNextPageLoaded(result);
    }
}
