package com.selvarix.qqemotion.android.concern.home;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.n;

class RefreshListener implements n {
    final ConcernHomeFragment fragment;

    RefreshListener(ConcernHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(g refreshView) {
        // With follows a pull refreshes the feed; with none it runs the follow-list load instead.
        if (fragment.concernCount != 0)
            fragment.startRefreshTask();
        else
            fragment.startLoadMoreTask();
    }
}
