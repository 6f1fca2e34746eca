/*
 * Reloads the whole topic on pull-to-refresh by running a new LoadTopicTask2. The empty Long array
 * matches the Long[] cast in that task's doInBackground.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final TopicDetailFragment fragment;

    RefreshListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        new LoadTopicTask2(fragment).execute(new Long[0]);
    }
}
