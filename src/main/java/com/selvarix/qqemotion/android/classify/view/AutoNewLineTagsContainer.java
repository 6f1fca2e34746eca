package com.selvarix.qqemotion.android.classify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import com.selvarix.qqemotion.R;

/**
 * 标签自动换行布局
 */
public class AutoNewLineTagsContainer extends ViewGroup {
    //标签行之间的间距
    private int spacing = getContext().getResources().getDimensionPixelOffset(R.dimen.tag_spacing);
    public AutoNewLineTagsContainer(Context context) {
        super(context);
    }

    public AutoNewLineTagsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoNewLineTagsContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Lays children out left to right at their measured size and starts a new row when the running
     * width passes the container width (r-l). Row n's top is n*h + spacing*(n+1), where h is
     * that child's own height. With h=40 and spacing=10, a row-1 child starts at 60.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentWidth = 0, currentOffsetY = 0, childCount = getChildCount();
        for(int i=0;i<childCount;i++){
            View childview = getChildAt(i);
            int w = childview.getMeasuredWidth();
            int h = childview.getMeasuredHeight();
            currentWidth += w;
            // A child wider than the container still wraps, so it starts a new row on its own and
            // overflows it on the right.
            if(currentWidth > (r-l)) {
                currentWidth = w;
                currentOffsetY ++;
            } //如果内部水平宽度超标，需要换行
            int startY = h*(currentOffsetY+1);
            childview.layout(currentWidth-w, startY-h+spacing*(currentOffsetY+1), currentWidth, startY+spacing*(currentOffsetY+1));
        }
    }

    /**
     * Children are measured with unspecified specs (0,0), so each takes its natural size whatever
     * the container width. Rows are counted by wrapping children the same way onLayout does,
     * each row maxHeight+spacing tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int currentWidth = 0, childCount = getChildCount(), childWidth, maxHeight = 0;
        int requireWidth = MeasureSpec.getSize(widthMeasureSpec), botcount = 1;
        for(int i=0;i<childCount;i++){
            View child = getChildAt(i);
            child.measure(0,0);
            childWidth = child.getMeasuredWidth(); //首先测量子View的大小
            currentWidth += childWidth;
            if(currentWidth > requireWidth) {
                currentWidth = childWidth;
                botcount ++;
            }
            maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);
        }
        setMeasuredDimension(widthMeasureSpec, (maxHeight+spacing) * botcount);
    }
}
