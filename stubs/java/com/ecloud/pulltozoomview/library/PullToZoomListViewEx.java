// Stand-in for the PullZoomView library's PullToZoomListViewEx: a FrameLayout around a ListView
// whose first header row (setHeaderView) stretches while the user drags down at the top of the
// list and springs back on release. getZoomView() is that stretching header row, getPullRootView()
// the inner ListView. The OnTouchListener set on this view sees every touch event (a false result
// lets the list scroll and the header stretch as usual).
package com.ecloud.pulltozoomview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToZoomListViewEx extends FrameLayout {

    private final ListView list;
    private final FrameLayout zoomView;
    private View.OnTouchListener touchListener;
    private boolean zooming;
    private float downY;
    private int baseHeight;

    public PullToZoomListViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        list.setId(android.R.id.list);
        zoomView = new FrameLayout(context);
        zoomView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list.addHeaderView(zoomView, null, false);
        addView(list, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The inner ListView. */
    public ListView getPullRootView() {
        return list;
    }

    /** The header row that stretches when pulled. */
    public View getZoomView() {
        return zoomView;
    }

    public void setHeaderView(View headerView) {
        zoomView.removeAllViews();
        if (headerView != null) {
            zoomView.addView(headerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
    }

    /**
     * Unlike View.setOnTouchListener, which a ViewGroup consults only when no child takes the
     * event, this stub keeps the listener itself and asks it about each event dispatched to this
     * view before the list sees it; a true result consumes the event.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null && touchListener.onTouch(this, event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!zooming && event.getY() > downY && atTop()) {
                    zooming = true;
                    baseHeight = zoomView.getHeight();
                    downY = event.getY();
                }
                if (zooming) {
                    float pull = event.getY() - downY;
                    if (pull >= 0) {
                        setZoomHeight(baseHeight + (int) (pull / 2));
                    } else {
                        zooming = false;
                        setZoomHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    setZoomHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean atTop() {
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams params = zoomView.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            zoomView.setLayoutParams(params);
        }
    }
}
