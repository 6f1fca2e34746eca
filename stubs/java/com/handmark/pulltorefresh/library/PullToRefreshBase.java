// Stand-in for the Android-PullToRefresh library's PullToRefreshBase: the typed face of
// com.handmark.pulltorefresh.library.g (getRefreshableView, OnRefreshListener, the plain names of
// isRefreshing / onRefreshComplete / setRefreshing, and showLoading).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class PullToRefreshBase<T extends View> extends g {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private OnRefreshListener<T> typedListener;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public T getRefreshableView() {
        return (T) refreshableView();
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.typedListener = listener;
    }

    @Override
    protected void callRefreshListeners() {
        super.callRefreshListeners();
        if (typedListener != null) {
            typedListener.onRefresh(this);
        }
    }

    public boolean isRefreshing() {
        return i();
    }

    public void onRefreshComplete() {
        j();
    }

    public void setRefreshing() {
        k();
    }

    /** Shows the refreshing header, as setRefreshing(). */
    public void showLoading() {
        k();
    }

    /** Shows the refreshing header; doScroll makes no difference here. */
    public void setRefreshing(boolean doScroll) {
        k();
    }
}
