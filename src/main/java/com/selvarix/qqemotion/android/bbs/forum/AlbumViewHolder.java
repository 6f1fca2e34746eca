/*
 * Holds the four child views of an album row, so recycled rows skip repeated findViewById calls in
 * getView.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
    final AlbumAdapter adapter;
    ImageView thumbnail;
    TextView nameText;
    TextView countText;
    ImageView checkIcon;

    AlbumViewHolder(AlbumAdapter adapter) {
        this.adapter = adapter;
    }
}
