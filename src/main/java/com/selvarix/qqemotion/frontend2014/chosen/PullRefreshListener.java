package com.selvarix.qqemotion.frontend2014.chosen;

import com.handmark.pulltorefresh.library.g;
import com.handmark.pulltorefresh.library.n;

class PullRefreshListener implements n {
    final ChosenFragment fragment;

    PullRefreshListener(ChosenFragment chosenFragment) {
        fragment = chosenFragment;
    }

    /**
     * A pull gesture starts the same home update as a tab refresh broadcast.
     */
    @Override
    public void a(g refreshView) {
        fragment.refreshData();
    }
}
