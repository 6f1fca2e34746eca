/*
 * Base for tabbed screens. onCreate caches the activity as context, onCreateView inflates
 * concern_base_tabs and exposes its tab strip and view pager, and onActivityCreated then calls the
 * subclass's loadTabs. Because of this order, loadTabs can rely on tabStrip, viewPager and context
 * being set.
 */
package com.selvarix.qqemotion.android.concern.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.view.ViewPager;
import com.selvarix.qqemotion.android.emotion.view.PagerSlidingTabStrip;
import com.selvarix.qqemotion.base.BaseFragment;

public abstract class BaseTabFragment extends BaseFragment {
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    protected Context context;

    public abstract void loadTabs();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching it, so the container's layout params
        // apply while the fragment manager adds the view.
        View contentView = inflater.inflate(R.layout.concern_base_tabs, container, false);
        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabs);
        viewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }
}
