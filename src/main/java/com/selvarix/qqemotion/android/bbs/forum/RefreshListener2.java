package com.selvarix.qqemotion.android.bbs.forum;

class RefreshListener2 implements com.handmark.pulltorefresh.library.n {
    final ForumTabFragment fragment;

    RefreshListener2(ForumTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.handmark.pulltorefresh.library.g refreshView) {
        // Delegates to refresh, which ignores the call while an earlier load is unfinished.
        fragment.refresh();
    }
}
