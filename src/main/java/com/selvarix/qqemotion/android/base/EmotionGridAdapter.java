/*
 * Base list adapter that groups emotions four to a row and leaves building each row to subclasses.
 * It holds the emotion list, the row click listener, the shared FinalBitmap and an enabled flag
 * that setEnabled can change later. Positions index rows, not single emotions.
 */
package com.selvarix.qqemotion.android.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

public abstract class EmotionGridAdapter extends BaseAdapter {

    protected Context context;
    protected List emotions;

    protected boolean enabled;

    protected FinalBitmap finalCore;
    protected int pageCount = 0;

    //行点击监听器，从外面传进来
    protected View.OnClickListener clickListener;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public EmotionGridAdapter(Context context,
                                   List emotions,
                                   View.OnClickListener clickListener,
                                   FinalBitmap finalCore,
                                   boolean enabled) {
        this.context = context;
        this.emotions = emotions;
        this.clickListener = clickListener;
        this.finalCore = finalCore;
        this.enabled = enabled;
    }

    @Override
    public int getCount() {
        // Rounds up: 9 emotions give 9/4 = 2 full rows plus one for the remainder, so 3; 8 give
        // exactly 2; a null list gives 0. The result is also kept in pageCount.
        this.pageCount = this.emotions == null ? 0 : ((this.emotions.size() % 4 == 0) ? (this.emotions.size() / 4)
                        : ((this.emotions.size() / 4) + 1));
        return this.pageCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
