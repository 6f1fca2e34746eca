/*
 * Starts a download of a tapped image through the topic activity, passing the string stored in the
 * view's tag and the drawable it currently shows.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;
import android.widget.ImageView;

class ImagePreviewClickListener implements View.OnClickListener {

    final TopicDetailAdapter adapter;

    ImagePreviewClickListener(TopicDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The view must be an ImageView whose tag is a String, or the casts throw.
        adapter.topicFragment.topicActivity.startDownload((String) v.getTag(), ((ImageView) v).getDrawable());
    }
}
