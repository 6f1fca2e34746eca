/*
 * Handles taps in the selected-image grid. The add tile opens the multi-picture picker with the
 * current list, and a delete icon removes its image from the list and redraws the grid.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.content.Intent;
import android.view.View;

import com.selvarix.qqemotion.android.bbs.activity.SelectMorePicActivity;

class ImageSelectClickListener implements View.OnClickListener {

    final TopicDetailFragment fragment;

    ImageSelectClickListener(TopicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // SelectedImageAdapter tags the add tile "add_img" and each delete icon with its image
        // path.
        if ("add_img".equals(tag)) {
            Intent intent = new Intent(fragment.getActivity(), SelectMorePicActivity.class);
            intent.putStringArrayListExtra("img_list", fragment.imageList);
            // Request code 1 marks the picker's result when it returns to the fragment.
            fragment.startActivityForResult(intent, 1);
        } else {
            fragment.imageList.remove((String) v.getTag());
            fragment.refreshInput();
            fragment.imageAdapter.notifyDataSetChanged();
        }
    }
}
