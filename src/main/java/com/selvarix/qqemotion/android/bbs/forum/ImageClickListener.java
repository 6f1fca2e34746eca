/*
 * Handles taps in the new-topic image grid. The add tile opens the picture picker, and any other
 * tile removes the image whose path is its tag.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selvarix.qqemotion.android.bbs.activity.SelectMorePicActivity;

/**
 * 图片选中事件监听器
 *
 * @see android.view.View.OnClickListener
 */
class ImageClickListener implements View.OnClickListener {
    /**
     * 此事件从属的Fragment
     */
    final NewTopicFragment owner;

    ImageClickListener(NewTopicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        final Activity activity = owner.getActivity();

        if ("add_img".equals((String) view.getTag())) {
            Intent intent = new Intent(activity, SelectMorePicActivity.class);
            intent.putStringArrayListExtra("img_list", owner.imagePaths);
            // Request code 100 is the one NewTopicFragment.onActivityResult handles, replacing
            // imagePaths with the returned list.
            owner.startActivityForResult(intent, 100);
        } else {
            //点击移除
            owner.imagePaths.remove((String) view.getTag());
            // Updates the count text and the callback's image set from the shortened list before
            // the grid is redrawn.
            owner.notifyCallback();
            owner.selectedAdapter.notifyDataSetChanged();
        }
    }
}
