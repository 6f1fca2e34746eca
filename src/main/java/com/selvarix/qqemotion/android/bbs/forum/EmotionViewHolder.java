/*
 * Caches the picture and delete views of one ImageGridAdapter cell; it is stored in the cell's tag
 * so recycled cells skip findViewById.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.ImageView;

class EmotionViewHolder {
    ImageView image;
    ImageView deleteButton;
    final NewTopicFragment owner;

    EmotionViewHolder(NewTopicFragment newTopicFragment) {
        this.owner = newTopicFragment;
    }
}
