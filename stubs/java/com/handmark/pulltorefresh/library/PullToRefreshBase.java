// Stand-in for the Android-PullToRefresh library's PullToRefreshBase: a vertical LinearLayout
// holding a header (spinner and label) above the refreshable view (getRefreshableView). Dragging
// down while the view is at its top shows the header; releasing past the threshold enters the
// refreshing state and calls the OnRefreshListener. setRefreshing shows the refreshing header only;
// like the library's setRefreshing it does not call the listener: callers start their own load.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final LinearLayout header;
    private final ProgressBar spinner;
    private final TextView label;
    private final View refreshable;
    private final int threshold;
    private final int touchSlop;

    private CharSequence pullLabel = "下拉刷新…";
    private CharSequence releaseLabel = "松开刷新…";
    private CharSequence refreshingLabel = "正在加载…";

    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int pull;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        threshold = (int) (64 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        header.addView(spinner, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding((int) (8 * density), 0, 0, 0);
        header.addView(label, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setVisibility(GONE);
        addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, threshold));

        refreshable = createRefreshableView(context, attrs);
        addView(refreshable, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Makes the view that scrolls and gets refreshed (added below the header). */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its top, so a drag down means a pull. */
    protected abstract boolean isReadyForPull();

    /** Calls the listener of a refresh the user pulled for. */
    protected void callRefreshListeners() {
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    @SuppressWarnings("unchecked")
    public T getRefreshableView() {
        return (T) refreshable;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Leaves the refreshing state and hides the header. */
    public void onRefreshComplete() {
        refreshing = false;
        dragging = false;
        hideHeader();
    }

    /** Shows the refreshing header (does not call the listener). */
    public void setRefreshing() {
        refreshing = true;
        showRefreshingHeader();
    }

    /** Shows the refreshing header, as setRefreshing(). */
    public void showLoading() {
        setRefreshing();
    }

    /** Shows the refreshing header; doScroll makes no difference here. */
    public void setRefreshing(boolean doScroll) {
        setRefreshing();
    }

    /** The pull and release labels of the header. */
    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence text) {
                pullLabel = text;
            }

            @Override
            public void setReleaseLabel(CharSequence text) {
                releaseLabel = text;
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && event.getY() - downY > touchSlop && isReadyForPull()) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pull = (int) Math.max(0, (event.getY() - downY) / 2);
                showPullHeader();
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (pull >= threshold) {
                    refreshing = true;
                    showRefreshingHeader();
                    callRefreshListeners();
                } else {
                    hideHeader();
                }
                pull = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                pull = 0;
                hideHeader();
                return true;
            default:
                return true;
        }
    }

    private void showPullHeader() {
        spinner.setVisibility(GONE);
        label.setText(pull >= threshold ? releaseLabel : pullLabel);
        setHeaderHeight(Math.max(1, Math.min(pull, threshold * 2)));
        header.setVisibility(VISIBLE);
    }

    private void showRefreshingHeader() {
        spinner.setVisibility(VISIBLE);
        label.setText(refreshingLabel);
        setHeaderHeight(threshold);
        header.setVisibility(VISIBLE);
    }

    private void hideHeader() {
        header.setVisibility(GONE);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            header.setLayoutParams(params);
        }
    }
}
