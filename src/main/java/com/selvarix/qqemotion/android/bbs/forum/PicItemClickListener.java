/*
 * Handles taps on SelectMorePicFragment's folder list. It records the tapped row, swaps the grid
 * to the pictures of the folder named at that row in pickedImages, and then closes the picker.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class PicItemClickListener implements AdapterView.OnItemClickListener {
    final SelectMorePicFragment owner;

    PicItemClickListener(SelectMorePicFragment selectMorePicFragment) {
        this.owner = selectMorePicFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is stored before the empty-view check, so openPicker scrolls back to it even
        // when the empty view was tapped.
        owner.selectedPosition = position;

        //选择的不为空,则响应
        if (owner.emptyView == null || !owner.emptyView.equals(view)) {
            owner.folderAdapter.notifyDataSetChanged();
            // pickedImages maps a row position to a folder key, and folderImages maps that key to
            // its pictures. gridAdapter must already exist, which happens only after
            // PicScanHandler handles a finished scan.
            owner.imageList = ((List) owner.folderImages.get(owner.pickedImages.get(position)));
            owner.gridAdapter.setItems(owner.imageList);
            owner.gridAdapter.notifyDataSetChanged();
        }

        // The picker closes whether or not the grid changed.
        owner.closePicker();
    }
}
