/*
 * Holds one row's views for ConcernAdapter, plus the ConcernItem currently bound to it, so a
 * recycled row can be rebound without looking up its views again.
 */
package com.selvarix.qqemotion.android.concern.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.android.concern.feed.ConcernItem;

public class ViewHolder {
    public ImageView image;
    public TextView title;
    public TextView subtitle;
    public CheckBox checkBox;
    public ConcernItem item;
    public ViewHolder(ConcernAdapter adapter) {
        this.adapter = adapter;
    }

    final ConcernAdapter adapter;
}
