/*
 * Base fragment for a tab strip above a view pager. onCreate keeps the host activity, and
 * onCreateView inflates the fragment_tabhost_style2 layout and binds tabStrip and viewPager.
 * onActivityCreated then calls the subclass's loadPages, so loadPages runs after both views exist
 * and can attach an adapter to the pager and the tab strip.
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
import com.selvarix.qqemotion.base.BaseFragment;

public abstract class PagerTabFragment extends BaseFragment {

    protected Context hostActivity;

    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;

    /**
     * Lets other code reach the tab strip; it returns null until onCreateView has run.
     */
    public PagerSlidingTabStrip getTabStrip() {
        return tabStrip;
    }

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

        View v = inflater.inflate(R.layout.fragment_tabhost_style2, container, false);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);

        return v;
    }

}
