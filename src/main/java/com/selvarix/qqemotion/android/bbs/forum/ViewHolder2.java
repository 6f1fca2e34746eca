/*
 * Per-row holder for a top-topic row: its title view and the shown post's id.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.TextView;

class ViewHolder2 {
    TextView titleView;
    long postId;
    final DepartmentTopicFragment fragment;

    ViewHolder2(DepartmentTopicFragment fragment) {
        this.fragment = fragment;
    }
}
