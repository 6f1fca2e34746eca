/*
 * Builds in code a view tree laid out like the support library's ListFragment, but with a
 * PullToRefreshListView in place of the plain list. The root FrameLayout stacks a progress
 * container over a list container that holds an empty-text view and the pull-to-refresh list. Each
 * container gets a fixed id, so lookups by those ids find them. getListView2 returns the wrapper
 * once onCreateView has run.
 */
package com.selvarix.qqemotion.android.common.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvarix.qqemotion.base.BaseFragment2;

public class PullListFragment extends BaseFragment2 {

    // same ids as the support ListFragment uses for its internal views
    private static final int INTERNAL_EMPTY_ID = 0x00ff0001;
    private static final int INTERNAL_PROGRESS_CONTAINER_ID = 0x00ff0002;
    private static final int INTERNAL_LIST_CONTAINER_ID = 0x00ff0003;

    /**
     * Returns null until onCreateView has built the list.
     */
    public PullToRefreshListView getListView2() {
        return listView;
    }

    private FrameLayout rootLayout;
    private PullToRefreshListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final FragmentActivity activity = getActivity();
        rootLayout = new FrameLayout(activity);

        LinearLayout pframe = new LinearLayout(activity);
        pframe.setId(INTERNAL_PROGRESS_CONTAINER_ID);
        pframe.setOrientation(LinearLayout.VERTICAL);
        // The progress frame starts GONE, so the list container is what shows after creation.
        pframe.setVisibility(View.GONE);
        pframe.setGravity(Gravity.CENTER);

        // The large spinner look comes from the default style attribute passed here.
        ProgressBar progress = new ProgressBar(activity, null,
                android.R.attr.progressBarStyleLarge);
        pframe.addView(progress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(pframe, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout lframe = new FrameLayout(activity);
        lframe.setId(INTERNAL_LIST_CONTAINER_ID);

        // Added before the list, so the list draws above it inside the FrameLayout; no text is set
        // on it here.
        TextView tv = new TextView(getActivity());
        tv.setId(INTERNAL_EMPTY_ID);
        tv.setGravity(Gravity.CENTER);
        lframe.addView(tv, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        listView = new PullToRefreshListView(activity);
        final ListView realListView = listView.getRefreshableView();
        // Giving the inner ListView the standard list id lets code find it by that id.
        realListView.setId(android.R.id.list);
        // The selector is drawn behind the items, not over them.
        realListView.setDrawSelectorOnTop(false);
        lframe.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(lframe, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The root fills its parent once attached.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootLayout;
    }
}
