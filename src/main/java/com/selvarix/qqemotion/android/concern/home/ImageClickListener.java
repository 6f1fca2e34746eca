/*
 * Starts a download of the tapped thumbnail's emotion, passing the path that bindThumbnails stored
 * as the view's tag and the image currently shown.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.View;
import android.widget.ImageView;

class ImageClickListener implements View.OnClickListener {

    final ConcernListAdapter adapter;

    ImageClickListener(ConcernListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        String path = (String) view.getTag();

        adapter.fragment.startDownload(path, ((ImageView) view).getDrawable());
    }
}
