/*
 * Handles clicks inside the recent-emotion grid: tapping an icon starts its download with the
 * icon's current image, and tapping a remove button drops that entry.
 */
package com.selvarix.qqemotion.android.recent.fragment;

import android.view.View;
import android.widget.ImageView;

import com.selvarix.qqemotion.R;

class RecentClickListener implements View.OnClickListener {

    final RecentFragment fragment;

    RecentClickListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.emotion_icon:
                fragment.startDownload((String) view.getTag(), ((ImageView) view).getDrawable());
                break;

            case R.id.remove_button:
                String recentUrl = (String) view.getTag();

                // The entry is removed from the in-memory list and the grid is redrawn first, then
                // the entry is deleted from the database by the same URL the view's tag carries.
                fragment.urls.remove(recentUrl);
                fragment.adapter.notifyDataSetChanged();

                fragment.recentDao.delete(recentUrl);
                break;
        }
    }
}
