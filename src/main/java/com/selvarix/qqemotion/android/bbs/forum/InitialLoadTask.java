/*
 * Loads page 0 of one department's topics in the background and installs it in
 * DepartmentTopicFragment. onPreExecute captures the application context on the UI thread.
 * loadFirstPage then fetches and parses the page off that thread, and onFirstPageLoaded publishes
 * the result back on it. A successful page replaces the fragment's top and regular lists, creates
 * the list adapter on first use, calls resetPaging and reattaches the scroll listener.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.model.TopicLists;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.TextErrorMessage;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

class InitialLoadTask extends AsyncTask<Void, Void, Result> {

    final DepartmentTopicFragment fragment;
    /**
     * Set in onPreExecute and null until the task executes. PostListAdapter2 also reads it to
     * create its bitmap loader.
     */
    Context context;

    InitialLoadTask(DepartmentTopicFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The request always asks for page=0. When rt is true, top_posts becomes the top list and
     * post_list the regular list, both in server order; when it is false, the server's message
     * field becomes the error. Malformed JSON and null pointers give the default error, and a
     * connect timeout gives the timeout error.
     */
    protected Result loadFirstPage(Void... params) {
        Result result;
        String url = Uri.parse("http://mobile.example/bbs/classify")
                .buildUpon()
                .appendPath(String.valueOf(fragment.department.getId()))
                .appendQueryParameter("page", String.valueOf(0))
                .build()
                .toString();
        try {
            String res = AccountServiceProvider.getInstance().get(context, url);
            JSONObject top = new JSONObject(res);
            if (top.getBoolean("rt")) {
                JSONArray topPosts = top.getJSONArray("top_posts");
                int length = topPosts.length();
                final List<BbsPost2> topicList = new ArrayList<BbsPost2>(length);
                for (int i = 0; i < length; i++) {
                    topicList.add(new BbsPost2(topPosts.getJSONObject(i)));
                }
                JSONArray posts = top.getJSONArray("post_list");
                int postSize = posts.length();
                List<BbsPost2> hotList = new ArrayList<BbsPost2>(postSize);
                for (int i = 0; i < postSize; i++) {
                    hotList.add(new BbsPost2(posts.getJSONObject(i)));
                }
                result = new Result(new TopicLists(topicList, hotList));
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

    protected void onFirstPageLoaded(Result result) {
        if (!result.isSuccess()) {
            fragment.handleResult(result);
        } else {
            // The lists are swapped in before the adapter is notified, because the adapter reads
            // them from the fragment on every call.
            fragment.refreshView = (TopicLists) result.getValue();
            if (fragment.adapter == null) {
                // The adapter holds this task to reach the fragment and the context, so the first
                // successful task stays referenced as long as the adapter does.
                fragment.adapter = new PostListAdapter2(this);
                fragment.setListAdapter(fragment.adapter);
            } else {
                fragment.adapter.notifyDataSetChanged();
            }
            fragment.resetPaging();
            fragment.getListView().setOnScrollListener(fragment.scrollListener);
            fragment.stopRefreshing();
        }
    }

    @Override
    protected Result doInBackground(Void... params) {
        return loadFirstPage(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        onFirstPageLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before doInBackground, while the activity is still reachable.
        // The application context is kept rather than the activity.
        context = fragment.getActivity().getApplicationContext();
    }
}
