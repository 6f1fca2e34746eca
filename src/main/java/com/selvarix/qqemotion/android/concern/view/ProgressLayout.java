/*
 * Layout that switches between its own content children, a progress indicator and an error text.
 * initAttributes builds the progress and error views, tags them and adds them. The overridden
 * addView records every other child, including XML children added later, as content. setState then
 * sets the visibility of the three groups, leaving alone any content view whose id is in the given
 * list. showProgress and showContent call setState with no error text and an empty list.
 */
package com.selvarix.qqemotion.android.concern.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个具有切换进度条，正文，错误按钮功能的布局
 */
public class ProgressLayout extends RelativeLayout {

    /**
     * Tags that addView uses to tell the two internal views from content children; a content child
     * tagged with either string would not be recorded as content.
     */
    private final static String TAG_PROGRESS = "ProgressLayout.TAG_PROGRESS";
    private final static String TAG_ERROR = "ProgressLayout.TAG_ERROR";


    /**
     * Filled by addView in insertion order with every child except the two tagged internal views.
     */
    private List<View> contentViews = new ArrayList<View>();

    /**
     * Only setState changes this, so it reads CONTENT even when the attribute shows the progress
     * view at start.
     */
    private ProgressState state = ProgressState.CONTENT;

    private TextView errorView;
    private View progressView;

    /**
     * Builds the progress and error views with default attributes.
     */
    public ProgressLayout(Context context) {
        super(context);
        initAttributes(null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }


    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Runs from every constructor, before any XML children are added. Index 0 is read as a
     * background colour and index 1 as whether progress starts visible; when absent they default
     * to 0 and false.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressLayout);
        int background = typedArray.getColor(0, 0);
        boolean showProgressDefault = typedArray.getBoolean(1, false);
        typedArray.recycle();

        LayoutParams progressParams;
        // Colour 0 gives a bare wrap-content spinner centred over the content. Any other colour
        // gives a match-parent panel in that colour, with a centred spinner, that covers the
        // content.
        if (background == 0) {
            progressView = new ProgressBar(getContext());
            progressParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setBackgroundColor(background);
            progressParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.addView(new ProgressBar(getContext()));
            progressView = linearLayout;
        }
        // The tag is set before addView so the override does not record this view as content.
        progressView.setTag(TAG_PROGRESS);
        addView(progressView, progressParams);

        errorView = new TextView(getContext());
        errorView.setTag(TAG_ERROR);
        LayoutParams errorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(errorView, errorParams);

        progressView.setVisibility(showProgressDefault ? VISIBLE : GONE);
    }

    /**
     * Views whose id is in remainContent keep whatever visibility they already had, in every
     * state.
     */
    private void setContentVisibility(boolean display, List<Integer> remainContent) {
        for (View contentView : contentViews) {
            if (!remainContent.contains(contentView.getId())) {
                contentView.setVisibility(display ? VISIBLE : GONE);
            }
        }
    }

    public void showProgress() {
        setState(ProgressState.PROGRESS, null, Collections.<Integer>emptyList());
    }

    /**
     * remainContents must be non-null whenever a content view exists, because contains is called
     * on it for each view. error is read only in the ERROR case.
     */
    public void setState(ProgressState progressState, String error, List<Integer> remainContents) {
        state = progressState;
        switch (progressState) {
            case CONTENT:
                errorView.setVisibility(GONE);
                progressView.setVisibility(GONE);
                setContentVisibility(true, remainContents);
                break;
            case PROGRESS:
                errorView.setVisibility(GONE);
                progressView.setVisibility(VISIBLE);
                setContentVisibility(false, remainContents);
                break;
            case ERROR:
                // A null or empty error falls back to the load-failed string resource.
                if (TextUtils.isEmpty(error)) {
                    errorView.setText(R.string.progress_load_failed);
                } else {
                    errorView.setText(error);
                }
                errorView.setVisibility(VISIBLE);
                progressView.setVisibility(GONE);
                setContentVisibility(false, remainContents);
                break;
        }
    }

    /**
     * ViewGroup's other addView overloads end in this one, so the internal views and XML children
     * all pass through this check.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The null check comes first so that equals is never called on a missing tag.
        if (child.getTag() == null ||
                (!child.getTag().equals(TAG_PROGRESS) && !child.getTag().equals(TAG_ERROR))) {
            contentViews.add(child);
        }
    }

    public void showContent() {
        setState(ProgressState.CONTENT, null, Collections.<Integer>emptyList());
    }

    public ProgressState getState() {
        return state;
    }
}
