/*
 * Handles a tap on a tag label. It empties the activity's package list, marks the tapped label red
 * with light text and greys the others, then asks the activity to load packages for that tag and
 * refreshes the adapter.
 */
package com.selvarix.qqemotion.android.classify.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

//表情列表适配器中标签的点击监听
class TagClickListener implements View.OnClickListener {

    final PackageListAdapter adapter;

    TagClickListener(PackageListAdapter packageListAdapter) {
        this.adapter = packageListAdapter;
    }


    @Override
    public void onClick(View v) {

        // 重置状态
        adapter.activity.packages.clear();

        // Each entry of tagViews is treated as a TextView, and the tapped one is found by identity
        // against v.
        for (TextView tv : (List<TextView>) adapter.tagViews) {
            if (tv != v) {
                tv.setTextColor(Color.rgb(0x98, 0x98, 0x98));
                tv.setBackgroundColor(Color.argb(0, 0, 0, 0));
            } else {
                tv.setTextColor(Color.rgb(0xf8, 0xf7, 0xf7));
                tv.setBackgroundColor(Color.rgb(0xe6, 0x29, 0x3d));
            }
        }

        // 第一个标签表示不按标签筛选
        ViewGroup parent = (ViewGroup) v.getParent();
        String query;
        if (parent.indexOfChild(v) == 0) {
            query = null;
        } else {
            // Any other position must be a TextView, since its shown text is sent as the tag
            // query.
            TextView textView = (TextView) v;
            query = textView.getText().toString();
        }

        adapter.activity.loadByTag(query);

        // Refreshing after the clear and reload makes the list redraw from the activity's updated
        // packages.
        adapter.notifyDataSetChanged();
    }
}
