/*
 * Caches the child views of one joined-topic row so a recycled row is rebound without looking its
 * views up again.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ForumItemHolder {
    final ForumListAdapter adapter;
    public ImageView avatar;
    public TextView titleView;
    public TextView subtitleView;
    public TextView statusView;
    public View rootView;

    ForumItemHolder(ForumListAdapter adapter) {
        this.adapter = adapter;
    }
}
