/*
 * Caches the views of one rank row and is stored as that row's tag by RankAdapter, so a recycled
 * row skips repeated findViewById lookups.
 */
package com.selvarix.qqemotion.android.rank.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class RankViewHolder {
    ImageView cover;
    TextView nameView;
    ImageView rankIcon;
    ImageView rankBadge;
    TextView rankNumber;
    TextView emotionCount;
    TextView watchCount;

    final RankAdapter adapter;

    RankViewHolder(RankAdapter adapter) {
        this.adapter = adapter;
    }
}
