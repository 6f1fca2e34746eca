/*
 * Hosts a tab strip and a pager with a fixed lifecycle order. onCreate stores the host activity,
 * and onCreateView inflates the fragment_tabhost layout and binds tabStrip and viewPager.
 * onActivityCreated calls loadPages only after both views are bound.
 */
package com.selvarix.qqemotion.android.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.view.PagerSlidingTabStrip;
import com.selvarix.qqemotion.android.help.view.MyViewPager;
import com.selvarix.qqemotion.base.BaseFragment;

public abstract class ViewPagerFragment extends BaseFragment {

    protected Context hostActivity;

    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;

    public abstract void loadPages();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tabhost, container, false);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pagerSlidingTabStrip);
        // The cast requires the layout's viewPager to be a MyViewPager, or it throws
        // ClassCastException here, though the field keeps the plain ViewPager type.
        viewPager = (MyViewPager) view.findViewById(R.id.viewPager);

        return view;
    }
}
