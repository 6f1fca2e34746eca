package com.selvarix.qqemotion.android.concern.home;

import android.os.AsyncTask;

import java.util.List;

import com.selvarix.qqemotion.android.concern.data.ConcernStore;
import com.selvarix.qqemotion.android.concern.feed.FeedItem;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Feed 后台加载线程,对于 Listview 的底部加载
 */
class FeedLoadTask extends AsyncTask<Void, Void, List<FeedItem>> {
    final int lastId;
    final ConcernHomeFragment fragment;
    private boolean failed;

    FeedLoadTask(ConcernHomeFragment fragment, int lastId) {
        this.fragment = fragment;
        this.lastId = lastId;
    }

    @Override
    protected List<FeedItem> doInBackground(Void... params) {
        return fetchFeeds(params);
    }

    @Override
    protected void onPostExecute(List<FeedItem> feedItems) {
        showFeeds(feedItems);
    }

    /**
     * 发送网络请求获取 Feed
     *
     * @param params 请求参数
     * @return 收到的 feed 流
     */
    protected List<FeedItem> fetchFeeds(Void[] params) {
        try {
            String rst = AccountServiceProvider.getInstance().get(fragment.getActivity(), "http://mobile.app.example/page/feeds?last_id=" + lastId);
            return ConcernStore.getInstance().parseFeedList(fragment.getActivity(), rst);
        } catch (JSONException e) {
            e.printStackTrace();
            failed = true;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            failed = true;
        }
        return null;
    }

    /**
     * 然后让 Adapter 刷新
     *
     * @param feedItems 要显示的 feed
     */
    protected void showFeeds(List<FeedItem> feedItems) {
        super.onPostExecute(feedItems);
        //结果为空, 说明没有更多 feed ,隐藏底部进度条,并且不继续加载.
        if (failed) {
            // Paging is enabled again after a pause: the listener fires as soon as it is set, and
            // at the list end it would repeat the failing request at once, without end.
            fragment.listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fragment.getActivity() != null)
                        fragment.listView.getRefreshableView().setOnScrollListener(fragment.scrollListener);
                }
            }, 3000);
        } else if (feedItems == null || feedItems.size() == 0) {
            fragment.hideFooter();
        } else {
            fragment.concernItems.addAll(feedItems);
            fragment.adapter.notifyDataSetChanged();
            fragment.listView.getRefreshableView().setOnScrollListener(fragment.scrollListener);
        }
    }
}
