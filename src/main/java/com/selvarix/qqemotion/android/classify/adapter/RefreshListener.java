package com.selvarix.qqemotion.android.classify.adapter;

import com.handmark.pulltorefresh.library.n;

class RefreshListener implements n {

    final ClassifyFragment owner;

    RefreshListener(ClassifyFragment owner) {
        this.owner = owner;
    }

    /**
     * The pull gesture reloads through loadData, which ignores the pull while a load is still
     * running.
     */
    @Override
    public void a(com.handmark.pulltorefresh.library.g refreshView) {
        owner.loadData();
    }
}
