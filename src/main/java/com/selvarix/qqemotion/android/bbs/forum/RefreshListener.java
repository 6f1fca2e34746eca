package com.selvarix.qqemotion.android.bbs.forum;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.n;

class RefreshListener implements n {

    final TopicDetailFragment fragment;

    RefreshListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(g refreshView) {
        // Pull-to-refresh reloads the whole topic, comments included, from the start.
        new LoadTopicTask2(fragment).execute(new Long[0]);
    }
}
