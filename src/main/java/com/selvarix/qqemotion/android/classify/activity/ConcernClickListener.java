/*
 * Click listener that takes a concern id from the clicked view's tag and opens the concern detail
 * screen from the adapter's activity.
 */
package com.selvarix.qqemotion.android.classify.activity;

import android.content.Intent;
import android.view.View;

import com.selvarix.qqemotion.android.concern.activity.ConcernDetailActivity;

//表情列表适配器中打开关注详情的点击监听
class ConcernClickListener implements View.OnClickListener {
    final PackageListAdapter adapter;

    ConcernClickListener(PackageListAdapter packageListAdapter) {
        this.adapter = packageListAdapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold a boxed Long, because any other tag type makes this cast throw.
        long concernId = (long) v.getTag();
        Intent intent = ConcernDetailActivity.getStartIntent(adapter.activity, concernId);
        adapter.activity.startActivity(intent);
    }
}
