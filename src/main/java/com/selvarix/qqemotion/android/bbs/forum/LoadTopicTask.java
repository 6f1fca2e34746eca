/*
 * Loads one page of the current user's posts in the background and applies it to
 * MyTopicListFragment on the UI thread. Page 0 replaces topics and sets hasMore. Later pages are
 * appended only while hasMore holds, and owner.page then advances. A non-empty page re-attaches
 * the scroll listener for the next page, while an empty page turns the footer into the no-data
 * message and leaves scrolling detached. The adapter is created on the first successful result.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.data.PostListLoader;
import com.selvarix.qqemotion.android.framework.error.Result;

import java.util.List;

/**
 * 加载我发布的所有帖子
 */
class LoadTopicTask extends net.tsz.afinal.core.AsyncTask<Object, Object, Object> {
    /**
     * 该AsyncTask所属的Fragment
     */
    final MyTopicListFragment owner;

    /**
     * 当前加载的新页面
     */
    private int page;

    /**
     * 该AsyncTask的执行上下文
     */
    private Context context;

    LoadTopicTask(MyTopicListFragment owner) {
        this.owner = owner;
    }


    /**
     * 尝试进行页面页数据加载
     * 该方法将会在子线程中被执行
     *
     * @param params 唯一参数为页数
     * @return 返回加载分页数据的结果
     */
    protected Result loadPage(Integer... params) {
        page = params[0];
        owner.logger.debug("读取第" + page + "页信息");
        final PostListLoader loader = new PostListLoader();
        return loader.fetchPosts(context, page);
    }


    @Override
    protected Object doInBackground(Object... strings) {
        return loadPage((Integer[]) strings);
    }

    /**
     * 获取执行时期的全局Context
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        context = owner.getActivity().getApplicationContext();
    }


    /**
     * 该方法将会在UI线程中被执行
     * 主要完成两件事：
     * <ol>
     * <li>分页加载时在Adapter上更新数据</li>
     * <li>首次加载时更新Adapter上的数据</li>
     * </ol>
     *
     * @param result 传入后台执行的结果
     */
    protected void onResult(Result result) {
        // Results that arrive after the fragment is removed are dropped, since getResources and
        // the list view need an attached fragment.
        if (owner.isAdded()) {
            if (result.isSuccess()) {
                List list = (List) result.getValue();
                owner.logger.debug("读取的list长度：" + list.size());
                // An empty page leaves topics and hasMore unchanged. Not re-attaching the scroll
                // listener is what stops further page requests.
                if (list.size() == 0) {
                    owner.footerView.setVisibility(View.GONE);
                    owner.footerText.setText(owner.getResources().getString(R.string.bbs_pulllistview_footer_no_data_text));
                } else {
                    if (page == 0) {
                        owner.topics = list;
                        owner.hasMore = true;
                        // 下拉刷新成功
                        Toast.makeText(context, owner.getResources().getString(R.string.bbs_pulllistview_update_succeed), Toast.LENGTH_SHORT).show();
                    } else {
                        if (owner.hasMore) {
                            owner.topics.addAll(list);
                            // Example: after page 0, owner.page is 1. Loading page 1 with items
                            // appends them and moves owner.page to 2 for the next scroll.
                            owner.page++;
                        }
                    }
                    owner.getListView().setOnScrollListener(owner.scrollListener);
                }
                // The adapter reads topics through this task's owner on every call, so one
                // instance keeps working after a refresh replaces the list.
                if (owner.adapter == null) {
                    owner.adapter = new TopicListAdapter(this, owner.getActivity());
                    owner.setListAdapter(owner.adapter);
                } else {
                    owner.adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(context, result.getError().getMessage(context), Toast.LENGTH_SHORT).show();
            }
            owner.getListView2().onRefreshComplete();
        }
    }


    @Override
    protected void onPostExecute(Object o) {
        onResult((Result) o);
    }
}
