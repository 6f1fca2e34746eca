/*
 * Loads one page of the user's messages off the UI thread and merges it into MyMessageFragment.
 * The page number passed to execute is kept in a field so onResult can tell a first load (page 0,
 * which replaces topics) from a later page (which is appended). A non-empty page calls
 * showLoading, which advances the fragment's page and re-arms scroll loading. An empty page calls
 * hideLoading, which stops it.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.Context;
import android.widget.Toast;

import com.selvarix.qqemotion.android.bbs.data.MessageListLoader;
import com.selvarix.qqemotion.android.framework.error.Result;

import java.util.List;

class LoadMessageTask extends net.tsz.afinal.core.AsyncTask<Object, Object, Object> {
    /**
     * 封装该AsyncTask的Fragment
     */
    final MyMessageFragment owner;

    /**
     * 当前正在加载的页数
     */
    private int page;

    /**
     * 该AsyncTask的执行上下文
     */
    private Context context;

    LoadMessageTask(MyMessageFragment owner) {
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
        // Stored for onResult, which runs on the UI thread after this returns.
        page = params[0];
        return new MessageListLoader().fetchMessages(context, page);
    }


    @Override
    protected Object doInBackground(Object... params) {
        return loadPage((Integer[]) params);
    }

    /**
     * 获取执行时期的全局Context
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Taken on the UI thread before doInBackground runs. The loader and the error toast both
        // use this application context.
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
        if (result.isSuccess()) {
            List list = (List) result.getValue();
            if (list != null && list.size() != 0) {
                // Example: a refresh sets the fragment's page to 0, so this branch replaces the
                // list. Scrolling then requests page 1, and its items are appended.
                if (page == 0) {
                    // 第一次加载，直接设置，不用分页
                    owner.topics = list;
                } else {
                    owner.topics.addAll(list);
                }
                //最好更新listview的数据适配器
                owner.adapter.notifyDataSetChanged();
                owner.showLoading();
            } else {
                owner.hideLoading();
            }
        } else {
            Toast.makeText(context, result.getError().getMessage(context), Toast.LENGTH_SHORT).show();
        }
        // 刷新以后必须更新
        owner.getListView2().onRefreshComplete();
    }


    @Override
    protected void onPostExecute(Object o) {
        onResult((Result) o);
    }
}
