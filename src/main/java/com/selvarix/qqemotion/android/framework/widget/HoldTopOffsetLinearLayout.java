package com.selvarix.qqemotion.android.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that keeps itself moved down by a top offset. A layout pass puts a view back where
 * its parent places it, so the offset is applied again after every layout, and the height left below
 * the offset is what the children are measured in.
 */
public class HoldTopOffsetLinearLayout extends LinearLayout {

    private int topOffset;

    public HoldTopOffsetLinearLayout(Context context) {
        super(context);
    }

    public HoldTopOffsetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The caller moves the view itself (offsetTopAndBottom); this makes the move last across layouts.
     */
    public void setTopOffset(int topOffset) {
        if (this.topOffset != topOffset) {
            this.topOffset = topOffset;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.UNSPECIFIED) {
            int height = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - topOffset);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        offsetTopAndBottom(topOffset);
    }
}
