/*
 * Lists the user's messages with pull-to-refresh and page-by-page loading. onViewCreated binds
 * PostListAdapter, builds a hidden footer and loads page 0 through LoadMessageTask. Each non-empty
 * result calls showLoading, which increments page and attaches LoadMoreScrollListener, and
 * reaching the end of the list requests that page. An empty result calls hideLoading, which leaves
 * the listener off and shows the no-data text. Every task started is kept in tasks so onDestroy
 * can cancel those not finished.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.activity.TopicDetailActivity;
import com.selvarix.qqemotion.android.common.fragment.PullListFragment;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

/**
 * 我的消息页面
 */
public class MyMessageFragment extends PullListFragment {

    public static Fragment newInstance() {
        return new MyMessageFragment();
    }

    private Logger logger = LoggerFactory.getLogger("MyMessageFragment");
    /**
     * 帖子数据
     */
    List topics;
    /**
     * 数据适配器
     */
    BaseAdapter adapter;
    /**
     * 请求工具集合
     */
    private Set tasks = new HashSet();

    /**
     * This listener detaches itself when it fires and showLoading attaches it again, so at most
     * one end-of-list load is triggered per loaded page.
     */
    private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);
    /**
     * 帖子列表页码，从0开始
     */
    int page = 0;

    /**
     * 尝试加载数据 page页
     *
     * @param page 消息加载页码 从0开始
     */
    final void loadPage(int page) {
        // A fresh task is made each time because an AsyncTask runs only once. It is added to tasks
        // before execution so onDestroy can reach it.
        LoadMessageTask task = new LoadMessageTask(this);
        tasks.add(task);
        task.execute(new Integer[]{page});
    }

    /**
     * 初始化footer
     */
    private void initFooter(LayoutInflater inflater, Resources resources, PullToRefreshListView listView2) {
        // Inflated without a parent. The whole footer starts out GONE and becomes visible only
        // when a non-empty page calls showLoading.
        footerView = inflater.inflate(R.layout.post_list_item_footer, null, false);
        loadingView = footerView.findViewById(R.id.ll_post_list_item_footer_loading);
        footerText = (TextView) footerView.findViewById(R.id.txt_post_list_item_footer);
        footerText.setText(resources.getString(R.string.bbs_my_message_footer_loading_text));

        // footer初始状态为隐藏
        footerView.setVisibility(View.GONE);

        listView2.getRefreshableView().addFooterView(footerView);
    }

    /**
     * footer
     */
    private View footerView;
    /**
     * footer加载更多控件
     */
    private View loadingView;
    /**
     * 提示文本
     */
    private TextView footerText;


    /**
     * 显示加载更多，页码加一，并重新监听滑动
     *
     * @see #initFooter(LayoutInflater,Resources,PullToRefreshListView)
     */
    final void showLoading() {
        footerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        footerText.setText(getResources().getString(R.string.bbs_my_message_footer_loading_text));

        // Example: the initial load of page 0 returns items, so page becomes 1 and the next scroll
        // to the end loads page 1.
        page++;

        // 设置scrollListener
        getListView2().getRefreshableView().setOnScrollListener(scrollListener);
    }

    /**
     * 没有更多数据时隐藏加载控件
     *
     * @see #initFooter(LayoutInflater,Resources,PullToRefreshListView)
     * @see #loadPage(int)
     */
    final void hideLoading() {
        // Only the spinner is hidden and the text changed. Footer visibility is not touched, so if
        // page 0 was empty the footer stays hidden. The scroll listener is not re-attached, so
        // loading stops.
        loadingView.setVisibility(View.GONE);
        footerText.setText(getResources().getString(R.string.bbs_my_message_footer_no_data_text));

        // 注意需要更新一下
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化PostAdapter
        adapter = new PostListAdapter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Iterator iterator = tasks.iterator();
        while (iterator.hasNext()) {
            net.tsz.afinal.core.AsyncTask<?, ?, ?> task = (net.tsz.afinal.core.AsyncTask<?, ?, ?>) iterator.next();
            // Cancelling keeps an unfinished task's onPostExecute from running against a destroyed
            // fragment.
            if (task != null && task.getStatus() != net.tsz.afinal.core.AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
    }

    /**
     * 获取数据
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置listAdapter
        setListAdapter(adapter);
        // 设置divider
        getListView2().getRefreshableView().setDividerHeight(0);
        getListView2().getRefreshableView().setBackgroundColor(Color.rgb(0xf5, 0xf5, 0xf5));
        // 设置刷新监听器
        getListView2().setOnRefreshListener(new PullRefreshListener(this));
        initFooter(LayoutInflater.from(getActivity()), getResources(), getListView2());
        // page is still 0 here on first creation, so LoadMessageTask treats this result as a
        // replacement.
        loadPage(page);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // Only rows built by PostListAdapter carry a ViewHolder tag with a topicId. Other rows
        // skip navigation, while the click is logged either way.
        if ((ViewHolder) view.getTag() != null) {
            getActivity().startActivity(TopicDetailActivity.createIntent(getActivity(), ((ViewHolder) view.getTag()).topicId));
        }
        StatisticService.logBbsMyMessageClick(getActivity());
    }
}
