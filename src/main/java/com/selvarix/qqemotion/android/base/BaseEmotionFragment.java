/*
 * Base fragment for emotion screens that fixes the lifecycle order its subclasses plug into.
 * onCreate stores the host activity as context and builds a FinalBitmap from it. onCreateView
 * takes its layout from the subclass's createView and then inflates a footer view.
 * onActivityCreated calls loadData last, so loadData can rely on context, finalCore and those
 * views already existing.
 */
package com.selvarix.qqemotion.android.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.base.BaseFragment;

import net.tsz.afinal.FinalBitmap;

public abstract class BaseEmotionFragment extends BaseFragment {

    public Context context;

    /**
     * Built in onCreate from the activity context, so it is null until then.
     */
    protected FinalBitmap finalCore;
    public TextView footerText;
    protected View footerView;

    public abstract View createView(LayoutInflater inflater, ViewGroup container,
                                                            Bundle savedInstanceState);

    public abstract void setEnabled(boolean enabled);

    public abstract void loadData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        finalCore = FinalBitmap.create(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = createView(inflater, container, savedInstanceState);

        //设置更多footerView
        footerView = getLayoutInflater(savedInstanceState).inflate(R.layout.footer_more_indicator, null);
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        // A null listener still marks the view clickable on Android while removing any handler, so
        // taps on the footer are consumed and do nothing.
        footerView.setOnClickListener(null);

        return view;
    }
}
