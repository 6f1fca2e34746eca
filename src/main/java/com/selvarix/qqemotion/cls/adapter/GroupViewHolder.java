/*
 * Caches one group card's views so GroupAdapter.getView can rebind a recycled row without
 * repeating findViewById; the holder is stored as the row's tag.
 */
package com.selvarix.qqemotion.cls.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
    final GroupAdapter adapter;
    TextView title;
    TextView subtitle;
    ImageView cover1;
    TextView name1;
    ImageView cover2;
    TextView name2;
    ImageView cover3;
    TextView name3;

    /**
     * The whole card area, whose click opens the class detail screen.
     */
    View entry1;

    View cover1Container;

    View cover2Container;

    View cover3Container;

    GroupViewHolder(GroupAdapter adapter){
        this.adapter = adapter;
    }


}
