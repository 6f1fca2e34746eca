/*
 * Shows the topic list for one forum section in a pull-to-refresh list. newInstance stores the
 * section id in the arguments, and onCreate resolves it through TopicDepartmentCache, logs the
 * visit and starts the first InitialLoadTask. refresh and onDestroy cancel an unfinished task, so
 * loadTask holds the only tracked load. The paging fields, footer views and listener fields are
 * shared with helper classes that receive this fragment as owner.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.data.TopicDepartmentCache;
import com.selvarix.qqemotion.android.bbs.model.ForumTopic;
import com.selvarix.qqemotion.android.bbs.model.TopicLists;
import com.selvarix.qqemotion.android.common.fragment.PullListFragment;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;

/**
 * 对应论坛某个版区的帖子列表Fragment
 */
public class DepartmentTopicFragment extends PullListFragment {

    /**
     * The id is stored as a boxed Long under DEPARTMENT_TYPE. onCreate reads it back with getLong
     * and throws if the key is absent, so instances should be made through this method.
     */
    public static DepartmentTopicFragment newInstance(long departmentId) {
        DepartmentTopicFragment fragment = new DepartmentTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEPARTMENT_TYPE, departmentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 论坛版块id
     */
    public static final String DEPARTMENT_TYPE = "com.selvarix.qqemotion.DEPARTMENT_TYPE";

    /**
     * 版块数据
     */
    ForumTopic department;

    /**
     * 帖子数据集合
     */
    TopicLists refreshView;

    /**
     * 数据适配器
     */
    BaseAdapter adapter;

    /**
     * 加载帖子数据
     */
    InitialLoadTask loadTask;
    /**
     * 帖子列表页码
     */
    int page = 1;

    /**
     * 是否还有更多数据
     */
    boolean hasMore = false;
    /**
     * pullrefreshlistview footer
     */
    private View footerView;
    /**
     * pullrefreshlistview footer上的文本面板
     */
    private TextView footerText;

    /**
     * Refresh the list.
     */
    public void refresh() {
        // Shows the refresh indicator before starting a new InitialLoadTask. An unfinished earlier
        // task is cancelled first, so only the most recent one delivers results.
        getListView2().setRefreshing(true);
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        // A new task is needed on each refresh because an AsyncTask instance can be executed only
        // once.
        loadTask = new InitialLoadTask(this);
        loadTask.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without the section id there is nothing to load, so creation fails at once with
        // IllegalArgumentException instead of showing an empty list.
        if (bundle.containsKey(DEPARTMENT_TYPE)) {
            final TopicDepartmentCache cache = new TopicDepartmentCache();
            department = cache.findDepartment(getActivity(), bundle.getLong(DEPARTMENT_TYPE));
            // 帖子版块进入日志
            StatisticService.logBbsEnterDepartment(getActivity(), department.getId());
            loadTask = new InitialLoadTask(this);
            loadTask.execute();
        } else {
            throw new IllegalArgumentException("need department id");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling an unfinished task means onCancelled runs instead of onPostExecute, so no
        // result reaches a destroyed fragment. Finished tasks are left alone.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    /**
     * 隐藏加载中控件，并显示没有更多数据
     */
    final void hideFooter() {
        // Only the loading part of the footer is hidden. The footer text stays visible and
        // switches to the no-data string.
        footerView.setVisibility(View.GONE);
        footerText.setText(getResources().getString(R.string.bbs_pulllistview_footer_no_data_text));
    }

    /**
     * 重置分页状态
     */
    final void resetPaging() {
        // Page 1 is this list's first page, as the field's initial value shows.
        hasMore = true;
        page = 1;
    }

    /**
     * 结束刷新状态
     */
    final void stopRefreshing() {
        getListView2().onRefreshComplete();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setBackgroundColor(Color.rgb(0xf5, 0xf5, 0xf5));
        getListView().setDividerHeight(0);

        // 设置刷新监听器
        getListView2().setOnRefreshListener(new PullRefreshListener2(this));

        // 遍历footer View，并存入全局变量
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The footer is inflated without a parent and added to the list. Only its loading view and
        // its text view are kept in fields, for hideFooter to change.
        View footer = inflater.inflate(R.layout.post_list_item_footer, null, false);
        footerView = footer.findViewById(R.id.ll_post_list_item_footer_loading);
        footerText = (TextView) footer.findViewById(R.id.txt_post_list_item_footer);
        footerText.setText(getResources().getString(R.string.bbs_pulllistview_footer_loading_more_text));
        getListView().addFooterView(footer);
    }

    /**
     * This reads getError, so it is meant for failed results. It shows the message as a toast and
     * ends the pull-to-refresh state so the indicator stops.
     */
    void handleResult(Result result) {
        Toast.makeText(getActivity(), result.getError().getMessage(getActivity()), Toast.LENGTH_SHORT).show();
        stopRefreshing();
    }

    /**
     * These listeners are built during field initialization, before onCreate, and each holds this
     * fragment as owner.
     */
    AbsListView.OnScrollListener scrollListener = new ReplyScrollListener(this);

    View.OnClickListener refreshClickListener = new TopicOpenClickListener(this);

    View.OnClickListener backClickListener = new BackClickListener(this);

    View.OnClickListener footerClickListener = new FooterClickListener(this);
}
