/*
 * Holds the image and delete views of one selected-image tile, so SelectedImageAdapter can rebind
 * a recycled tile without looking them up again.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.widget.ImageView;

class SelectedImageHolder {
    ImageView imageView;
    ImageView deleteView;
    final TopicDetailFragment fragment;

    SelectedImageHolder(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

}
